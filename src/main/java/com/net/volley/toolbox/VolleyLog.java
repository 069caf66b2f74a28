package com.net.volley.toolbox;

import android.util.Log;

import java.util.Locale;

/**
 * 网络请求日志
 */
public class VolleyLog {
    public static String TAG = "Volley";

    /** 是否输出请求和结果日志 */
    public static boolean MY_DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    public static void d(String format, Object... args) {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    private static String buildMessage(String format, Object... args) {
        String msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        return "[" + Thread.currentThread().getName() + "] " + msg;
    }
}
