/*
 * Opens the dialer with a number filled in, and checks mobile numbers through ValidateUtils.
 */
package com.dorvabex.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话相关
 */
public class PhoneUtils {

  /**
   * 打开拨号界面并填入号码
   */
  public static void callPhone(Context context, String phoneNumber) {
    // ACTION_DIAL only shows the number. The user still places the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public static boolean isMobileNumber(String phoneNumber) {
    return ValidateUtils.isPhoneNumber(phoneNumber);
  }
}
