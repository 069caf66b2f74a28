/*
 * Lists WarehouseDto entries in item_warehouse rows as a plain BaseAdapter over the list given to
 * the constructor, reusing rows through a view holder kept in the view's tag. Each bind shows the
 * name, the logo through the shared ImageLoader, the type, the distance from the current location,
 * the area and the phone number. It also wires the phone area to a confirmation dialog that dials
 * the number on confirm.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.user.api.GeoUtils;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.WarehouseDto;

import java.util.List;

/**
 * 仓库列表适配器
 * 
 */
public class WarehouseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept as passed in. getCount, getItem, getView and the click handlers read this list at the
	 * moment they run.
	 */
	private List<WarehouseDto> warehouses;
	private LayoutInflater inflater;
	/**
	 * Obtained once from ImageLoaderHelper and shared by every row for loading logos by URL.
	 */
	private ImageLoader imageLoader;

	public WarehouseAdapter(Context context, List<WarehouseDto> warehouses) {
		this.context = context;
		this.warehouses = warehouses;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoaderHelper.getLoader(context);
	}

	@Override
	public int getCount() {
		return warehouses.size();
	}

	@Override
	public Object getItem(int position) {
		return warehouses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with a warehouse when the list order
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WarehouseViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new WarehouseViewHolder();
			// The row is inflated without a parent, and its views are looked up only once.
			// Recycled rows reuse the holder from the tag.
			convertView = inflater.inflate(R.layout.item_warehouse, null);
			viewHolder.warehouseLogoImg = (ImageView) convertView
					.findViewById(R.id.warehouse_logo_img);
			viewHolder.warehouseNameTxt = (TextView) convertView
					.findViewById(R.id.warehouse_name_txt);
			viewHolder.warehouseTypeTxt = (TextView) convertView
					.findViewById(R.id.warehouse_type_txt);
			viewHolder.warehouseDistanceTxt = (TextView) convertView
					.findViewById(R.id.warehouse_distance_txt);
			viewHolder.warehouseAddressTxt = (TextView) convertView
					.findViewById(R.id.warehouse_address_txt);
			viewHolder.warehouseAreaTxt = (TextView) convertView
					.findViewById(R.id.warehouse_area_txt);
			viewHolder.warehousePhoneTxt = (TextView) convertView
					.findViewById(R.id.warehouse_phone_txt);
			viewHolder.callPhoneLly = (LinearLayout) convertView
					.findViewById(R.id.call_phone_lly);
			// Set only at creation, because the setting stays on the view when the row is reused.
			viewHolder.warehouseAddressTxt.setSingleLine(true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WarehouseViewHolder) convertView.getTag();
		}
		viewHolder.warehouseNameTxt.setText(warehouses.get(position).getName()); //名字
		// With no picture URL the image view goes back to the layout's default picture, so a
		// recycled row does not keep the previous warehouse's logo.
		if (StringUtils.isNotEmpty(warehouses.get(position).getPictureUrl())) {
			imageLoader.displayImage(warehouses.get(position).getPictureUrl(),
					viewHolder.warehouseLogoImg);
		} else {
			imageLoader.cancelDisplayTask(viewHolder.warehouseLogoImg);
			viewHolder.warehouseLogoImg.setImageResource(R.drawable.lg_img_load_fail_default);
		}
		String address = "地址：" + warehouses.get(position).getAddress();
		viewHolder.warehouseAddressTxt.setText(address); //地址
		// The warehouse type indexes AppConstants.warehouseTypes directly, so it must lie within
		// that array's bounds.
		String type = "类型：" + 
				AppConstants.warehouseTypes[warehouses.get(position).getType()];
		viewHolder.warehouseTypeTxt.setText(type); //类型
		// With no coordinate the distance text is cleared, so a recycled row does not keep the old
		// distance.
		if (StringUtils.isNotEmpty(warehouses.get(position).getCoordinate())) {
			// The coordinate string goes to GeoUtils, and its result is shown with the 千米 unit
			// appended.
			String distance = "距离：" + GeoUtils
					.distanceFromCurrent(warehouses.get(position).getCoordinate()) + "千米";
			viewHolder.warehouseDistanceTxt.setText(distance); //距离
		} else {
			viewHolder.warehouseDistanceTxt.setText("");
		}
		// The area value is shown with 平方米 appended.
		String area = warehouses.get(position).getAcreage() + "平方米";
		viewHolder.warehouseAreaTxt.setText(area); //面积
		String phone = warehouses.get(position).getContactPhoneNumber();
		viewHolder.warehousePhoneTxt.setText(phone); //电话
		// The dialog text and the dialled number are both read from the list when the area is
		// tapped, using the position captured in this bind.
		viewHolder.callPhoneLly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final MyCommonDialog dialog = 
						new MyCommonDialog(context, "联系客服：" +
				                    warehouses.get(position).getContactPhoneNumber());
				dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {

							@Override
							public void onClickConfirmListener() {
								// The dialog is dismissed before the call is started through
								// PhoneUtils.
								dialog.dismiss();
								PhoneUtils.callPhone(context, 
										warehouses.get(position)
				                            .getContactPhoneNumber()); //拨打电话
							}

							@Override
							public void onClickCancelListener() {
								// Cancelling only closes the dialog and dials nothing.
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		return convertView;
	}

	public final class WarehouseViewHolder {
		/**
		 * The fields are private but reachable from getView, because the holder is an inner class
		 * of the adapter.
		 */
		private ImageView warehouseLogoImg;
		private TextView warehouseNameTxt;
		private TextView warehouseTypeTxt;
		private TextView warehouseDistanceTxt;
		private TextView warehouseAddressTxt;
		private TextView warehouseAreaTxt;
		private TextView warehousePhoneTxt;
		private LinearLayout callPhoneLly;
	}

}
