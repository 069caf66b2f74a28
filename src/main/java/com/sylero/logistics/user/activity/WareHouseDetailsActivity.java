/*
 * Detail screen for one warehouse, read from the serializable "warehouse" extra. Each text view is
 * filled with a labeled value, and the call row shows a confirm dialog before dialing the contact
 * number. Without the extra, the views keep their layout contents and the call row does nothing.
 */
package com.sylero.logistics.user.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.WarehouseDto;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.api.GeoUtils;

public class WareHouseDetailsActivity extends BaseActivity {

	private TopView topView;
	private ImageView logoImg;
	private TextView nameTxt;
	private TextView typeTxt;
	private TextView distanceTxt;
	private TextView addressTxt;
	private TextView areaTxt;
	private TextView phoneTxt;
	private TextView introduceTxt;

	private LinearLayout callPhoneLly;

	private ImageLoader imageLoader;
	private WarehouseDto warehouse = null;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_warehouse_details);
		// Shared loader from ImageLoaderHelper, used only for the logo below.
		imageLoader = ImageLoaderHelper.getLoader(context);
		warehouse = (WarehouseDto) getIntent().getSerializableExtra("warehouse");
		topView = (TopView) findViewById(R.id.top_view_custom);
		logoImg = (ImageView) findViewById(R.id.warehouse_logo_img);
		nameTxt = (TextView) findViewById(R.id.warehouse_name_txt);
		typeTxt = (TextView) findViewById(R.id.warehouse_type_txt);
		distanceTxt = (TextView) findViewById(R.id.warehouse_distance_txt);
		addressTxt = (TextView) findViewById(R.id.warehouse_address_txt);
		areaTxt = (TextView) findViewById(R.id.warehouse_area_txt);
		phoneTxt = (TextView) findViewById(R.id.warehouse_phone_txt);
		introduceTxt = (TextView) findViewById(R.id.warehouse_introduce_txt);

		callPhoneLly = (LinearLayout) findViewById(R.id.call_phone_lly);
		callPhoneLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no warehouse extra there is no number to call, as in the field setup further
				// down.
				if (warehouse == null) {
					return;
				}
				// The dialog text is the label followed by the warehouse contact number.
				final MyCommonDialog dialog = new MyCommonDialog(context, "联系客服："
						+ warehouse.getContactPhoneNumber());
				dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {

					@Override
					public void onClickConfirmListener() {
						// Confirm closes the dialog before PhoneUtils dials the same number;
						// cancel only closes it.
						dialog.dismiss();
						PhoneUtils.callPhone(context, warehouse.getContactPhoneNumber());
					}

					@Override
					public void onClickCancelListener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		topView.setShowFlag(2);
		topView.setTextStr("仓储详情");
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
				WareHouseDetailsActivity.this.finish();
			}
		});

		// Every field below depends on the extra, so the whole block is skipped when it is absent.
		if (warehouse != null) {
			nameTxt.setText(warehouse.getName());
			// With an empty picture URL no load is started, and the logo keeps whatever the layout
			// gives it.
			if (StringUtils.isNotEmpty(warehouse.getPictureUrl())) {
				imageLoader.displayImage(warehouse.getPictureUrl(), logoImg);
			}
			String address = "地址：" + warehouse.getAddress();
			addressTxt.setText(address);
			// getType() is used directly as an index into AppConstants.warehouseTypes, so it must
			// lie between 0 and the array length minus one; type 0 shows the first entry.
			String type = "类型："
					+ AppConstants.warehouseTypes[warehouse.getType()];
			typeTxt.setText(type);
			// Distance from the current position is shown only when a coordinate string exists,
			// with the kilometre unit appended. Otherwise the view keeps its layout text.
			if (StringUtils.isNotEmpty(warehouse.getCoordinate())) {
				String distance = "距离："
						+ GeoUtils.distanceFromCurrent(warehouse.getCoordinate())
						+ "千米";
				distanceTxt.setText(distance);
			}
			// Acreage is shown as-is with the square-metre unit appended.
			String area = warehouse.getAcreage() + "平方米";
			areaTxt.setText(area);
			String phone = warehouse.getContactPhoneNumber();
			phoneTxt.setText(phone);
			// The introduction is parsed as HTML, so any markup it contains is rendered as
			// formatting, not shown as text.
			introduceTxt.setText(Html.fromHtml(warehouse.getIntroduction()));
		}
	}
}
