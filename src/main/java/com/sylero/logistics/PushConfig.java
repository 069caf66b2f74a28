/*
 * Groups push-related constants; the nested class holds one permission name string.
 */
package com.sylero.logistics;

public final class PushConfig {

	public static final class PushPermissions {
		/** 个推定义权限 */
		public static final String GETUI_PERMISSION = "getui.permission.GetuiService.com.sylero.logistics";
	}
}
