/*
 * Collects the cargo details of a new order and submits them: cargo type, vehicle, estimated
 * weight and volume, insured value, remark and up to four photos. The screen reads and writes the
 * shared order objects in AppConstants. currentOrder receives the validated values, and
 * pendingOrder supplies prefilled values when the intent's reuseFlag is "1". Control runs from the
 * checks in nextStepLlyClickEvent to submitOrder. That uploads the order with its pictures, stores
 * it as pendingOrder, and for spType 1 registers map data for the first address. It then finishes
 * every activity except MainActivity and opens WaitOrderReceivingActivity. The four photo slots
 * keep their file paths in parallel fields that the pick and delete handlers update.
 */
package com.sylero.logistics.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.manager.ActivityStackManager;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.ObjectStorageUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.utils.TimeUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.SelectCarInfoPopupWidow;
import com.sylero.logistics.appwidget.SelectSourceTypePopWindow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.MapDataOperationBackBean;
import com.sylero.logistics.user.api.AmapDataApi;
import com.sylero.logistics.user.api.ImageFileUtils;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.api.ImagePicker;
import com.sylero.logistics.user.api.UserApi;

import java.io.File;
import java.util.Map;

/**
 * 
 * 功能：添加货源
 */
public class AddSourceActivity extends BaseActivity {

	/**
	 * Each click value in these annotations is the name of a public handler method in this class
	 * that takes a View.
	 */
	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;

	/**
	 * Opens the cargo type popup; this text must be non-empty for nextStepLlyClickEvent to go on.
	 */
	@ViewInject(id = R.id.source_type_txt, click = "sourceTypeTxtClickEvent")
	private TextView sourceTypeTxt;

	/**
	 * Shows the chosen vehicle as type, length and weight labels joined by two spaces; it is made
	 * unclickable when the vehicle is fixed by the previous screen.
	 */
	@ViewInject(id = R.id.select_car_txt, click = "selectCarTxtClickEvent")
	private TextView selectCarTxt;

	@ViewInject(id = R.id.estimate_widget_edt)
	private EditText estimateWeightEdt;
	/**
	 * Tapping the surrounding row focuses the weight field and raises the keyboard, so the whole
	 * row acts as the input; the size and insured value rows below work the same way.
	 */
	@ViewInject(id = R.id.estimate_widget_lly, click = "estimateWidgetLlyClickEvent")
	private LinearLayout estimateWeightLly;// 估重

	@ViewInject(id = R.id.estimate_size_edt)
	private EditText estimateSizeEdt;
	@ViewInject(id = R.id.estimate_size_lly, click = "estimateSizeLlyClickEvent")
	private LinearLayout estimateSizeLly;// 估尺

	@ViewInject(id = R.id.support_value_edt)
	private EditText supportValueEdt;
	@ViewInject(id = R.id.support_value_lly, click = "supportValueLlyClickEvent")
	private LinearLayout supportValueLly;// 估保

	@ViewInject(id = R.id.remark_edt)
	private EditText remarkEdt;
	@ViewInject(id = R.id.next_step_lly, click = "nextStepLlyClickEvent")
	private LinearLayout nextStepLly;

	/**
	 * Each add image starts the picker for its own slot, and the matching delete image is shown
	 * only while that slot holds a picture.
	 */
	@ViewInject(id = R.id.add_img_1, click = "addImg_1ClickEvent")
	private ImageView addImg1;
	@ViewInject(id = R.id.add_img_2, click = "addImg_2ClickEvent")
	private ImageView addImg2;
	@ViewInject(id = R.id.add_img_3, click = "addImg_3ClickEvent")
	private ImageView addImg3;
	@ViewInject(id = R.id.add_img_4, click = "addImg_4ClickEvent")
	private ImageView addImg4;

