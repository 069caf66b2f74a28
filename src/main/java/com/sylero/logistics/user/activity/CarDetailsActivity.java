/*
 * Shows one truck's details, loaded by the truckId extra. onCreate binds the views and starts the
 * request. The success callback stores the truck in a shared field and posts message 801 to
 * handler, which fills every view from that field. The send-goods and more-comments buttons then
 * open other screens using the same truck or truckId. The request is cancelled by tag when the
 * activity is destroyed.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.ListViewInScroll;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.AppraisalAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.Truck;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.api.GeoUtils;

/**
 * 货车详情界面
 */
public class CarDetailsActivity extends BaseActivity {
	private TopView topView;
	private TextView carNumText;
	private ImageView carFlagImage;
	private TextView distanceText;
	private TextView insuranceText;
	private TextView logisticsText;
	private RatingBar ratingBar;
	private TextView amountText;
	private TextView typeText;
	private TextView lengthText;
	private TextView tonsText;
	private ImageView carPicImage;
	private TextView driverNameText;
	private ImageView driverFlagImage;
	private TextView driverYearsText;
	private ListViewInScroll commentListView;
	private LinearLayout sendGoodsLayout;
	private LinearLayout commentLayout;
	private TextView noCommentText;
	private TextView moreCommentText;
	@ViewInject(id=R.id.car_logistics_lly)
	private LinearLayout carLogisticsLayout;
	private ImageView returnImage;
	
	private AppraisalAdapter commentAdapter;
	private ImageLoader imageLoader;
	/**
	 * Taken from the truckId extra and used both for the detail request and for the more-comments
	 * screen.
	 */
	private String truckId = "";
	/**
	 * Stays null until a successful response with flag 1; the send-goods button depends on it.
	 */
	private Truck truck = null;
	
