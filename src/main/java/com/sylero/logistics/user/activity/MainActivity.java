/*
 * Home screen that loads banner images into a looping pager, tries a silent login from saved
 * preferences, and shows red dots for pending quote and system messages. onCreate sets up the
 * title bar, requests banners, registers a receiver for message broadcasts and starts the login
 * attempt. A banner request that fails with no network response registers a connectivity receiver,
 * which asks for banners again once a network is connected; any non-null banner response
 * unregisters it. Entries that need a user send a logged-out user to LoginActivity instead. A
 * second back press within two seconds finishes the screen and clears the current user.
 */
package com.sylero.logistics.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.AppUtils;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.ObjectStorageUtils;
import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.SpUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.appwidget.banner.CycleViewPager;
import com.sylero.logistics.appwidget.banner.ViewFactory;
import com.sylero.logistics.common.map.VicinityActivity;
import com.sylero.logistics.user.api.MessageCache;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.Banner;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.User;

import java.util.ArrayList;
import java.util.List;

/** 首页 **/
public class MainActivity extends BaseActivity {

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;
	/**
	 * Not injected: onCreate looks it up as a fragment, so it is null until after setContentView.
	 */
	private CycleViewPager cycleViewPager;
	/**
	 * Each click value matches the name of a public handler method below that takes a View.
	 */
	@ViewInject(id = R.id.unconfirmed_waybill_lly,click="unconfirmedClickEvent")
	private LinearLayout unconfirmedWaybillLayout;
	@ViewInject(id = R.id.storage_lly,click="storageClickEvent")
	private LinearLayout storageLayout;
	@ViewInject(id = R.id.underway_waybill_lly,click="underwayClickEvent")
	private LinearLayout underwayWaybillLayout;
	@ViewInject(id = R.id.find_logistics_lly,click="findLogisticsClickEvent")
	private LinearLayout findLogisticsLayout;
	@ViewInject(id = R.id.insurance_lly,click="insuranceClickEvent")
	private LinearLayout insuranceLayout;
	@ViewInject(id = R.id.one_key_customer_lly,click="callClickEvent")
	private LinearLayout oneKeyCustomerLayout;
	@ViewInject(id = R.id.rush_delivery_lly,click="deliveryClickEvent")
	private LinearLayout rushDeliveryLayout;
	@ViewInject(id = R.id.find_car_lly,click="findCarClickEvent")
	private LinearLayout findCarLayout;
	@ViewInject(id = R.id.wait_msg_red_point_img)
	private ImageView waitMsgRedPointImg;
	@ViewInject(id = R.id.underway_wait_msg_red_point_img)
	private ImageView underwayWaitMsgRedPointImg;

