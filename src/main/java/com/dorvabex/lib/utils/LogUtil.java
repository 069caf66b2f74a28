/*
 * Gates Android debug and info logging behind a static flag that init turns on. log is an alias of
 * debug.
 */
package com.dorvabex.lib.utils;

import android.util.Log;

/**
 * 日志；init 之后才输出，消息按 String.format 格式化
 */
public class LogUtil {

  private static boolean enabled = false;

  public static void init() {
    enabled = true;
  }

  public static void log(String tag, String format, Object... args) {
    debug(tag, format, args);
  }

  public static void debug(String tag, String format, Object... args) {
    if (enabled) {
      Log.d(tag, format(format, args));
    }
  }

  public static void info(String tag, String format, Object... args) {
    if (enabled) {
      Log.i(tag, format(format, args));
    }
  }

  private static String format(String format, Object... args) {
    // With no args the text is used as is, so a literal % in a plain message cannot make
    // String.format throw.
    return args == null || args.length == 0 ? format : String.format(format, args);
  }
}
