/*
 * Checks mainland mobile numbers. Input is trimmed first, so " 13812345678 " passes and
 * "12812345678" fails.
 */
package com.dorvabex.lib.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtils {

  private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

  /**
   * 大陆手机号：11 位，1 开头，第二位 3-9
   */
  public static boolean isPhoneNumber(String phone) {
    return phone != null && MOBILE.matcher(phone.trim()).matches();
  }
}
