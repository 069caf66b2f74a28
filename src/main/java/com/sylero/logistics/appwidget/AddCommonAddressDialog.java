/*
 * A full-screen dialog where the user enters a common address: a province, city and area chosen in
 * a city popup, plus a detail address picked on a separate address-selection screen. The
 * constructor inflates the layout, binds annotated views and prefills from any address passed in.
 * setAddress takes a picked PoiBean and writes the chosen region and the POI into mAddress.
 * Confirm checks the fields and passes mAddress to the listener.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.annotation.view.ViewInjectUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.user.adapter.PoiAddressAdapter;
import com.sylero.logistics.user.activity.AddressSelectActivity;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.PoiBean;

public class AddCommonAddressDialog extends Dialog{
	
	
	/** 当前Activity */
	private Activity context;
	
	private View view;
	
	/**
	 * The click value matches the public method slectCityClickEvent below, so the two names must
	 * stay in step.
	 */
	@ViewInject(id=R.id.setting_city_txt,click="slectCityClickEvent")
	private TextView selectCityTxt;//选择城市
	@ViewInject(id=R.id.address_details_txt)
	private TextView addressDetailTxt;
	
	@ViewInject(id=R.id.dialog_cancel,click="cancelClickEvent")
	private LinearLayout cancelLly;
	@ViewInject(id=R.id.dialog_confirm,click="confirmClickEvent")
	private LinearLayout confirmLly;
	
	
	private PoiAddressAdapter sendAdrSelectadapter;
	
	/**
	 * These hold the region picked in this dialog, kept apart from mAddress. They reach mAddress
	 * only through setAddress, so choosing a new region alone does not change the object that
	 * confirm returns.
	 */
	private String mCity = "";
	private String mArea = "";
	private String mProvince = "";
	
	private CommonUsesAddress mAddress = new CommonUsesAddress();
	
	/**
	 * A non-null address object from the caller replaces the default one. Later edits modify it in
	 * place, and confirm hands it back.
	 */
	public AddCommonAddressDialog(final Activity context,CommonUsesAddress address) {
		super(context, R.style.Dialog);
		this.context = context;
		// With a null address, the default empty object is edited and returned instead.
		if (address != null) {
			this.mAddress = address;
		}
		view = LayoutInflater.from(context).inflate(R.layout.add_common_address_dialog, null);
		setContentView(view);
		// Injection must follow setContentView, because the annotated fields are looked up inside
		// the inflated view; before this they are null.
		ViewInjectUtils.inject(this, view);
		
		if (mAddress != null) {
			// The region is shown only when all three parts are non-empty, for example "P  C  A"
			// joined by two spaces; otherwise mCity, mProvince and mArea stay "".
			if (StringUtils.isNotEmpty(mAddress.getProvince()) && StringUtils.isNotEmpty(mAddress.getCity()) && StringUtils.isNotEmpty(mAddress.getArea())) {
				String str = mAddress.getProvince() + "  " + mAddress.getCity() + "  " + mAddress.getArea();
				mCity  = mAddress.getCity();
				mProvince = mAddress.getProvince();
				mArea = mAddress.getArea();
				selectCityTxt.setText(str);
			}
			if (StringUtils.isNotEmpty(mAddress.getAddress())) {
				addressDetailTxt.setText(mAddress.getAddress());
			}
		}
		
		addressDetailTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AddressSelectActivity.class);
				intent.putExtra("CITY",mCity);
				// Uses request code 9. The CITY extra is mCity, which is "" until a region is
				// known.
				context.startActivityForResult(intent, 9);				
			}
		});
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	public void setAddress(PoiBean poiBean)
	{
		// A null POI is ignored and leaves the text and mAddress unchanged.
		if (poiBean != null) {
			addressDetailTxt.setText(poiBean.getName());
			// The region comes from the dialog's fields, not from the POI, so the stored address
			// joins the last picked region with the POI's name and coordinate.
			mAddress.setProvince(mProvince);
			mAddress.setCity(mCity);
			mAddress.setArea(mArea);
			mAddress.setAddress(poiBean.getName());
			mAddress.setCoordinate(poiBean.getAddLonLat());
		}
	}
	
	public void slectCityClickEvent(View view) {
		// The popup starts from the stored region and falls back, field by field, to
		// AppConstants.currentLocation when a part is empty.
		String province =  mAddress.getProvince();
		String city =  mAddress.getCity();
		String area =  mAddress.getArea();
		
		if (StringUtils.isEmpty(province) && AppConstants.currentLocation != null) {
			province =  AppConstants.currentLocation.getProvince();
		}
		
		if (StringUtils.isEmpty(city) && AppConstants.currentLocation != null) {
			city =  AppConstants.currentLocation.getCity();
		}
		
		if (StringUtils.isEmpty(area) && AppConstants.currentLocation != null) {
			area =  AppConstants.currentLocation.getDistrict();
		}
		
		SelectCityPopupWidow cityPopupWindow = new SelectCityPopupWidow(context,province,city,area);
		// The callback updates only the label and the m-fields; mAddress waits for setAddress.
		cityPopupWindow.setCallback(new SelectCityPopupWidow.SelectCityCallBack() {

			@Override
			public void returnCity(String province,String city,
					String area, String areacode) {
				String addr = province + "  " + city + "  " + area;
				selectCityTxt.setText(addr);
				mCity = city;
				mProvince = province;
				mArea = area;			
			}
		});
		// 显示窗口
		cityPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		
		// The detail text is cleared as soon as the popup opens, even if no region is then picked,
		// so confirm fails until a new address is set; mAddress itself keeps its old address.
		addressDetailTxt.setText("");
	}
	
	public void cancelClickEvent(View view){
		dismiss();
	}
	
	public void confirmClickEvent(View view){
		if (StringUtils.isEmpty(selectCityTxt.getText())) {
			ToastUtils.showShort(context,"省市区未选择！");
			return;
		}
		
		if (StringUtils.isEmpty(addressDetailTxt.getText())) {
			ToastUtils.showShort(context,"具体地址不能为空！");
			return;
		}
		
		// The shown detail text, trimmed, must equal mAddress's address, so only text from the
		// prefill or from setAddress passes.
		if (StringUtils.isNotEmpty(mAddress.getAddress())) {
			if (!mAddress.getAddress().equals(addressDetailTxt.getText().toString().trim()) ) {
				ToastUtils.showShort(context,"发货具体地址错误，只支持系统提供地址！");
				return;
			}
		}
		
		// A listener must be set before confirm. The dialog is not dismissed here.
		onClickListener.onClickConfirmListener(mAddress);
	}
	
	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();

		window.setAttributes(windowWM);
		DisplayMetrics metric = new DisplayMetrics();
		// The window is sized to the activity display's full pixel width and height.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）

		window.setLayout(width, height);
		window.setGravity(Gravity.CENTER);

		super.show();
	}

	private OnDialogClickListener onClickListener;
	
	public void setOnDialogClickListener(OnDialogClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}
	
	public interface OnDialogClickListener
	{
		void onClickConfirmListener(CommonUsesAddress address);
	}
}
