/*
 * Thin wrappers that build an Android Toast and show it at once. They come in short and long
 * durations, and each accepts either literal text or a string resource id.
 */
package com.dorvabex.lib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

  public static void showShort(Context context, CharSequence message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }
  public static void showShortRes(Context context, int resId) {
    // The int overload of Toast.makeText resolves resId as a string resource, so an unknown id
    // throws Resources.NotFoundException.
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
  }

  public static void showLong(Context context, CharSequence message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }
  public static void showLongRes(Context context, int resId) {
    Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
  }

}
