/*
 * Builds list rows that each show one logistics company: name, logo, a read-only star rank,
 * vehicle types, vehicle and order counts, city and contact phone. getView inflates a row only
 * when the list hands it no view to reuse, and keeps the looked-up child views in a ViewHolder
 * stored as the row's tag, so later binds only refill data. Tapping the phone area opens a confirm
 * dialog that places the call. Tapping the send-goods area passes the row position to the
 * FindLogisticsCallBack given by setCallBack, which must be set before such a tap.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.LogisticsBriefDto;

/**
 * 查找物流Adapter
 * 加载条目标题信息
 * 		1.从布局文件中获取item_find_logistics的View
 * 		2.从类ViewHolder中以View.findViewById获取控件ID
 * 		3.使用ImageLoader将网络服务器上的图片填充进ImageView
 * 		4.找出控件，设置监听事件
 */
public class FindLogisticsAdapter extends BeanListAdapter<LogisticsBriefDto> {

	/**
	 * Shared loader from ImageLoaderHelper, fetched once per adapter and used for each row's logo.
	 */
	private ImageLoader imageLoader;
	/**
	 * Receiver of send-goods taps; it stays null until setCallBack is called.
	 */
	private FindLogisticsCallBack callBack;

	public FindLogisticsAdapter(Context context) {
		super(context);
		imageLoader = ImageLoaderHelper.getLoader(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LogisticsBriefDto logisticsBriefDto;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// First build of this row view: each child is looked up once here, so reused rows skip
			// findViewById.
			convertView = View.inflate(context, R.layout.item_find_logistics, null);
			holder.logisticsNameTxt = (TextView) convertView.findViewById(R.id.logistics_name_txt);
			holder.logoImg = (ImageView) convertView.findViewById(R.id.logistics_logo_img);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.lg_quote_ratingbar);
			holder.carTypeTxt = (TextView) convertView.findViewById(R.id.lg_car_type_txt);
			holder.carAmountTxt = (TextView) convertView.findViewById(R.id.lg_car_amount_txt);
			holder.orderCountTxt = (TextView) convertView.findViewById(R.id.lg_order_count_txt);
			holder.cityTxt = (TextView) convertView.findViewById(R.id.lg_city_txt);
			holder.phoneTxt = (TextView) convertView.findViewById(R.id.lg_phone_txt);
			holder.callPhoneLly = (LinearLayout) convertView.findViewById(R.id.call_phone_lly);
			holder.sendGoodsLly = (LinearLayout) convertView.findViewById(R.id.lg_send_goods_lly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so every view touched for one item must be set again, or cleared, for
		// the next.
		logisticsBriefDto = items.get(position);
		holder.logisticsNameTxt.setText(logisticsBriefDto.getName());
		// With no logo URL the ImageView is cleared, so a recycled row does not keep the logo of
		// another company.
		if (StringUtils.isNotEmpty(logisticsBriefDto.getLogoUrl())) {
			imageLoader.displayImage(logisticsBriefDto.getLogoUrl(), holder.logoImg);
		} else {
			imageLoader.cancelDisplayTask(holder.logoImg);
			holder.logoImg.setImageDrawable(null);
		}
		// The bar is set up again on every bind: five stars in half-star steps, and marked as an
		// indicator so the user cannot change the shown rank.
		holder.ratingBar.setMax(10);
		holder.ratingBar.setNumStars(5);
		holder.ratingBar.setStepSize(0.5f);
		holder.ratingBar.setIsIndicator(true);
		holder.ratingBar.setRating(logisticsBriefDto.getRank());
		// Vehicle codes are joined with "、". A null list clears the text so a reused row shows no
		// types from another company.
		if (logisticsBriefDto.getVehicleTypeList() != null) {
			StringBuffer vTypeBuffer = new StringBuffer();
			Integer[] vTypeArr = logisticsBriefDto.getVehicleTypeList();
			for (int i = 0; i < vTypeArr.length; i++) {
				// The table index is the code plus one, so a code of -1 reads the first entry;
				// codes {0, 2} read entries 1 and 3 and give "entry1、entry3".
				vTypeBuffer.append(AppConstants.vehicleTypes[vTypeArr[i] + 1]);
				// No separator is added after the last code, so one code gives just its name and
				// an empty array gives empty text.
				if (i == vTypeArr.length - 1) {
					continue;
				} else {
					vTypeBuffer.append("、");
				}
			}
			holder.carTypeTxt.setText(vTypeBuffer.toString());
		} else {
			holder.carTypeTxt.setText("");
		}
		holder.carAmountTxt.setText("车辆数目：" + logisticsBriefDto.getVehicleCount() + "辆");
		holder.orderCountTxt.setText("订单量：" + logisticsBriefDto.getOrderCount() + "单");
		holder.cityTxt.setText("所在地：" + logisticsBriefDto.getCity());
		holder.phoneTxt.setText(logisticsBriefDto.getContactPhoneNumber());
		// A new listener is set on each bind, replacing the one for the item this row showed
		// before; it captures this item's DTO, so the dialog shows and dials this row's number.
		holder.callPhoneLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MyCommonDialog dialog = new MyCommonDialog(context, "拨打：" + logisticsBriefDto.getContactPhoneNumber());
				dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener() {
						// The dialog is closed first, then the same number shown in its text is
						// handed to PhoneUtils.callPhone.
						dialog.dismiss();
						PhoneUtils.callPhone(context, logisticsBriefDto.getContactPhoneNumber());
					}

					@Override
					public void onClickCancelListener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		holder.sendGoodsLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time; this throws a NullPointerException if
				// no callback was set.
				callBack.onSendGoodsClick(position);
			}
		});
		return convertView;
	}

	public FindLogisticsCallBack getCallBack() { return callBack; }

	public void setCallBack(FindLogisticsCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Implemented by the host screen to react to a send-goods tap on the row at the given
	 * position.
	 */
	public interface FindLogisticsCallBack {
		public void onSendGoodsClick(int position);
	}

	/**
	 * Looked-up child views of one row, stored as the row's tag so reused rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView logisticsNameTxt;
		public ImageView logoImg;
		public RatingBar ratingBar;
		public TextView carTypeTxt;
		public TextView carAmountTxt;
		public TextView orderCountTxt;
		public TextView cityTxt;
		public TextView phoneTxt;
		public LinearLayout callPhoneLly;
		public LinearLayout sendGoodsLly;
	}

}
