/*
 * Splash screen that stays up for two seconds and then opens the guide screen on the first launch
 * or the main screen afterwards, closing itself. While it waits, it fetches a list of image URLs
 * and preloads each one, and restores a saved user object into AppConstants.currentUser when the
 * stored login flag is set.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.ObjectStorageUtils;
import com.dorvabex.lib.utils.SpUtils;
import com.net.volley.toolbox.SimpleResponseLister;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylero.logistics.R;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.api.UserApi;

import java.io.Serializable;
import java.util.List;

public class StartActivity extends BaseActivity {

	/**
	 * Overwritten in onCreate from the stored value. The delayed runnable reads it to pick the
	 * next screen.
	 */
	private boolean firstLaunch = true;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_start);

		// A missing key reads as true, so only the very first start counts as a first launch. The
		// flag is cleared at once rather than after the guide is shown, so leaving during the
		// splash still ends first-launch handling.
		firstLaunch = SpUtils.get(context, "share_data",
				"sp_key_loadfirst", true);
		if (firstLaunch) {
			SpUtils.put(context, "share_data",
					"sp_key_loadfirst", false);
		}

		// The Handler is created on the UI thread in onCreate, so the runnable runs there after
		// 2000 ms. finish() removes the splash from the back stack, so pressing back on the next
		// screen does not return here.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (firstLaunch) {
					startActivity(new Intent(context, GuideActivity.class));
				} else {
					startActivity(new Intent(context, MainActivity.class));
				}
				finish();
			}
		}, 2000);

		// The delayed navigation does not wait for this request. Preloading simply continues while
		// the next screen opens.
		UserApi.fetchStringList(context, new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object o) {
				handleResponse((BaseResponseDto<List<String>>) o);
			}

			public void handleResponse(BaseResponseDto<List<String>> response) {
				// Only flag 1 with non-null content triggers preloading. Any other flag, or a null
				// list, is ignored without feedback.
				if (response.getFlag() == 1) {
					List<String> list = response.getContent();
					if (list != null) {
						// preload the images so they are cached for later screens
						ImageLoader imageLoader = ImageLoaderHelper
								.getLoader(context);
						for (String url : list) {
							imageLoader.loadImage(url, new ImageSize(100, 80),
									new SimpleImageLoadingListener());
						}
					}
				}
			}
		});

		// Restores the session: the stored phone number (default "") chooses the file name, and
		// the object is used only if it is a User.
		boolean loginFlag = SpUtils.get(context, "share_data",
				"sp_key_login_flag", false);
		if (loginFlag) {
			String phoneNum = SpUtils.get(context, "share_data",
					"sp_key_phone_num", "");
			Serializable obj = ObjectStorageUtils.readObject(context,
					FileNameUtils.getFileName(phoneNum));
			if (obj != null && obj instanceof User) {
				AppConstants.currentUser = (User) obj;
			}
		}

	}

	/**
	 * Empty on purpose: back presses are ignored while the splash is showing.
	 */
	@Override
	public void onBackPressed() {

	}

}
