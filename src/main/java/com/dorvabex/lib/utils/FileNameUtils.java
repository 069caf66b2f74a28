/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes and builds storage file names from it.
 */
package com.dorvabex.lib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与文件名
 */
public class FileNameUtils {

  /**
   * MD5 摘要，32 位小写十六进制（UTF-8）；用作请求的 token
   */
  public static String encrypt(String str) {
    try {
      byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
        // Masking with 0xf drops sign extension and both nibbles are always written, so byte 0x0a
        // gives "0a" and -1 gives "ff".
        sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    } catch (java.io.UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * 由任意键（如手机号）得到存储对象用的文件名：固定长度，不含路径字符，也不露出键本身
   */
  public static String getFileName(String key) {
    // A null key becomes "null" and so maps to the same name as the key "null". Names are always
    // 36 characters.
    return "obj_" + encrypt(String.valueOf(key));
  }
}
