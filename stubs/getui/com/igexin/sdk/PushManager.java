/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager, which can't be had here. It does what the
 * app's calls need from the push service: initialize hands the app a client id the way the service does,
 * as a broadcast to the receiver registered for "com.igexin.sdk.action.<PUSH_APPID>" with "action" 10002
 * and "clientid"; sendFeedbackMessage accepts the acknowledgement. Push messages themselves ("action"
 * 10001 with a "payload") are broadcasts from the push service, which a test or a try sends.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		String appId;
		try {
			appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
		} catch (Exception e) {
			return;
		}
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		// Always true and nothing is sent anywhere, unlike the Getui SDK, which reports the
		// receipt to its push service.
		return true;
	}
}
