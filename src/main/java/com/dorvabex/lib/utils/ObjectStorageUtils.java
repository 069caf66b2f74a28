/*
 * Writes one Serializable object to a file in the app's files directory with Java serialization,
 * and reads it back. Failure is reported as false or null instead of being thrown.
 */
package com.dorvabex.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化对象存入应用私有文件，或从中读出
 */
public class ObjectStorageUtils {

  public static boolean saveObject(Context context, Serializable object, String fileName) {
    ObjectOutputStream out = null;
    try {
      // FileOutputStream replaces any existing file of the same name.
      out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
      out.writeObject(object);
      return true;
    } catch (Exception e) {
      return false;
    } finally {
      close(out);
    }
  }

  /**
   * 文件不存在或读不出时返回 null
   */
  public static Serializable readObject(Context context, String fileName) {
    File file = new File(context.getFilesDir(), fileName);
    if (!file.exists()) {
      return null;
    }
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(new FileInputStream(file));
      // A missing class or a corrupt stream also yields null, so callers cannot tell it apart from
      // a missing file.
      return (Serializable) in.readObject();
    } catch (Exception e) {
      return null;
    } finally {
      close(in);
    }
  }

  /**
   * Errors on close are swallowed, so they cannot change the result already chosen.
   */
  private static void close(java.io.Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (Exception ignored) {
      }
    }
  }
}
