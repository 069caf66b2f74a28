/*
 * Holds one compile-time flag, ENABLED, which is fixed to true.
 */
package com.sylero.logistics;

/**
 * 应用程序配置类
 */
public final class AppConfig{
	public static final boolean ENABLED = true;
}
