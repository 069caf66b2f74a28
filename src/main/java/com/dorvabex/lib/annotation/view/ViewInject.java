/*
 * Marks a field to receive the view found by id, optionally wiring a click to a named public
 * method.
 */
package com.dorvabex.lib.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注入：字段设为 id 对应的控件；click 为宿主中 public void 方法名(View)，作为点击事件
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

  int id();

  String click() default "";
}
