/*
 * Process-wide startup: onCreate stores the singleton, installs CrashHandler, sets up LogUtil,
 * starts LocationService and then initialises the push SDK. initPush copies push credentials from
 * the manifest's application meta-data into AppConstants before it calls PushManager. A
 * NameNotFoundException only prints a stack trace, so the SDK is initialised in either case, and a
 * missing meta-data block leaves AppConstants untouched.
 */
package com.sylero.logistics.user.base;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.dorvabex.lib.utils.LogUtil;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.service.LocationService;

public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance returns this object to anything started below; until this
		// line runs it returns null.
		instance = this;
		CrashHandler.getInstance().init(getApplicationContext());
		LogUtil.init();
		Intent intent = new Intent(this, LocationService.class);
		startService(intent);
		initPush();
	}

	/**
	 * 获取实例
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * 彻底退出应用程序
	 */
	public static void exitApp() {
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

	/**
	 * 推送初始化
	 */
	private void initPush() {
		// 通过 AndroidManifest 配置的appId appKey appSecret 初始化 SDK
		String packageName = getApplicationContext().getPackageName();
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				AppConstants.pushAppId = appInfo.metaData.getString("PUSH_APPID");
				AppConstants.pushAppSecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// Reading with get() and toString() also accepts a value that the manifest stored
				// as a number, where getString would give null.
				AppConstants.pushAppKey = (appInfo.metaData.get("PUSH_APPKEY") != null
						? appInfo.metaData.get("PUSH_APPKEY").toString() : null);
				LogUtil.log("push", "PUSH_APPID=%s,PUSH_APPKEY=%s", AppConstants.pushAppId,
						AppConstants.pushAppKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.log("push", "initializing sdk...");
		PushManager.getInstance().initialize(getApplicationContext());
	}

}
