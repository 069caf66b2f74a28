/*
 * Lets the user pick a start and an end location (province, city, area) in a cancelable dialog,
 * then hands both back to a listener as a two-element list. The constructor seeds six location
 * fields and keeps a built-in default for any argument that StringUtils.isNotEmpty rejects. show()
 * inflates the default layout unless setLayout supplied one, sizes the window to the full display,
 * and then findView binds the rows and fills the two address texts. Tapping a row opens a
 * SelectCityPopupWidow pre-filled from AppConstants.currentLocation, and its callback overwrites
 * the matching fields. Confirm packs whatever the fields hold at that moment, so
 * setOnCallBackClick must be called before confirm is tapped.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.StringUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.CommonUsesAddress;

import java.util.ArrayList;
import java.util.List;

public class FindCarAddressDialog extends Dialog {

	private Activity context;
	private View view;
	private LinearLayout selectStartCityLly;
	private LinearLayout selectEndCityTLly;
	private LinearLayout confirmLly;
	private OnDialogClickListener onCallBackClick;
	private TextView selectStartCityTxt;
	private TextView selectEndCityTxt;
	/**
	 * When false, findView disables the start row, so only the end location can be changed.
	 */
	private boolean isSelectStart;
	/**
	 * The start and end location fields are the dialog's only selection state: the initializers
	 * are defaults, and the picker callbacks write them while the confirm handler and findView
	 * read them.
	 */
	private String mStartCity = "杭州市";
	private String mType ="";
	private String mStartArea = "江干区";
	private String mStartProvince = "浙江省";
	private String mEndCity = "杭州市";
	private String mEndArea = "江干区";
	private String mEndProvince = "浙江省";
	/**
	 * Reused on every confirm (cleared, then refilled), so the listener receives the same list
	 * instance each time.
	 */
	private List<CommonUsesAddress> addressList = new ArrayList<CommonUsesAddress>();

	@SuppressWarnings("deprecation")
	public FindCarAddressDialog(final Activity context, String sProvince,
			String sCity, String sArea, String eProvince, String eCity, String eArea, boolean isSelectStart) {
		super(context, R.style.Dialog);
		this.context = context;
		this.isSelectStart = isSelectStart;
		// Each argument replaces its default only when StringUtils.isNotEmpty accepts it;
		// otherwise the field keeps the default it was initialized with.
		if(StringUtils.isNotEmpty(sProvince)){
		this.mStartProvince = sProvince;
		}
		if(StringUtils.isNotEmpty(sCity)){
			this.mStartCity = sCity;
		}
		if(StringUtils.isNotEmpty(sArea)){
			this.mStartArea = sArea;
		}
		if(StringUtils.isNotEmpty(eProvince)){
			this.mEndProvince = eProvince;
		}
		if(StringUtils.isNotEmpty(eCity)){
			this.mEndCity = eCity;
		}
		if(StringUtils.isNotEmpty(eArea)){
			this.mEndArea = eArea;
		}
		// Back press and outside touches both close the dialog without calling the listener.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Must be called before show() to take effect, and the layout must contain every id that
	 * findView looks up.
	 */
	public void setLayout(int id) {
		view = LayoutInflater.from(context).inflate(id, null);
	}

	@Override
	public void show() {
		// The default layout is inflated only when setLayout has not already provided one.
		if (view == null) {
			setDefalutLayout();
		}
		this.setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		window.setAttributes(windowWM);

		// The window takes the full pixel size of the activity's default display; for example, a
		// 1080×1920 screen gives a 1080×1920 dialog.
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		window.setLayout(width, height);
		window.setGravity(Gravity.CENTER);
		// Runs on every show(), so listeners are rebound and both texts are reset from the current
		// fields. Reopening therefore shows the last picked values.
		findView();
		super.show();
	}

	/**
	 * Shows the given view as content at MATCH_PARENT size with a 30-pixel x/y offset. It does not
	 * run findView, so none of this dialog's row or confirm handlers are attached to that view.
	 */
	public void showDialog(View viewtag) {
		this.setContentView(viewtag);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		windowWM.x = 30;
		windowWM.y = 30;
		window.setAttributes(windowWM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		super.show();
	}

	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(
				R.layout.find_car_address_dialog, null);
	}

	private void findView() {
		selectStartCityTxt = (TextView) view
				.findViewById(R.id.setting_start_city_txt);
		selectEndCityTxt = (TextView) view
				.findViewById(R.id.setting_end_city_txt);
		selectStartCityLly = (LinearLayout) view
				.findViewById(R.id.setting_start_city_lly);
		selectEndCityTLly = (LinearLayout) view
				.findViewById(R.id.setting_end_city_lly);
		confirmLly = (LinearLayout) view.findViewById(R.id.dialog_confirm);
		// Builds the start address with type "1" and the end address with type "2", in that order,
		// from the current fields. The dialog is not dismissed here.
		confirmLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUsesAddress startAddress = new CommonUsesAddress();
				startAddress.setArea(mStartArea);
				startAddress.setCity(mStartCity);
				startAddress.setProvince(mStartProvince);
				startAddress.setType("1");
				CommonUsesAddress endAddress = new CommonUsesAddress();
				endAddress.setArea(mEndArea);
				endAddress.setCity(mEndCity);
				endAddress.setProvince(mEndProvince);
				endAddress.setType("2");
				// Clearing first keeps the list at exactly two entries on every confirm: start at
				// index 0, end at index 1.
				addressList.clear();
				addressList.add(startAddress);
				addressList.add(endAddress);
				onCallBackClick.onClickConfirmListener(addressList);
			}
		});
		// Only the start row honours isSelectStart; the end row is never disabled here.
		selectStartCityLly.setEnabled(isSelectStart);
		selectStartCityLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no current location is known, empty strings are passed to the picker.
				String currentProvince = "";
				String currentCity = "";
				String currentArea = "";
				if (AppConstants.currentLocation != null) {
					currentProvince = AppConstants.currentLocation.getProvince();
					currentCity = AppConstants.currentLocation.getCity();
					currentArea = AppConstants.currentLocation.getDistrict();
				}

				SelectCityPopupWidow cityStartPopupWindow = new SelectCityPopupWidow(
						context, currentProvince,
						currentCity, currentArea);
				cityStartPopupWindow
						.setCallback(new SelectCityPopupWidow.SelectCityCallBack() {

							@Override
							public void returnCity(String sProvince,
									String sCity, String sArea,
									String areaCode) {
								// Province, city and area are joined with two spaces, the same
								// format findView uses for the initial text.
								String addr = sProvince + "  " + sCity
										+ "  " + sArea;
								selectStartCityTxt.setText(addr);
								mStartCity = sCity;
								mStartProvince = sProvince;
								mStartArea = sArea;
							}
						});
				// The picker is anchored to this dialog's root view and centered with no offset.
				cityStartPopupWindow.showAtLocation(view, Gravity.CENTER, 0,
						0);
			}
		});
		// Same flow as the start row, but it writes the end fields and has no enable switch.
		selectEndCityTLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String currentProvince = "";
				String currentCity = "";
				String currentArea = "";
				if (AppConstants.currentLocation != null) {
					currentProvince = AppConstants.currentLocation.getProvince();
					currentCity = AppConstants.currentLocation.getCity();
					currentArea = AppConstants.currentLocation.getDistrict();
				}

				SelectCityPopupWidow cityEndPopupWindow = new SelectCityPopupWidow(
						context, currentProvince,
						currentCity, currentArea);
				cityEndPopupWindow.setCallback(new SelectCityPopupWidow.SelectCityCallBack() {

					@Override
					public void returnCity(String sProvince, String sCity,
							String sArea, String areaCode) {
						String addr = sProvince + "  " + sCity
								+ "  " + sArea;
						selectEndCityTxt.setText(addr);
						mEndCity = sCity;
						mEndProvince = sProvince;
						mEndArea = sArea;
					}
				});
				cityEndPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		});
		// Filled from the fields so the defaults or constructor values appear before any pick is
		// made.
		String startAddr = mStartProvince + "  " + mStartCity
				+ "  " + mStartArea;
		selectStartCityTxt.setText(startAddr);
		String endAddr = mEndProvince + "  " + mEndCity
				+ "  " + mEndArea;
		selectEndCityTxt.setText(endAddr);

	}

	/**
	 * 我的回调
	 */
	public interface OnDialogClickListener {
		void onClickConfirmListener(List<CommonUsesAddress> addressList);
	}

	public OnDialogClickListener getOnCallBackClick() {
		return onCallBackClick;
	}

	public void setOnCallBackClick(OnDialogClickListener onCallBackClick) {
		this.onCallBackClick = onCallBackClick;
	}

}
