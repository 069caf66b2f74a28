/*
 * Converts objects to and from JSON through one shared default Gson instance, using the Type the
 * caller supplies.
 */
package com.sylero.logistics.user.api;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转换，所有字段都参与(不按 @Expose 过滤)。
 */
public class JsonUtils {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj, Type type) {
		return gson.toJson(obj, type);
	}

	public static Object fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
