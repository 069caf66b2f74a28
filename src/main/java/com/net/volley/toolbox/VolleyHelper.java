/*
 * Keeps one shared request queue behind a lazily created singleton, and offers shortcuts that
 * build GET, POST and multipart requests, tag them and enqueue them. getInstance creates the
 * helper on first use from the application context of whatever Context is passed; later calls
 * ignore their argument. The queue and context are static, so every request added through the
 * helper goes to the same queue. GET helpers append URL-encoded parameters to the URL, while POST
 * helpers hand the parameters to the request object.
 */
package com.net.volley.toolbox;

import android.content.Context;

import com.net.volley.AbsRequest;
import com.net.volley.RequestQueue;
import com.net.volley.Response;
import com.net.volley.request.GsonRequest;
import com.net.volley.request.MultipartRequest;
import com.net.volley.request.StringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class VolleyHelper {

	private static VolleyHelper mInstance;
	private static RequestQueue mRequestQueue;
	private static Context mCtx;

	private VolleyHelper(Context context) {
		// Storing the application context means the static field does not keep the passed
		// component alive.
		mCtx = context.getApplicationContext();
		mRequestQueue = getRequestQueue();
	}

	public static synchronized VolleyHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyHelper(context);
		}
		return mInstance;
	}

	public synchronized RequestQueue getRequestQueue() {
		// Built lazily on the first call; the constructor already triggers this, so later calls
		// return the existing queue.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(AbsRequest<T> req) {
		getRequestQueue().add(req);
	}

	public <T> void cancelAll(Object tag) {
		// A null tag is ignored rather than passed to the queue.
		if (tag != null)
			getRequestQueue().cancelAll(tag);
	}

	/**
	 * 以Get方式请求 获取获得gson解析过数据
	 * 
	 * @param url
	 *            请求路径
	 * @param params
	 *            参数
	 * @param type
	 *            泛型
	 * @param headers
	 *            头信息
	 * @param listener
	 *            回调方法
	 */
	public <T> void getForGson(String url, Map<String, String> params, Type type, Map<String, String> headers, Object tag, Response.Listener<T> listener) {
		// Example: params {q: "a b", n: "1"} on "/s" yield "/s?q=a+b&n=1", since each pair ends
		// with '&' and the last one is cut off. Pair order follows the map's iteration order, and
		// null values become the text "null" through String.valueOf.
		if (params != null && params.size() > 0) {
			url += "?";
			try {
				for (String k : params.keySet()) {
					url += URLEncoder.encode(String.valueOf(k), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(k)), "UTF-8") + "&";
				}
			} catch (UnsupportedEncodingException e) {
			}
			url = url.substring(0, url.length() - 1);
		}

		// Null params here because the query string is already in the URL.
		GsonRequest<T> gsonRequest = new GsonRequest<T>(AbsRequest.Method.GET, url, type, headers, null, listener);
		if (tag != null)
			gsonRequest.setTag(tag);
		addToRequestQueue(gsonRequest);
	}

	/**
	 * 以Get方式请求 获取获得String类型数据正常返回
	 * 
	 * @param url
	 *            请求路径
	 * @param params
	 *            参数
	 * @param headers
	 *            头信息
	 * @param listener
	 *            回调方法
	 */
	public <T> void getForString(String url, Map<String, String> params, Map<String, String> headers, Object tag, Response.Listener<String> listener) {
		// Builds the query string the same way as getForGson.
		if (params != null && params.size() > 0) {
			url += "?";
			try {
				for (String k : params.keySet()) {
					url += URLEncoder.encode(String.valueOf(k), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(k)), "UTF-8") + "&";
				}
			} catch (UnsupportedEncodingException e) {
			}
			url = url.substring(0, url.length() - 1);
		}
		StringRequest stringRequest = new StringRequest(AbsRequest.Method.GET, url, headers, listener);
		if (tag != null)
			stringRequest.setTag(tag);
		addToRequestQueue(stringRequest);
	}

	/**
	 * 以POST方式请求 获取获得gson解析过数据
	 * 
	 * @param url
	 *            请求路径
	 * @param params
	 *            参数
	 * @param type
	 *            泛型
	 * @param headers
	 *            头信息
	 * @param listener
	 *            回调方法
	 */
	public <T> void postForGson(String url, Map<String, String> params, Type type, Map<String, String> headers, Object tag, Response.Listener<T> listener) {
		// Params are passed unencoded; GsonRequest returns them from getParams.
		GsonRequest<T> gsonRequest = new GsonRequest<T>(AbsRequest.Method.POST, url, type, headers, params, listener);
		if (tag != null)
			gsonRequest.setTag(tag);
		addToRequestQueue(gsonRequest);
	}

	public <T> void postMultipartForGon(String url, MultipartRequestParams params, Type type, Map<String, String> headers, Object tag, Response.Listener<T> listener) {

		MultipartRequest<T> multipartRequest = new MultipartRequest<T>(AbsRequest.Method.POST, url, type, headers, params, listener);
		if (tag != null)
			multipartRequest.setTag(tag);
		addToRequestQueue(multipartRequest);
	}

	/**
	 * With isMultipart true, strParams must be non-null and both maps are copied into one
	 * MultipartRequestParams, while files may be null. With it false, files are ignored and
	 * strParams go to a plain Gson POST.
	 */
	public <T> void postMultipartOrStringForGon(String url, Map<String, String> strParams, Map<String, File> files, boolean isMultipart, Type type, Map<String, String> headers, Object tag, Response.Listener<T> listener) {
		if (isMultipart) {
			MultipartRequestParams params = new MultipartRequestParams();
			Iterator<Map.Entry<String, String>> strIter = strParams.entrySet().iterator();
			while (strIter.hasNext()) {
				Map.Entry<String, String> entry = strIter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				params.put(key, val);
			}

			if (files != null) {
				Iterator<Map.Entry<String, File>> fileIter = files.entrySet().iterator();
				while (fileIter.hasNext()) {
					Map.Entry<String, File> entry = fileIter.next();
					String key = entry.getKey();
					File val = entry.getValue();
					params.put(key, val);
				}
			}

			MultipartRequest<T> multipartRequest = new MultipartRequest<T>(AbsRequest.Method.POST, url, type, headers, params, listener);
			if (tag != null)
				multipartRequest.setTag(tag);
			addToRequestQueue(multipartRequest);
		} else {
			GsonRequest<T> gsonRequest = new GsonRequest<T>(AbsRequest.Method.POST, url, type, headers, strParams, listener);
			if (tag != null)
				gsonRequest.setTag(tag);
			addToRequestQueue(gsonRequest);
		}
	}
}