	@ViewInject(id = R.id.delete_img_1, click = "delete_img_1ClickEvent")
	private ImageView deleteImg1;
	@ViewInject(id = R.id.delete_img_2, click = "delete_img_2ClickEvent")
	private ImageView deleteImg2;
	@ViewInject(id = R.id.delete_img_3, click = "delete_img_3ClickEvent")
	private ImageView deleteImg3;
	@ViewInject(id = R.id.delete_img_4, click = "delete_img_4ClickEvent")
	private ImageView deleteImg4;

	/**
	 * Local file paths of the four photo slots. Each is null until a picture is chosen or reused
	 * and an empty string after deletion. submitOrder passes them to the upload as they stand.
	 */
	private String picturePath1;
	private String picturePath2;
	private String picturePath3;
	private String picturePath4;
	private ImageLoader imageLoader;
	/**
	 * Index into AppConstants.cargoTypes, used without offset; it stays 0 until a type is picked
	 * or reused.
	 */
	private int goodsType = 0;
	/**
	 * The three vehicle indexes are zero-based and shifted by one when the label arrays are read,
	 * so the default 0 shows entry 1 of each array.
	 */
	private int vehicleLengthType = 0;
	private int vehicleWeightType = 0;
	private int vehicleType = 0;
	/**
	 * Read from the HAS_VEHICLE_TYPES extra; when true the vehicle comes from currentOrder and
	 * cannot be changed on this screen.
	 */
	private boolean hasVehicleTypes;// 是否已带有车辆类型
	/**
	 * The last cargo type position, handed back to the popup so it opens on the current choice.
	 */
	private int selectedSourceType = 0;
	/**
	 * Only the value "1" makes onCreate prefill the form from pendingOrder.
	 */
	private String reuseFlag = "";
	/**
	 * Copied from currentOrder on create; the value 1 makes submitOrder register map data for the
	 * first address before moving on.
	 */
	private int spType = 1;
	/**
	 * Set from the server response in submitOrder and sent to the next screen; it stays empty if
	 * the response carries no content.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		// The layout must be set before initTopView and the loaders touch the injected views.
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_add_source);
		imageLoader = ImageLoaderHelper.getLoader(activity);
		initTopView();

		// This reads currentOrder, so the previous screen is expected to have set it before
		// starting this one.
		spType = AppConstants.currentOrder.getIntentSpType();
		reuseFlag = getIntent().getStringExtra("reuseFlag");
		hasVehicleTypes = getIntent().getBooleanExtra("HAS_VEHICLE_TYPES",
				false);
		// With reuseFlag "1" every field comes from pendingOrder; otherwise only the vehicle text
		// is filled.
		if ("1".equals(reuseFlag)) {
			loadReuseData();
		} else {
			loadCarInfo();
		}
	}

	/**
	 * 功能：显示车辆信息
	 */
	public void loadCarInfo() {
		// With hasVehicleTypes, the three indexes come from currentOrder and the text is locked.
		// Otherwise the current field values are shown, which are all 0 on a first load. Example:
		// vehicleType 2, vehicleLengthType 0 and vehicleWeightType 1 read vehicleTypes[3],
		// vehicleLengths[1] and vehicleWeights[2].
		if (hasVehicleTypes) {
			vehicleLengthType = AppConstants.currentOrder
					.getVehicleLengthType();
			vehicleWeightType = AppConstants.currentOrder
					.getVehicleWeightType();
			vehicleType = AppConstants.currentOrder.getVehicleType();

			String carStr = AppConstants.vehicleTypes[vehicleType + 1] + "  "
					+ AppConstants.vehicleLengths[vehicleLengthType + 1] + "  "
					+ AppConstants.vehicleWeights[vehicleWeightType + 1];
			selectCarTxt.setText(carStr);
			selectCarTxt.setClickable(false);
		} else {
			selectCarTxt.setText(AppConstants.vehicleTypes[vehicleType + 1] + "  "
					+ AppConstants.vehicleLengths[vehicleLengthType + 1] + "  "
					+ AppConstants.vehicleWeights[vehicleWeightType + 1]);
		}
	}