	/**
	 * Registered once in onCreate and unregistered in onDestroy; unregisterInfoReceiver does not
	 * reset it to null.
	 */
	private InfoReceiver infoReceiver;
	/**
	 * Null means no connectivity receiver is registered. The register and unregister methods keep
	 * this true, so repeated banner failures register at most one receiver.
	 */
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * With banner data this holds banners.size() + 2 views: a copy of the last banner first and a
	 * copy of the first banner last, so the pager can wrap.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<Banner> banners = new ArrayList<Banner>();
	/**
	 * 2000 ms between banner slides; onKeyDown also uses it as the double-back-press window, so
	 * changing it changes both.
	 */
	private int bannerIntervalMs = 2 * 1000;
	/**
	 * Starts at 0, so the first back press always shows the toast, because the current time minus
	 * 0 is far above the window.
	 */
	private long lastBackPressTime = 0;
	private Handler loginHandler = new Handler();
	private Runnable autoLoginTask = new Runnable() {

		@Override
		public void run() {
			autoLogin();
		}
	};

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_main);
		cycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		initTopView();
		loadBanners();
		registerInfoReceiver();
		// Requests the user now if a client id is set, otherwise schedules autoLoginTask.
		autoLogin();
		MessageCache.refreshMessages(context);
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the dots reflect any list changes made by other
		// screens.
		AppUtils.init(getApplicationContext());
		AppConstants.unreadCount = 0;
		// The dots are rebuilt from the shared message lists: a non-empty list shows its dot and
		// an empty one removes it with GONE.
		if (AppConstants.quoteMessages.size() > 0) {
			waitMsgRedPointImg.setVisibility(View.VISIBLE);
		} else {
			waitMsgRedPointImg.setVisibility(View.GONE);
		}

		if (AppConstants.systemMessages.size() > 0) {
			underwayWaitMsgRedPointImg.setVisibility(View.VISIBLE);
		} else {
			underwayWaitMsgRedPointImg.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterConnectivityReceiver does nothing when no connectivity receiver is registered,
		// so calling it here is harmless after a successful banner load.
		unregisterInfoReceiver();
		unregisterConnectivityReceiver();
		loginHandler.removeCallbacks(autoLoginTask);
	}
	
	public void findCarClickEvent(View view) {
		Intent intent = new Intent(context, FindCarActivity.class);
		startActivity(intent);
	}

	/**
	 * A logged-in user opens the delivery screen with INTENT_SP_TYPE 1; anyone else goes to login.
	 */
	public void deliveryClickEvent(View view) {
		Intent intent = null;
		if (AppConstants.currentUser != null) {
			intent = new Intent(context, RushDeliveryActivity.class);
			intent.putExtra("INTENT_SP_TYPE", 1);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * The number is dialed only after the user confirms; both buttons dismiss the dialog first.
	 */
	public void callClickEvent(View view) {
		final MyCommonDialog dialog = new MyCommonDialog(context,
				"联系客服：000-00000000");
		dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {

			@Override
			public void onClickConfirmListener() {
				dialog.dismiss();
				PhoneUtils.callPhone(context, "000-00000000");
			}

			@Override
			public void onClickCancelListener() {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	public void insuranceClickEvent(View view) {
		// 货物投保
		Intent intent = new Intent(this, CargoInsuranceActivity.class);
		startActivity(intent);
	}

	public void findLogisticsClickEvent(View view) {
		Intent intent = new Intent(this, FindLogisticsActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the order list with state 2 and clears systemMessages, so onResume keeps the underway
	 * dot hidden on return. INVISIBLE keeps the dot's layout space, while onResume uses GONE.
	 */
	public void underwayClickEvent(View view) {
		Intent intent = null;
		if (AppConstants.currentUser != null) {
			intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("state", 2);
			AppConstants.systemMessages.clear();
			underwayWaitMsgRedPointImg.setVisibility(View.INVISIBLE);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	public void storageClickEvent(View view) {
		Intent intent = new Intent(this, WareHouseActivity.class);
		startActivity(intent);
	}

	/**
	 * Same flow as underwayClickEvent, but with state 1, and it clears quoteMessages and the quote
	 * dot.
	 */
	public void unconfirmedClickEvent(View view) {
		Intent intent = null;
		if (AppConstants.currentUser != null) {
			intent = new Intent(this, OrderListActivity.class);
			intent.putExtra("state", 1);
			AppConstants.quoteMessages.clear();
			waitMsgRedPointImg.setVisibility(View.INVISIBLE);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * 顶部初始化
	 */
	private void initTopView() {
		topView.setShowFlag(0);
		topView.setTextStr("");
		topView.setLeftImg(R.drawable.lg_personal_style);
		topView.setRightImg(R.drawable.lg_nearby_style);
		// The right image opens the nearby map and the left image opens the personal centre or
		// login. The left text only shows a toast, and the right text does nothing.
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onRightTxtClick() {
			}

			// 附近
			@Override
			public void onRightImgClick() {
				Intent intent = new Intent(MainActivity.this,
						VicinityActivity.class);
				startActivity(intent);
			}

			@Override
			public void onLeftTxtClick() {
				Toast.makeText(context, "onLeftTxtClick", Toast.LENGTH_LONG)
						.show();
			}

			// 转入个人中心界面
			@Override
			public void onLeftImgClik() {
				if (AppConstants.currentUser != null) {
					Intent intent = new Intent(context,
							PersonalCenterActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 加载banners
	 */
	private void loadBanners() {
		// The response is cast to a banner list DTO without a check, so the API must deliver that
		// type.
		UserApi.getBanners(context, new SimpleResponseLister() {

			@Override
			public void onSuccussResponse(Object o) {
				handleBannerResponse((BaseResponseDto<List<Banner>>) o);
			}

			public void handleBannerResponse(
					BaseResponseDto<List<Banner>> response) {
				// A null response leaves the banner lists, the pager and the connectivity receiver
				// as they were.
				if (response != null) {
					// Both lists are emptied before they are rebuilt, so a reload after
					// connectivity returns replaces the banners and does not append duplicates.
					banners.clear();
					imageViews.clear();
					// Only flag 1 counts as success; any other flag shows placeholders and a
					// failure toast.
					if (response.getFlag() == 1) {
						banners.addAll(response.getContent());
						showBanners(true);
					} else {
						showBanners(false);
						Toast.makeText(context, "获取列表失败", Toast.LENGTH_SHORT)
								.show();
					}
					// A server response arrived, so there is no need to wait for connectivity any
					// longer.
					unregisterConnectivityReceiver();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A null networkResponse means no HTTP response came back, so the screen waits for
				// a connection; an error response from the server does not register the receiver.
				if (error.networkResponse == null) {
					registerConnectivityReceiver();
				}
				Toast.makeText(context, "获取列表失败", Toast.LENGTH_SHORT).show();
				banners.clear();
				imageViews.clear();

				showBanners(false);
			}
		});
	}

	/**
	 * 显示banners
	 * 
	 * @param hasData
	 *            是否有banner数据来创建views
	 */
	private void showBanners(boolean hasData) {
		// Example: for banners A, B and C the views become [C, A, B, C, A]. A successful response
		// with an empty list falls through to the placeholder branch.
		if (hasData && banners.size() > 0) {

			imageViews
					.add(ViewFactory.getImageView(this, banners
							.get(banners.size() - 1).getPictureUrl()));

			for (int i = 0; i < banners.size(); i++) {
				imageViews.add(ViewFactory.getImageView(this, banners.get(i)
						.getPictureUrl()));
			}

			imageViews.add(ViewFactory.getImageView(this, banners.get(0)
					.getPictureUrl()));
		} else {
			Banner startbanner = new Banner();
			startbanner.setId(-1L);
			banners.add(startbanner);

			Banner mbanner = new Banner();
			mbanner.setId(-2L);
			banners.add(mbanner);

			Banner endbanner = new Banner();
			endbanner.setId(-3L);
			banners.add(endbanner);

			imageViews.add(0, ViewFactory.getImageView(this, ""));
			imageViews.add(1, ViewFactory.getImageView(this, ""));
			imageViews.add(2, ViewFactory.getImageView(this, ""));
		}

		cycleViewPager.setCycle(true);
		cycleViewPager.setData(imageViews, banners, imageCycleListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(bannerIntervalMs);
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * banner图监听
	 */
	private CycleViewPager.ImageCycleViewListener imageCycleListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(Banner info, int position, View imageView) {
			// In cycle mode, position counts the leading copy of the last banner, so position 1
			// maps to banners.get(0). Only banners with a non-empty link open the browser, and the
			// placeholders set no link.
			if (cycleViewPager.isCycle()) {
				position = position - 1;
				Banner banner = banners.get(position);
				String linkUrl = banner.getLinkUrl();
				if (StringUtils.isNotEmpty(linkUrl)) {
					Intent intent = new Intent(context, MyBrowserActivity.class);
					intent.putExtra("htmlurl", linkUrl);
					intent.putExtra("htmltitle", banner.getName());
					intent.putExtra("linktype", banner.getType());
					context.startActivity(intent);
				}
			}
		}

	};

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// The flag and phone number are read from the "share_data" preferences. When the flag is
		// false, nothing happens and no retry is scheduled.
		boolean loginFlag = SpUtils.get(context,
				"share_data", "sp_key_login_flag",
				false);
		if (loginFlag) {
			// Defaults to an empty string, and that value is still sent to requestUser when the
			// stored flag is true.
			String phoneNum = SpUtils.get(context,
					"share_data", "sp_key_phone_num",
					"");
			// The token may not be set yet at startup, so the check repeats every 3 seconds until
			// it is, for as long as this screen lives.
			if (StringUtils.isNotEmpty(AppConstants.clientId)) {
				requestUser(phoneNum, AppConstants.clientId);
			} else {
				// The retry runs on the UI thread and is dropped in onDestroy.
				loginHandler.postDelayed(autoLoginTask, 3000);
			}
		}
	}

	/**
	 * 根据手机号、cid获取用户信息
	 */
	private void requestUser(final String phoneNum, String cid) {

		// The response is cast to a user DTO without a check. A failure or an unusable user leaves
		// currentUser unchanged, and no retry follows.
		UserApi.loginWithCid(context, phoneNum, cid,
				new SimpleResponseLister() {

					@Override
					public void onSuccussResponse(Object o) {
						handleUserResponse((BaseResponseDto<User>) o);
					}

					public void handleUserResponse(
							BaseResponseDto<User> response) {
						if ((response != null)
								&& (response.getFlag() == 1)) {
							User user = response.getContent();

							// A user counts only with a non-empty phone number. Setting
							// currentUser is what unlocks the screens guarded by the null checks
							// above.
							if ((user != null)
									&& StringUtils.isNotEmpty(user
											.getPhoneNumber())) {
								AppConstants.currentUser = user;
								SpUtils.put(context,
										"share_data",
										"sp_key_protocol", true);
								SpUtils.put(
										context,
										"share_data",
										"sp_key_phone_num",
										user.getPhoneNumber());
								

								MessageCache.refreshMessages(context);

								// The file name comes from the phoneNum argument, not from the
								// number in the response.
								ObjectStorageUtils.saveObject(context, user,
										FileNameUtils.getFileName(phoneNum));
							}
						}
					}
				});
	}

	/***********************************手机网络监听处理******************************************************************/

	/**
	 * 注册消息广播
	 */
	private void registerInfoReceiver() {
		// Registered through context with a custom action. The null check stops a second
		// registration.
		if (infoReceiver == null) {
			infoReceiver = new InfoReceiver();
			IntentFilter infoFilter = new IntentFilter(
					"com.sylero.logistics.main.msg");
			context.registerReceiver(infoReceiver, infoFilter);
		}
	}

	/*
	 * 监听网络状态
	 */
	private void registerConnectivityReceiver() {
		if (connectivityReceiver == null) {
			connectivityReceiver = new ConnectivityReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.setPriority(1000);
			registerReceiver(connectivityReceiver, filter);
		}
	}

	private void unregisterConnectivityReceiver() {
		if (connectivityReceiver != null) {
			// Reset to null so that a later network failure can register a fresh receiver.
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	private void unregisterInfoReceiver() {
		if (infoReceiver != null)
			context.unregisterReceiver(infoReceiver);
	}

	/*
	 * 监听网络的变化，网络连接后重新获取banners
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Banners reload only when an active network reports connected. Every such broadcast
			// starts another request until a response arrives and unregisters this receiver.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager mConnMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (mConnMgr != null) {
					NetworkInfo activeInfo = mConnMgr.getActiveNetworkInfo();
					if (activeInfo != null && activeInfo.isConnected())
						loadBanners();
				}
			}
		}
	}

	/**
	 * 监听消息 当首页接收到消息后,设置消息红点显示
	 */
	private class InfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (this) {
				// Type 0 shows the quote dot and types 1 and 2 show the underway dot. A missing
				// type reads as -1 and is ignored. The shared lists are not touched, so onResume
				// may hide a dot again.
				int cType = intent.getIntExtra("type", -1);
				switch (cType) {
				case 0:
					waitMsgRedPointImg.setVisibility(View.VISIBLE);
					break;
				case 1:
				case 2:
					underwayWaitMsgRedPointImg.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Example: a press at 10000 ms shows the toast and is stored. A press at 11500 ms is 1500
		// ms later, under 2000, so the screen finishes. A press at 13000 ms instead would show the
		// toast again.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime < bannerIntervalMs) {
				finish();
				AppConstants.currentUser = null;
			} else {
				Toast.makeText(this, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = currentTime;
			}
			// Back presses are always consumed here; other keys go to the superclass.
			flag = true;
		} else {

			flag = super.onKeyDown(keyCode, event);

		}

		return flag;
	}
	

}
