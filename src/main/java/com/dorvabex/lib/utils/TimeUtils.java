/*
 * Gives the current time in milliseconds, parses dates by pattern, and splits the gap between two
 * dates into days, hours and minutes.
 */
package com.dorvabex.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

  /**
   * 当前时间，毫秒
   */
  public static long getCurrentTime() {
    return System.currentTimeMillis();
  }

  /**
   * 按 pattern 解析日期，解析不了时返回 null
   */
  public static Date parseDate(String date, String pattern) {
    try {
      // A new formatter is made on each call, using the default locale and time zone.
      return new SimpleDateFormat(pattern).parse(date);
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * end 减去 start 的时间差，{天, 小时, 分钟}；小时不足一天、分钟不足一小时的部分。end 在前时为负
   */
  public static long[] getTimeDifference(Date start, Date end) {
    long diff = end.getTime() - start.getTime();
    long day = 24L * 60 * 60 * 1000;
    long hour = 60L * 60 * 1000;
    // E.g. 95,400,000 ms gives {1, 2, 30}, and -5,400,000 ms gives {0, -1, -30}. Leftover seconds
    // are dropped.
    return new long[] {diff / day, diff % day / hour, diff % hour / (60 * 1000)};
  }
}
