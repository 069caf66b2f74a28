/*
 * Returns the device's line-1 phone number from TelephonyManager, or null when the service is
 * missing or access is denied.
 */
package com.dorvabex.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtils {

  /**
   * 本机号码；无 SIM、无权限或读不到时返回 null
   */
  public static String getPhoneNumber(Context context) {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      return tm == null ? null : tm.getLine1Number();
    } catch (SecurityException e) {
      return null;
    }
  }
}