	/** 
	 * 功能：加载重用信息填充数据
	 */

	private void loadReuseData() {
		// Fills each input from pendingOrder; numbers go through String.valueOf, so a stored
		// weight of 2.5 appears as "2.5".
		goodsType = AppConstants.pendingOrder.getGoodsType();
		String sourceTypeStr = AppConstants.cargoTypes[goodsType];
		sourceTypeTxt.setText(sourceTypeStr);
		estimateWeightEdt.setText(String.valueOf(AppConstants.pendingOrder
				.getEstimateWeight()));
		estimateSizeEdt.setText(String.valueOf(AppConstants.pendingOrder
				.getEstimateVolume()));
		supportValueEdt.setText(String.valueOf(AppConstants.pendingOrder
				.getInsurance()));
		remarkEdt.setText(String.valueOf(AppConstants.pendingOrder.getRemark()));

		// A vehicle fixed by the previous screen wins over the one saved in pendingOrder and is
		// locked. Otherwise the saved vehicle is restored and stays editable.
		if (hasVehicleTypes) {
			vehicleLengthType = AppConstants.currentOrder
					.getVehicleLengthType();
			vehicleWeightType = AppConstants.currentOrder
					.getVehicleWeightType();
			vehicleType = AppConstants.currentOrder.getVehicleType();

			String carStr = AppConstants.vehicleTypes[vehicleType + 1] + "  "
					+ AppConstants.vehicleLengths[vehicleLengthType + 1] + "  "
					+ AppConstants.vehicleWeights[vehicleWeightType + 1];
			selectCarTxt.setText(carStr);
			selectCarTxt.setClickable(false);
		} else {
			vehicleLengthType = AppConstants.pendingOrder
					.getVehicleLengthType();
			vehicleWeightType = AppConstants.pendingOrder
					.getVehicleWeightType();
			vehicleType = AppConstants.pendingOrder.getVehicleType();
			String carStr = AppConstants.vehicleTypes[vehicleType + 1] + "  "
					+ AppConstants.vehicleLengths[vehicleLengthType + 1] + "  "
					+ AppConstants.vehicleWeights[vehicleWeightType + 1];
			selectCarTxt.setText(carStr);
		}

		if (StringUtils.isNotEmpty(AppConstants.pendingOrder.getPicturePath1())) {
			picturePath1 = AppConstants.pendingOrder.getPicturePath1();
			if (picturePath1.indexOf("http://") < 0) {
				imageLoader.displayImage("file://" + picturePath1, addImg1);
			} else {
				imageLoader.displayImage(picturePath1, addImg1,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// Once the remote image is loaded, the slot path and pendingOrder
								// switch to the disk-cache file when the cache has one, so a later
								// submit works from a local file. Without a cache entry the URL is
								// kept.
								File img1File = imageLoader.getDiskCache().get(
										picturePath1);
								if (img1File != null) {
									picturePath1 = imageLoader.getDiskCache()
											.get(picturePath1).getAbsolutePath();
									AppConstants.pendingOrder
											.setPicturePath1(picturePath1);
								}
							}
						});
			}
			// The delete button appears as soon as a saved path exists, before any remote load has
			// finished.
			deleteImg1.setVisibility(ImageView.VISIBLE);
		}
		// Slots 2 to 4 repeat the slot 1 logic with their own fields, views and pendingOrder
		// setters.
		if (StringUtils.isNotEmpty(AppConstants.pendingOrder.getPicturePath2())) {
			picturePath2 = AppConstants.pendingOrder.getPicturePath2();
			if (picturePath2.indexOf("http://") < 0) {
				imageLoader.displayImage("file://" + picturePath2, addImg2);
			} else {
				imageLoader.displayImage(picturePath2, addImg2,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								File img2File = imageLoader.getDiskCache().get(
										picturePath2);
								if (img2File != null) {
									picturePath2 = img2File.getAbsolutePath();
									AppConstants.pendingOrder
											.setPicturePath2(picturePath2);
								}
							}
						});
			}
			deleteImg2.setVisibility(ImageView.VISIBLE);
		}
		if (StringUtils.isNotEmpty(AppConstants.pendingOrder.getPicturePath3())) {
			picturePath3 = AppConstants.pendingOrder.getPicturePath3();
			if (picturePath3.indexOf("http://") < 0) {
				imageLoader.displayImage("file://" + picturePath3, addImg3);
			} else {
				imageLoader.displayImage(picturePath3, addImg3,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								File img3File = imageLoader.getDiskCache().get(
										picturePath3);
								if (img3File != null) {
									picturePath3 = img3File.getAbsolutePath();
									AppConstants.pendingOrder
											.setPicturePath3(picturePath3);
								}
							}
						});
			}
			deleteImg3.setVisibility(ImageView.VISIBLE);
		}
		if (StringUtils.isNotEmpty(AppConstants.pendingOrder.getPicturePath4())) {
			picturePath4 = AppConstants.pendingOrder.getPicturePath4();
			if (picturePath4.indexOf("http://") < 0) {
				imageLoader.displayImage("file://" + picturePath4, addImg4);
			} else {
				imageLoader.displayImage(picturePath4, addImg4,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								File img4File = imageLoader.getDiskCache().get(
										picturePath4);
								if (img4File != null) {
									picturePath4 = img4File.getAbsolutePath();
									AppConstants.pendingOrder
											.setPicturePath4(picturePath4);
								}
							}
						});
			}
			deleteImg4.setVisibility(ImageView.VISIBLE);
		}
	}

	/**
	 * 功能：初始化头部
	 */
	private void initTopView() {
		// The header shows a title and a back arrow. Only the left image callback acts; it closes
		// this screen without writing any input into the order.
		topView.setShowFlag(2);
		topView.setTextStr("添加货源");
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
	}

	public void supportValueLlyClickEvent(View v) {
		// Makes the insured value field focusable and gives it focus. It then toggles the keyboard
		// unless the window's soft input mode equals SOFT_INPUT_STATE_VISIBLE exactly.
		supportValueEdt.setFocusable(true);
		supportValueEdt.setFocusableInTouchMode(true);
		supportValueEdt.requestFocus();
		supportValueEdt.requestFocusFromTouch();
		final android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		if (params.softInputMode != android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			InputMethodManager imm = (InputMethodManager) supportValueEdt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void estimateSizeLlyClickEvent(View v) {
		// Same focus and keyboard steps as supportValueLlyClickEvent, applied to the volume field.
		estimateSizeEdt.setFocusable(true);
		estimateSizeEdt.setFocusableInTouchMode(true);
		estimateSizeEdt.requestFocus();
		estimateSizeEdt.requestFocusFromTouch();
		final android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		if (params.softInputMode != android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			InputMethodManager imm = (InputMethodManager) estimateSizeEdt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void estimateWidgetLlyClickEvent(View v) {
		// Same focus and keyboard steps as supportValueLlyClickEvent, applied to the weight field.
		estimateWeightEdt.setFocusable(true);
		estimateWeightEdt.setFocusableInTouchMode(true);
		estimateWeightEdt.requestFocus();
		estimateWeightEdt.requestFocusFromTouch();
		final android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		if (params.softInputMode != android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			InputMethodManager imm = (InputMethodManager) estimateWeightEdt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void delete_img_4ClickEvent(View v) {
		// Clears slot 4: hides its delete button, restores the placeholder and sets the path to an
		// empty string. submitOrder then hands that empty path to the order and the upload.
		deleteImg4.setVisibility(ImageView.GONE);
		addImg4.setImageResource(R.drawable.add_img_style);
		picturePath4 = "";
	}

	public void delete_img_3ClickEvent(View v) {
		// Same reset as slot 4, for slot 3.
		deleteImg3.setVisibility(ImageView.GONE);
		addImg3.setImageResource(R.drawable.add_img_style);
		picturePath3 = "";
	}

	public void delete_img_2ClickEvent(View v) {
		// Same reset as slot 4, for slot 2.
		deleteImg2.setVisibility(ImageView.GONE);
		addImg2.setImageResource(R.drawable.add_img_style);
		picturePath2 = "";
	}

	public void delete_img_1ClickEvent(View v) {
		// Same reset as slot 4, for slot 1.
		deleteImg1.setVisibility(ImageView.GONE);
		addImg1.setImageResource(R.drawable.add_img_style);
		picturePath1 = "";
	}

	public void addImg_4ClickEvent(View v) {
		// Slot 4's picture goes to the fixed file cargo_pic_4.jpg in the image cache directory, so
		// picking again overwrites the earlier file. The path is recorded only when a bitmap
		// arrives. On cancel a toast appears and any earlier path for the slot is kept.
		final File cropImageFile4 = new File(
				ImageFileUtils.getImageCacheDir(activity), "cargo_pic_4.jpg");

		ImagePicker.pickImage(activity, new ImagePicker.ImageResultListener() {
			@Override
			public void onImageObtained(Bitmap bitmap) {
				picturePath4 = cropImageFile4.getAbsolutePath();
				addImg4.setImageBitmap(bitmap);
				deleteImg4.setVisibility(ImageView.VISIBLE);
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort(activity, "图片获取失败！");
			}
		}, cropImageFile4, 4, 3, 200, 150, topView);

	}

	public void addImg_3ClickEvent(View v) {
		// Same flow as slot 4, using cargo_pic_3.jpg and slot 3's views.
		final File cropImageFile3 = new File(
				ImageFileUtils.getImageCacheDir(activity), "cargo_pic_3.jpg");

		ImagePicker.pickImage(activity, new ImagePicker.ImageResultListener() {
			@Override
			public void onImageObtained(Bitmap bitmap) {
				picturePath3 = cropImageFile3.getAbsolutePath();
				addImg3.setImageBitmap(bitmap);
				deleteImg3.setVisibility(ImageView.VISIBLE);
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort(activity, "图片获取失败！");
			}
		}, cropImageFile3, 4, 3, 200, 150, topView);
	}

	public void addImg_2ClickEvent(View v) {
		// Same flow as slot 4, using cargo_pic_2.jpg and slot 2's views.
		final File cropImageFile2 = new File(
				ImageFileUtils.getImageCacheDir(activity), "cargo_pic_2.jpg");

		ImagePicker.pickImage(activity, new ImagePicker.ImageResultListener() {
			@Override
			public void onImageObtained(Bitmap bitmap) {
				picturePath2 = cropImageFile2.getAbsolutePath();
				addImg2.setImageBitmap(bitmap);
				deleteImg2.setVisibility(ImageView.VISIBLE);
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort(activity, "图片获取失败！");
			}
		}, cropImageFile2, 4, 3, 200, 150, topView);

	}

	public void addImg_1ClickEvent(View v) {
		// Same flow as slot 4, using cargo_pic_1.jpg and slot 1's views.
		final File cropImageFile1 = new File(
				ImageFileUtils.getImageCacheDir(activity), "cargo_pic_1.jpg");

		ImagePicker.pickImage(activity, new ImagePicker.ImageResultListener() {
			@Override
			public void onImageObtained(Bitmap bitmap) {
				picturePath1 = cropImageFile1.getAbsolutePath();
				addImg1.setImageBitmap(bitmap);
				deleteImg1.setVisibility(ImageView.VISIBLE);
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort(activity, "图片获取失败！");
			}
		}, cropImageFile1, 4, 3, 200, 150, topView);

	}

	public void nextStepLlyClickEvent(View v) {
		// All inputs are read first and then checked in a fixed order. The first failure shows a
		// toast and returns before anything is written into the order.
		String sourceType = sourceTypeTxt.getText().toString().trim();
		String edtimateWeight = estimateWeightEdt.getText().toString().trim();
		// An empty weight becomes "0" and unparsable text falls back to 0. Both are rejected by
		// the greater-than-zero check below; for example "abc" parses to 0f. Volume is handled the
		// same way.
		if (StringUtils.isEmpty(edtimateWeight)) {
			edtimateWeight = "0";
		}
		float edtimateWeightF = StringUtils.TextFormat.parseFloatOrDefault(edtimateWeight, 0f);
		String edtimateVolume = estimateSizeEdt.getText().toString().trim();
		if (StringUtils.isEmpty(edtimateVolume)) {
			edtimateVolume = "0";
		}
		float edtimateVolumeF = StringUtils.TextFormat.parseFloatOrDefault(edtimateVolume, 0f);
		String carType = selectCarTxt.getText().toString().trim();
		// Insurance is not trimmed and its parse default is -1, so unparsable text fails the range
		// check. An empty field becomes "0" and passes.
		String insurance = supportValueEdt.getText().toString();
		if (StringUtils.isEmpty(insurance)) {
			insurance = "0";
		}
		float insuranceF = StringUtils.TextFormat.parseFloatOrDefault(insurance, -1f);
		String remark = remarkEdt.getText().toString();

		if (StringUtils.isEmpty(sourceType)) {
			ToastUtils.showShort(activity, "请选择货物类型");
			return;
		}
		if (edtimateWeightF <= 0) {
			ToastUtils.showShort(activity, "预估重量要大于0");
			return;
		}
		if (edtimateVolumeF <= 0) {
			ToastUtils.showShort(activity, "预估体积要大于0");
			return;
		}
		if (StringUtils.isEmpty(carType)) {
			ToastUtils.showShort(activity, "请选择车辆");
			return;
		}

		// Both bounds are inclusive: 0 and 100000000 are accepted, 100000000.5 is rejected.
		if (insuranceF < 0 || insuranceF > 100000000) {
			ToastUtils.showShort(activity, "保价范围0~100000000");
			return;
		}
		// length counts UTF-16 chars, so 50 Chinese characters pass and 51 fail.
		if (remark.length() > 50) {
			ToastUtils.showShort(activity, "备注不能大于50字");
			return;
		}

		// Without a currentOrder the pendingOrder object itself is used, so the writes below also
		// change pendingOrder.
		if (AppConstants.currentOrder == null) {
			AppConstants.currentOrder = AppConstants.pendingOrder;
		}

		AppConstants.currentOrder.setVehicleType(vehicleType);
		AppConstants.currentOrder.setVehicleLengthType(vehicleLengthType);
		AppConstants.currentOrder.setVehicleWeightType(vehicleWeightType);

		AppConstants.currentOrder.setGoodsType(goodsType);
		AppConstants.currentOrder.setEstimateWeight(edtimateWeightF);
		AppConstants.currentOrder.setEstimateVolume(edtimateVolumeF);
		AppConstants.currentOrder.setInsurance(insuranceF);
		AppConstants.currentOrder.setRemark(remark);

		submitOrder();
	}

	public void selectCarTxtClickEvent(View v) {
		// The popup values are stored minus one, matching the +1 used when reading the label
		// arrays. Example: carType 3 is stored as vehicleType 2 and later shown as
		// vehicleTypes[3].
		SelectCarInfoPopupWidow carInfoPopup = new SelectCarInfoPopupWidow(activity);
		carInfoPopup.setCallback(new SelectCarInfoPopupWidow.SelectCarInfoCallBack() {
			@Override
			public void returnCarInfo(int carType, int carLength, int carTons,
					String carInfo) {
				selectCarTxt.setText(carInfo);

				vehicleLengthType = carLength - 1;
				vehicleWeightType = carTons - 1;
				vehicleType = carType - 1;
			}
		});
		carInfoPopup.showAtLocation((View) activity.findViewById(R.id.add_source_root),
				Gravity.CENTER, 0, 0);
	}

	public void sourceTypeTxtClickEvent(View v) {
		// The chosen position is used directly as the cargoTypes index and as goodsType. It is
		// also remembered so the next popup opens on it.
		SelectSourceTypePopWindow sourceTypePopup = new SelectSourceTypePopWindow(
				activity, selectedSourceType);
		sourceTypePopup.setCallback(new SelectSourceTypePopWindow.SelectTypeCallBack() {
			@Override
			public void returnType(int pos) {
				sourceTypeTxt.setText(AppConstants.cargoTypes[pos]);
				selectedSourceType = pos;
				goodsType = pos;
			}
		});
		sourceTypePopup.showAtLocation((View) activity.findViewById(R.id.add_source_root),
				Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is handed to ImagePicker whatever its request code, with no
		// superclass handling here.
		ImagePicker.handleActivityResult(requestCode, resultCode, data, activity);
	}

	public void submitOrder() {
		// Runs only with a logged-in user. Otherwise a toast appears and currentOrder keeps the
		// values written by nextStepLlyClickEvent.
		if (AppConstants.currentUser != null) {
			// The dialog is created on the first submit and reused on later ones.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity);
			}
			loadingDialog.show();
			// One timestamp feeds both the token and the order. The token source joins the
			// timestamp, the user id and a fixed suffix with "|", then passes through
			// FileNameUtils.encrypt.
			long timestamp = TimeUtils.getCurrentTime();
			String tokenSource = timestamp + "|" + AppConstants.currentUser.getId()
					+ "|" + "AUTH_KEY_PLACEHOLDER";
			String token = FileNameUtils.encrypt(tokenSource);

			// The slot paths are copied in at submit time, so the order reflects deletions and new
			// picks made after loadReuseData ran.
			AppConstants.currentOrder.setPicturePath1(picturePath1);
			AppConstants.currentOrder.setPicturePath2(picturePath2);
			AppConstants.currentOrder.setPicturePath3(picturePath3);
			AppConstants.currentOrder.setPicturePath4(picturePath4);

			AppConstants.currentOrder.setTimeStamp(String.valueOf(timestamp));
			AppConstants.currentOrder.setToken(token);
			AppConstants.currentOrder.setUserId(AppConstants.currentUser
					.getId());
			UserApi.uploadOrderWithImages(activity, AppConstants.currentOrder, picturePath1,
					picturePath2, picturePath3, picturePath4,
					new SimpleResponseLister() {
						@Override
						public void onSuccussResponse(Object response) {
							BaseResponseDto<Map<String, String>> responseDto = (BaseResponseDto<Map<String, String>>) response;
							if (responseDto != null) {
								// A flag of 1 marks success; any other flag shows a failure toast
								// and closes the dialog.
								if (responseDto.getFlag() == 1) {
									if (responseDto.getContent() != null) {// 返回了订单ID
										orderId = responseDto.getContent().get(
												"orderId");
									}
									// The submitted order becomes pendingOrder and is saved under
									// a file name built from a fixed prefix and the user's phone
									// number.
									AppConstants.pendingOrder = AppConstants.currentOrder;
									ObjectStorageUtils
											.saveObject(activity,
													AppConstants.pendingOrder,
													FileNameUtils.getFileName("fuyongdingdan"
															+ AppConstants.currentUser
																	.getPhoneNumber()));
									imageLoader.clearMemoryCache();
									if (picturePath1 != null) {
										imageLoader.getDiskCache().remove(
												"file://" + picturePath1);
									}
									if (picturePath2 != null) {
										imageLoader.getDiskCache().remove(
												"file://" + picturePath2);
									}
									if (picturePath3 != null) {
										imageLoader.getDiskCache().remove(
												"file://" + picturePath3);
									}
									if (picturePath4 != null) {
										imageLoader.getDiskCache().remove(
												"file://" + picturePath4);
									}
									// With spType 1, the first address's coordinate and text are
									// registered through AmapDataApi before navigation, with 5
									// passed as is. Any other spType navigates at once.
									if (spType == 1) {
										AmapDataApi
												.addMapData(activity,
														orderId,
														5,
														AppConstants.currentOrder
																.getAddressArr()
																.get(0)
																.getCoordinate(),
														AppConstants.currentOrder
																.getAddressArr()
																.get(0)
																.getAddress(),
														new AmapDataApi.MapDataListener() {
															@Override
															public void onSuccess(
																	final MapDataOperationBackBean backBean) {
																ToastUtils
																		.showShort(activity,
																				"创建订单成功，请等待报价");
																// Navigation waits 300 ms on a Handler. It then
																// finishes every activity except MainActivity and
																// opens the waiting screen with the map id from the
																// response and the order id.
																new Handler()
																		.postDelayed(
																				new Runnable() {
																					@Override
																					public void run() {
																						ActivityStackManager
																								.getInstance()
																								.finishAllExcept(MainActivity.class);
																						Intent intent = new Intent(
																								activity,
																								WaitOrderReceivingActivity.class);
																						intent.putExtra(
																								"INTENT_SP_TYPE",
																								spType
																										+ "");
																						intent.putExtra(
																								"MAPID",
																								backBean.getMapID());
																						intent.putExtra(
																								"ORDER_ID",
																								orderId);
																						startActivity(intent);
																					}
																				},
																				300);
																// The address update runs alongside the delayed
																// navigation and sends the first address's
																// coordinate, province, city and area. currentOrder
																// is cleared only when that request finishes.
																UserApi.updateOrderAddress(
																		activity,
																		orderId,
																		backBean.getMapID(),
																		AppConstants.currentOrder
																				.getAddressArr()
																				.get(0)
																				.getCoordinate(),
																		AppConstants.currentOrder
																				.getAddressArr()
																				.get(0)
																				.getProvince(),
																		AppConstants.currentOrder
																				.getAddressArr()
																				.get(0)
																				.getCity(),
																		AppConstants.currentOrder
																				.getAddressArr()
																				.get(0)
																				.getArea(),
																		new SimpleResponseLister<BaseResponseDto<String>>() {
																			@Override
																			public void onFinishResponse() {
																				AppConstants.currentOrder = null;
																			}
																		});
																loadingDialog
																		.dismiss();
															}

															// When map registration fails, currentOrder is
															// cleared at once and the same delayed navigation
															// runs without the MAPID extra.
															@Override
															public void onFailure() {
																AppConstants.currentOrder = null;
																new Handler()
																		.postDelayed(
																				new Runnable() {
																					@Override
																					public void run() {
																						ActivityStackManager
																								.getInstance()
																								.finishAllExcept(MainActivity.class);
																						Intent intent = new Intent(
																								activity,
																								WaitOrderReceivingActivity.class);
																						intent.putExtra(
																								"INTENT_SP_TYPE",
																								spType
																										+ "");
																						intent.putExtra(
																								"ORDER_ID",
																								orderId);
																						startActivity(intent);
																					}
																				},
																				300);
																loadingDialog
																		.dismiss();
															}
														});
									} else {// 跳转至等待接单界面
										// spType is sent as a string extra, so 2 becomes "2".
										// currentOrder is cleared after the next screen is
										// started.
										ActivityStackManager.getInstance().finishAllExcept(MainActivity.class);
										Intent intent = new Intent(activity,
												WaitOrderReceivingActivity.class);
										intent.putExtra("INTENT_SP_TYPE",
												spType + "");
										intent.putExtra("ORDER_ID",
												orderId);
										startActivity(intent);
										AppConstants.currentOrder = null;
										loadingDialog.dismiss();
									}
								} else {
									ToastUtils.showShort(activity, "创建订单失败");
									loadingDialog.dismiss();
								}
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showShort(activity, "创建订单失败");
							loadingDialog.dismiss();
						}
					});
		} else {
			ToastUtils.showShort(activity, "用户未登录,请先登录！");
		}
	}

}
