/*
 * Fills annotated fields of an object with views looked up under a root view, and makes a named
 * method the view's click handler when the annotation gives one. Fields of the object's class and
 * of every superclass below Object are scanned. Fields whose id finds no view are left unchanged.
 */
package com.dorvabex.lib.annotation.view;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按 {@link ViewInject} 注解注入控件并绑定点击事件
 */
public class ViewInjectUtils {

  public static void inject(Activity activity) {
    // An Activity's decor view is the root of its whole window, so ids in the content layout are
    // found.
    inject(activity, activity.getWindow().getDecorView());
  }

  /**
   * 在 root 中查找控件，赋给 target 中带注解的字段（含父类字段）
   */
  public static void inject(Object target, View root) {
    for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        ViewInject viewInject = field.getAnnotation(ViewInject.class);
        if (viewInject == null) {
          continue;
        }
        View view = root.findViewById(viewInject.id());
        if (view == null) {
          continue;
        }
        try {
          field.setAccessible(true);
          field.set(target, view);
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
        // An empty click name means no listener is set.
        if (viewInject.click().length() > 0) {
          setClick(target, view, viewInject.click());
        }
      }
    }
  }

  private static void setClick(final Object target, View view, String methodName) {
    final Method method;
    try {
      // getMethod finds only public methods, inherited ones included. A missing method throws
      // after the field has already been assigned.
      method = target.getClass().getMethod(methodName, View.class);
    } catch (NoSuchMethodException e) {
      throw new IllegalArgumentException("no public void " + methodName + "(View) in " + target.getClass().getName(), e);
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          method.invoke(target, v);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
  }
}
