/*
 * Reads the app's version name, using the context passed in or the application context saved by
 * init.
 */
package com.dorvabex.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息
 */
public class AppUtils {

  private static Context appContext;

  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  /**
   * 版本名；读不到时返回 defaultName
   */
  public static String getVersionName(Context context, String defaultName) {
    // With no context and no earlier init, c is null and the catch below returns defaultName.
    Context c = context != null ? context : appContext;
    try {
      PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
      return info.versionName != null ? info.versionName : defaultName;
    } catch (Exception e) {
      return defaultName;
    }
  }
}
