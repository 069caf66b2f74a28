/*
 * Shows the tracking details of one order. onCreate reads the order id from the launching intent,
 * sets up the title bar and starts loadOrderInfo. That call shows a loading dialog and requests
 * the order's logistics data through UserApi. When the request succeeds, the callback stores the
 * result in orderLogistics and posts message 801 so messageHandler fills the views. The same field
 * is later read by getTotalDistance and by the location button, which opens the route-plan screen.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.StringUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.NumberSeekBar;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.common.map.LocationRoutePlanActivity;
import com.sylero.logistics.common.map.navigation.ReverseGeocoder;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.OrderLogisticsDto;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.api.GeoUtils;

public class LogisticsTrackingActivity extends BaseActivity {

	@ViewInject(id = R.id.logistics_name_txt)
	private TextView logisticsNameTxt;

	@ViewInject(id = R.id.order_num_txt)
	private TextView orderNumTxt;

	@ViewInject(id = R.id.logistics_state_txt)
	private TextView logisticsStateTxt;

	@ViewInject(id = R.id.driver_name_txt)
	private TextView driverNameTxt;

	@ViewInject(id = R.id.driver_identification_flag_img)
	private ImageView driverIdentificationFlagImg;

	@ViewInject(id = R.id.plate_num_txt)
	private TextView plateNumTxt;

	@ViewInject(id = R.id.car_identification_flag_img)
	private ImageView carIdentificationFlagImg;

	@ViewInject(id = R.id.car_insure_txt)
	private TextView carInsureTxt;

	@ViewInject(id = R.id.car_pic_img)
	private ImageView carPicImg;

	@ViewInject(id = R.id.car_run_seekbar)
	private NumberSeekBar carRunSeekbar;

	@ViewInject(id = R.id.location_btn, click = "locationClickEvent")
	private LinearLayout locationBtn;

	@ViewInject(id = R.id.current_location_txt)
	private TextView currentLocationTxt;

	@ViewInject(id = R.id.distance_txt)
	private TextView distanceTxt;

	@ViewInject(id = R.id.top_view_custom)
	private TopView topViewCustom;

	private String orderId = "";
	private OrderLogisticsDto orderLogistics = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_tracking);
		// If the intent carries no "orderId" extra, getStringExtra returns null, which replaces
		// the empty-string default.
		orderId = getIntent().getStringExtra("orderId");
		initTopView();
		loadOrderInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tied to this activity so that their callbacks do not touch
		// views after the screen is gone.
		VolleyHelper.getInstance(context).cancelAll(this);
	}

	/**
	 * 初始化TopView
	 */
	private void initTopView() {
		topViewCustom.setShowFlag(2);
		topViewCustom.setLeftImg(R.drawable.lg_return_arrive_style);
		topViewCustom.setTextStr("物流跟踪");
		topViewCustom.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onRightTxtClick() {

			}

			@Override
			public void onRightImgClick() {

			}

			@Override
			public void onLeftTxtClick() {

			}

			@Override
			public void onLeftImgClik() {
				// Only the left image does anything: it closes the screen. The other three
				// callbacks are left empty.
				finish();
			}
		});
	}

	private void loadOrderInfo() {
		// The dialog field comes from BaseActivity and is created once, then reused on later
		// loads.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		UserApi.getOrderLogistics(context, orderId, new SimpleResponseLister() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccussResponse(Object obj) {
				handleResponse((BaseResponseDto<OrderLogisticsDto>) obj);
			}

			public void handleResponse(BaseResponseDto<OrderLogisticsDto> response) {
				// A null response shows nothing, not even the failure toast. Only flag 1 counts as
				// success.
				if (response != null) {
					if (response.getFlag() == 1) {
						orderLogistics = response.getContent();
						// The data is not applied to views here but handed to messageHandler,
						// whose handleMessage runs on the thread that created it, the one building
						// this activity.
						Message msg = new Message();
						msg.what = 801;
						messageHandler.sendMessage(msg);
					} else {
						Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinishResponse() {
				// The dialog is dismissed in this finish callback rather than in the success or
				// error branches, so each path closes it in one place.
				loadingDialog.dismiss();

			};
		});
	}

	/**
	 * Only what == 801 is handled. Other message codes are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 801:
				if (orderLogistics != null) {
					if (StringUtils.isEmpty(orderLogistics.getSpName())) {
						logisticsNameTxt.setVisibility(View.GONE);
					} else {
						logisticsNameTxt.setText(orderLogistics.getSpName());
						logisticsNameTxt.setVisibility(View.VISIBLE);
					}

					orderNumTxt.setText(orderLogistics.getOrderNo());
					// Status is used directly as an index into AppConstants.orderStatuses, so it
					// must fall within that array's bounds.
					String state = AppConstants.orderStatuses[orderLogistics.getStatus()];
					logisticsStateTxt.setText("物流状态：" + state);
					driverNameTxt.setText(orderLogistics.getTruckOwnerNickName());

					// Only the exact string "0" hides the verification badge. Any other value,
					// including null, shows it.
					if ("0".equals(orderLogistics.getTruckOwnerVerificationFlag())) {
						driverIdentificationFlagImg.setVisibility(View.GONE);
					} else {
						driverIdentificationFlagImg.setVisibility(View.VISIBLE);
					}
					plateNumTxt.setText(orderLogistics.getlicensePlate());

					if ("0".equals(orderLogistics.getTruckVerificationFlag())) {
						carIdentificationFlagImg.setVisibility(View.GONE);
					} else {
						carIdentificationFlagImg.setVisibility(View.VISIBLE);
					}

					carInsureTxt.setText(orderLogistics.getTruckInsurance() + "万");

					String url = "";
					// An spType of 1 takes the logistics company logo. Every other value takes the
					// truck owner's logo.
					if (orderLogistics.getSpType() == 1)// 1、物流公司、
						url = orderLogistics.getLogisticsLogoUrl();
					else
						// 2、卡车司机
						url = orderLogistics.getTruckOwnerLogoUrl();

					// With an empty URL the image view is left as laid out. With a non-empty URL
					// that fails to load, the default car drawable is shown.
					if (StringUtils.isNotEmpty(url)) {
						ImageLoader imageLoader = ImageLoaderHelper.getLoader(context);
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.drawable.lg_car_default)
								.showImageOnFail(R.drawable.lg_car_default).cacheOnDisk(true)
								.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
						imageLoader.displayImage(url, carPicImg, options);

					}
					// The coordinate string is read as "longitude,latitude"; LatLonPoint takes
					// latitude first, hence the swapped indices. Any other number of parts skips
					// reverse geocoding and leaves the location text unchanged, as does a vehicle
					// not yet located (no coordinate).
					String[] coordinate = StringUtils.isEmpty(orderLogistics.getCoordinate()) ? new String[0]
							: orderLogistics.getCoordinate().split(",");
					if (coordinate.length == 2) {
						LatLonPoint mLppSource = new LatLonPoint(Double.parseDouble(coordinate[1]),
								Double.parseDouble(coordinate[0]));
						ReverseGeocoder regeocodeTask = new ReverseGeocoder(context);
						regeocodeTask.setOnRegeocodeGetListener(new ReverseGeocoder.OnRegeocodeGetListener() {
							@Override
							public void onRegeocodeSuccess(RegeocodeResult regeocodeReult) {
								String addressName = regeocodeReult.getRegeocodeAddress().getFormatAddress();
								if (StringUtils.isNotEmpty(addressName)) {
									// A found address gets the suffix 附近 ("nearby"). An empty
									// address, or a failed lookup, shows 未知区域 instead.
									addressName += "附近";
									currentLocationTxt.setText(addressName);
								} else {
									currentLocationTxt.setText("未知区域");
								}
							}

							@Override
							public void onRegeocodeFailure() {
								currentLocationTxt.setText("未知区域");
							}
						});
						// The latitude and longitude are read back from the point, so the order
						// matches the swap made when it was built.
						regeocodeTask.reverseGeocode(mLppSource.getLatitude(),
								mLppSource.getLongitude());
					}

					// The value from getTotalDistance is shown with a kilometre suffix.
					distanceTxt.setText(getTotalDistance() + "公里");

					float startToDestinationDist = Float.valueOf(GeoUtils
							.distanceBetween(orderLogistics.getStartPointCoordinate(),
									orderLogistics.getDestinationCoordinate()));
					// With no current coordinate the travelled distance stays 0, so the bar shows
					// 0 progress.
					float startToLocationDist = 0;
					if (!StringUtils.isEmpty(orderLogistics.getCoordinate()))
						startToLocationDist = Float
								.valueOf(GeoUtils.distanceBetween(
										orderLogistics.getStartPointCoordinate(),
										orderLogistics.getCoordinate()));

					// The bar shows the travelled share of the whole route as a percentage. For
					// example, 50 out of 200 gives 25. Distances beyond the route are capped: 210
					// out of 200 computes 105 and is set to 99, so the bar never reads complete
					// unless the distances are exactly equal.
					int progress = (int) (startToLocationDist / startToDestinationDist * 100);
					if (progress >= 100 && startToLocationDist > startToDestinationDist)
						progress = 99;
					carRunSeekbar.setProgress(progress);
				} else {
					// If the request succeeded but carried no content, only the location button is
					// hidden and every other view keeps its layout value.
					locationBtn.setVisibility(View.GONE);

				}

				break;
			}
		}

	};

	/**
	 * Returns the remaining distance from the vehicle's current coordinate to the destination when
	 * both are present. Otherwise it returns the full start-to-destination distance. It reads
	 * orderLogistics without a null check, so it must run only after that field is set.
	 */
	private String getTotalDistance() {
		String distance = "";
		if (StringUtils.isNotEmpty(orderLogistics.getCoordinate())
				&& StringUtils.isNotEmpty(orderLogistics.getDestinationCoordinate())) {
			distance = GeoUtils.distanceBetween(orderLogistics.getCoordinate(),
					orderLogistics.getDestinationCoordinate());
		} else {
			distance = GeoUtils.distanceBetween(orderLogistics.getStartPointCoordinate(),
					orderLogistics.getDestinationCoordinate());
		}
		return distance;
	}

	/**
	 * 查看当前位置
	 */
	public void locationClickEvent(View v) {
		Intent intent = new Intent(context, LocationRoutePlanActivity.class);
		// If LocationRoutePlanActivity is already in the task, this flag brings that instance to
		// the front instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Passes the loaded data along as an extra, so the route screen needs no new request. The
		// field is still null if no successful load has finished.
		intent.putExtra("orderLogistics", orderLogistics);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}
}
