/*
 * Shows logistics companies from a list passed in at construction. Each row shows the name, logo,
 * read-only rating, served vehicle types, vehicle count, order count and contact phone. Tapping a
 * row's appointment area starts RushDeliveryActivity for that company directly, with no callback
 * to the host. Logos load through the shared image loader.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.activity.RushDeliveryActivity;
import com.sylero.logistics.user.bean.LogisticsBriefDto;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.api.ImageLoaderHelper;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as given, not copied; count, item lookup and binding all read it, and the item id is
	 * the position.
	 */
	private List<LogisticsBriefDto> logisticsList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public LogisticsAdapter(Context context,
			List<LogisticsBriefDto> logisticsList) {
		this.context = context;
		this.logisticsList = logisticsList;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoaderHelper.getLoader(context);
	}

	@Override
	public int getCount() {
		return logisticsList.size();
	}

	@Override
	public Object getItem(int position) {
		return logisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its eight views are cached in a holder in the tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_common_logistics, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.logistics_name_txt);
			holder.logoImg = (ImageView) convertView
					.findViewById(R.id.logistics_logo_img);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.quote_ratingbar);
			holder.carTypeText = (TextView) convertView
					.findViewById(R.id.car_type_txt);
			holder.carAmountText = (TextView) convertView
					.findViewById(R.id.car_amount_txt);
			holder.orderAmountText = (TextView) convertView
					.findViewById(R.id.order_amount_txt);
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.logistics_phone_number_txt);
			holder.appointmentLayout = (LinearLayout) convertView.findViewById(R.id.appointment_lly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(logisticsList.get(position).getName());
		// With no logo URL the image is cleared, so a recycled row does not keep the logo of a
		// previous company.
		if (StringUtils.isNotEmpty(logisticsList.get(position).getLogoUrl())) {
			imageLoader.displayImage(logisticsList.get(position).getLogoUrl(),
					holder.logoImg);
		} else {
			// Cancelling first stops a load still running for this recycled view from landing
			// after the clear.
			imageLoader.cancelDisplayTask(holder.logoImg);
			holder.logoImg.setImageDrawable(null);
		}
		// Five stars in 0.5 steps give ten steps in all, so a rank of 4.5 fills four and a half
		// stars; the user cannot change it.
		holder.ratingBar.setMax(10);
        holder.ratingBar.setNumStars(5);
        holder.ratingBar.setStepSize(0.5f);
        holder.ratingBar.setIsIndicator(true);
		holder.ratingBar.setRating(logisticsList.get(position).getRank());
		// With no type list, the car type text is cleared, so a recycled row does not keep it.
		if (logisticsList.get(position).getVehicleTypeList() != null) {
			StringBuffer sb = new StringBuffer();
			Integer[] typeArr = logisticsList.get(position).getVehicleTypeList();
			// Each type code is shifted by one before indexing vehicleTypes, and the names are
			// joined by the Chinese list comma. The loop breaks before appending after the last
			// name, so types [0, 2] give vehicleTypes[1]、vehicleTypes[3], and an empty array
			// leaves just the label.
			for (int i = 0; i < typeArr.length; i++) {
				sb.append(AppConstants.vehicleTypes[typeArr[i]+1]);
				if (i == typeArr.length - 1) {
					break;
				}
				sb.append("、");
			}
			holder.carTypeText.setText("车型：" + sb.toString());
		} else {
			holder.carTypeText.setText("");
		}
		String cartext = "车辆数量：" + logisticsList.get(position).getVehicleCount() + "辆";
		holder.carAmountText.setText(cartext);
		String orderText = "订单量：" + logisticsList.get(position).getOrderCount();
		holder.orderAmountText.setText(orderText);
		holder.phoneText
				.setText(logisticsList.get(position).getContactPhoneNumber());
		// The listener is reset on each bind, so the id it sends belongs to the row's current
		// company; INTENT_SP_TYPE 2 and LOGISTICS_ID are the extras RushDeliveryActivity receives.
		holder.appointmentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RushDeliveryActivity.class);
				intent.putExtra("INTENT_SP_TYPE", 2);
				intent.putExtra("LOGISTICS_ID", logisticsList.get(position).getLogisticsId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		private TextView nameText;
		private ImageView logoImg;
		private RatingBar ratingBar;
		private TextView carTypeText;
		private TextView carAmountText;
		private TextView orderAmountText;
		private TextView phoneText;
		private LinearLayout appointmentLayout;
	}
}