	/**
	 * Defaults to 0 when the extra is absent; only the value 1 hides the send-goods button.
	 */
	private Integer type;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_car_details);
		imageLoader = ImageLoaderHelper.getLoader(context);
		
		truckId = getIntent().getStringExtra("truckId");
        type = getIntent().getIntExtra("type", 0);
		topView = (TopView) findViewById(R.id.top_view_custom);
		carNumText = (TextView) findViewById(R.id.car_num_txt);
		carFlagImage = (ImageView) findViewById(R.id.car_id_flag_img);
		distanceText = (TextView) findViewById(R.id.car_distance_txt);
		insuranceText = (TextView) findViewById(R.id.car_insurance_txt);
		logisticsText = (TextView) findViewById(R.id.car_logistics_txt);
		ratingBar = (RatingBar) findViewById(R.id.car_appraise_ratingbar);
		amountText = (TextView) findViewById(R.id.car_amount_txt);
		typeText = (TextView) findViewById(R.id.car_type_txt);
		lengthText = (TextView) findViewById(R.id.car_length_txt);
		tonsText = (TextView) findViewById(R.id.car_tons_txt);
		carPicImage = (ImageView) findViewById(R.id.car_pic_img);
		driverNameText = (TextView) findViewById(R.id.driver_name_txt);
		driverFlagImage = (ImageView) findViewById(R.id.driver_id_flag_img);
		driverYearsText = (TextView) findViewById(R.id.driver_years_txt);
		commentListView = (ListViewInScroll) findViewById(R.id.car_comment_listview);
		sendGoodsLayout = (LinearLayout) findViewById(R.id.send_goods_lly);
        if(type==1){
		    sendGoodsLayout.setVisibility(View.GONE);
        }
		commentLayout = (LinearLayout) findViewById(R.id.car_comment_lly);
		noCommentText = (TextView) findViewById(R.id.car_no_comment_txt);
		moreCommentText = (TextView) findViewById(R.id.car_more_comment_txt);
		returnImage = (ImageView) findViewById(R.id.return_car_img);
		topView.setTextStr("货车详情");
		topView.setShowFlag(2);
		topView.setLeftImg(R.drawable.lg_return_arrive_style);
		topView.setCallBack(new TopView.TopCallBack() {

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
				finish();
			}
		});

		commentAdapter = new AppraisalAdapter(context);
		commentListView.setAdapter(commentAdapter);
		getTruckDetailsRequest();

		sendGoodsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap needs both a logged-in user and a loaded truck; if either is missing, the
				// login toast is shown.
				if (AppConstants.currentUser != null && truck != null) {
					Intent intent = new Intent(context,
							RushDeliveryActivity.class);
					// Owner type 2 sends SP type 3 with only the truck id, and type 1 sends SP
					// type 4 with the logistics id as well; any other type sends neither extra,
					// only the vehicle fields.
					if (truck.getBelongType() == 2) {
						intent.putExtra("INTENT_SP_TYPE", 3);
						intent.putExtra("TRUCK_ID", truck.getId());
					} else if (truck.getBelongType() == 1) {
						intent.putExtra("INTENT_SP_TYPE", 4);
					    intent.putExtra("LOGISTICS_ID",truck.getLogisticsId());
						intent.putExtra("TRUCK_ID", truck.getId());
					}
					intent.putExtra("HAS_VEHICLE_TYPES", true);
					// The three vehicle codes are passed raw, as stored on the truck, not as
					// display text.
					intent.putExtra("VEHICLE_TYPE", truck.getVehicleType());
					intent.putExtra("VEHICLE_LENGTH_TYPE", truck.getVehicleLengthType());
					intent.putExtra("VEHICLE_WEIGHT_TYPE", truck.getVehicleWeightType());
					startActivity(intent);
				}else{
					ToastUtils.showShort(context, "用户未登录,请先登录！");
				}
			}
		});

		moreCommentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoreCommentActivity.class);
				// The comment screen gets the type as the string "2" and an empty logistics id, so
				// truckId alone selects the comments.
				intent.putExtra("type", "2");
				intent.putExtra("truckId", truckId);
				intent.putExtra("logisticsId", "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks Volley to cancel requests tagged with this activity, so no callback runs after the
		// screen is gone.
		VolleyHelper.getInstance(context).cancelAll(this);
	}

	//获取货车详情
	public void getTruckDetailsRequest() {
		// The dialog is created once and reused; onFinishResponse dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		UserApi.getTruckDetail(context, truckId,
				new SimpleResponseLister() {

					@Override
					public void onSuccussResponse(Object response) {
						// Unchecked cast: a response of any other type throws ClassCastException
						// here.
						onResponse((BaseResponseDto<Truck>) response);
					}

					public void onResponse(BaseResponseDto<Truck> response) {
						// A null response shows nothing, and a flag other than 1 shows a toast; in
						// both cases truck keeps its previous value.
						if (response != null) {
							if (response.getFlag() == 1) {
								truck = response.getContent();

								// The view updates run in handleMessage rather than here; the
								// callback only stores the truck and posts 801.
								Message msg = new Message();
								msg.what = 801;
								handler.sendMessage(msg);
							} else {
								Toast.makeText(context, "获取车辆数据失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "获取车辆数据失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinishResponse() {
						loadingDialog.dismiss();
					}
				});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 801:
				if (truck != null) {
					carNumText.setText(truck.getlicensePlate());
					// 是否认证
					if ("0".equals(truck.getVerificatoinFlag())) {
						carFlagImage.setVisibility(View.GONE);
					} else {
						carFlagImage.setVisibility(View.VISIBLE);
					}

					// The distance line is written only when a coordinate exists; otherwise it
					// keeps its layout text.
					if (StringUtils.isNotEmpty(truck.getCoordinate())) {
						String distance = "距离：" + GeoUtils.distanceFromCurrent(truck.getCoordinate()) + "公里";
						distanceText.setText(distance);
					}
					insuranceText.setText("车辆投保：" + truck.getInsurance()
							+ "万");

					if (StringUtils.isEmpty(truck.getLogisticsName())) {
						carLogisticsLayout.setVisibility(View.GONE);
						logisticsText.setText("所属物流：个人");
					}else{
						carLogisticsLayout.setVisibility(View.VISIBLE);
						logisticsText.setText("所属物流：" + truck.getLogisticsName());
					}
					
					// Five stars with a 0.5 step make the bar read-only half-stars, for example a
					// rank of 3.5 fills three and a half stars.
					ratingBar.setMax(10);
					ratingBar.setNumStars(5);
					ratingBar.setStepSize(0.5f);
					ratingBar.setIsIndicator(true);
					ratingBar.setRating(truck.getRank());
					
					amountText.setText("订单量：" + truck.getOrderCount());
					
					// Each lookup table is indexed at the code plus one, so vehicle type 0 reads
					// element 1 of vehicleTypes.
					String carType = "车型：" + AppConstants.vehicleTypes[truck.getVehicleType() + 1];
					typeText.setText(carType);

					String carLength = "车长：" + AppConstants.vehicleLengths[truck.getVehicleLengthType() + 1];
					lengthText.setText(carLength);  

					String carTons = "车载：" + AppConstants.vehicleWeights[truck.getVehicleWeightType() + 1];
					tonsText.setText(carTons);

					if (StringUtils.isNotEmpty(truck.getPictureUrl())) {
						imageLoader.displayImage(truck.getPictureUrl(),
								carPicImage);
					}

					driverNameText.setText("车主：" + truck.getTruckOwner().getName());

					if ("0".equals(truck.getTruckOwner().getVerificatoinFlag())) {
						driverFlagImage.setVisibility(View.GONE);
					} else {
						driverFlagImage.setVisibility(View.VISIBLE);
					}
					
					driverYearsText.setText("驾龄：" + truck.getTruckOwner().getExperience() + "年");

					// A null appraisal list and an empty one both end with the comment block
					// hidden and the no-comment text shown.
					if(truck.getAppraisalList()!=null){
						commentAdapter.addItems(truck.getAppraisalList());
						if(commentAdapter.getCount()>0){
							commentLayout.setVisibility(View.VISIBLE);
							noCommentText.setVisibility(View.GONE);
						}else{
							commentLayout.setVisibility(View.GONE);
							noCommentText.setVisibility(View.VISIBLE);
						}
					}else{
						commentLayout.setVisibility(View.GONE);
						noCommentText.setVisibility(View.VISIBLE);
					}
					
					// The return marker is only ever made visible here, for status 2; other
					// statuses leave the layout's default visibility.
					if(truck.getStatus()==2){
						returnImage.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};

}
