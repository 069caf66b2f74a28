/*
 * Reads and writes SharedPreferences values in a named private file. The typed getter or putter is
 * chosen from the runtime type of the default or of the value.
 */
package com.dorvabex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，值的类型由默认值或存入的值决定
 */
public class SpUtils {

  /**
   * 按默认值的类型读取（String、Integer、Boolean、Float、Long），未存过时返回默认值
   */
  @SuppressWarnings("unchecked")
  public static <T> T get(Context context, String fileName, String key, T defaultValue) {
    SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    Object value;
    // If the key was stored with a different type, the SharedPreferences getter throws
    // ClassCastException.
    if (defaultValue instanceof Boolean) {
      value = sp.getBoolean(key, (Boolean) defaultValue);
    } else if (defaultValue instanceof Integer) {
      value = sp.getInt(key, (Integer) defaultValue);
    } else if (defaultValue instanceof Long) {
      value = sp.getLong(key, (Long) defaultValue);
    } else if (defaultValue instanceof Float) {
      value = sp.getFloat(key, (Float) defaultValue);
    } else {
      // A null default, or a default of any type not matched above, reads a string, with the
      // default's toString as the fallback.
      value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
    return (T) value;
  }

  public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
    return get(context, fileName, key, defaultValue);
  }

  /**
   * 按值的类型存入；其他类型存为字符串
   */
  public static void put(Context context, String fileName, String key, Object value) {
    SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    } else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    } else if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    } else {
      // Other types are stored as strings, e.g. Double 1.5 as "1.5". A null value makes putString
      // remove the key.
      editor.putString(key, value == null ? null : value.toString());
    }
    // apply updates the in-memory values at once and writes to disk in the background.
    editor.apply();
  }
}
