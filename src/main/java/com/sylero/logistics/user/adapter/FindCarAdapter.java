/*
 * Binds brief truck records from the inherited items list to rows of a truck search list. Each row
 * shows the plate, a type line, distance, insurance, order count, phone, verification badges, a
 * picture and a status marker. Taps on the appointment text and on the call area go to a
 * FindCarCallback with the row position, so the callback must be set before any row is tapped.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.TruckBriefDto;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.api.GeoUtils;
import com.sylero.logistics.user.api.ImageLoaderHelper;

public class FindCarAdapter extends BeanListAdapter<TruckBriefDto> {
	/**
	 * Receives appointment and call taps; set through setCallback.
	 */
	private FindCarCallback callback;
	private ImageLoader imageLoader;

	public FindCarAdapter(Context context) {
		super(context);
		this.imageLoader = ImageLoaderHelper.getLoader(context);
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		ViewHolder vh;
		// Only a new row is inflated and has its twelve views looked up; later binds reuse the
		// holder kept in the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_find_car, null);
			vh.carId = (TextView) convertView.findViewById(R.id.car_id_txt);
			vh.carType = (TextView) convertView
					.findViewById(R.id.car_type_txt);
			vh.distance = (TextView) convertView
					.findViewById(R.id.car_distance_txt);
			vh.insurance = (TextView) convertView
					.findViewById(R.id.car_insurance_txt);
			vh.orderAmount = (TextView) convertView
					.findViewById(R.id.order_amount_txt);
			vh.phone = (TextView) convertView
					.findViewById(R.id.car_phone_txt);
			vh.carFlag = (ImageView) convertView
					.findViewById(R.id.car_id_flag_img);
			vh.driverFlag = (ImageView) convertView
					.findViewById(R.id.driver_id_flag_img);
			vh.returnCarImg = (ImageView) convertView.findViewById(R.id.return_car_img);
			vh.carLogo = (ImageView) convertView.findViewById(R.id.car_logo_img);
			vh.appointmentText = (TextView) convertView.findViewById(R.id.appointment_txt);
			vh.callPhoneLayout = (LinearLayout) convertView
					.findViewById(R.id.call_phone_lly);
			convertView.setTag(vh);
			
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TruckBriefDto truckBriefDto = items.get(position);
		String carIdStr = truckBriefDto.getlicensePlate();
		vh.carId.setText(carIdStr);
		// Type, length and weight codes are shifted by one before indexing the lookup arrays, so a
		// vehicle type of 0 reads vehicleTypes[1]; the three names are joined with two spaces.
		String cType = AppConstants.vehicleTypes[truckBriefDto.getVehicleType()+1];
		String cLength = AppConstants.vehicleLengths[truckBriefDto.getVehicleLengthType()+1];
		String cTons = AppConstants.vehicleWeights[truckBriefDto.getVehicleWeightType()+1];
		String carType = cType + "  " + cLength + "  " + cTons;
		vh.carType.setText(carType);
		// Distance comes from GeoUtils.distanceFromCurrent only when the truck has a coordinate
		// string; otherwise the label is hidden, so no stale distance remains.
		if (StringUtils.isNotEmpty(truckBriefDto.getCoordinate())) {
			String distance = "距离：" + GeoUtils.distanceFromCurrent(truckBriefDto.getCoordinate()) + "公里";
			vh.distance.setText(distance);
			vh.distance.setVisibility(View.VISIBLE);
		} else {
			vh.distance.setVisibility(View.GONE);
		}
		vh.insurance.setText("车辆投保：" + (truckBriefDto.getInsurance()) + "万");
		vh.orderAmount.setText("订单量：" + truckBriefDto.getOrderCount());
		// Belong type 1 shows the company phone and 2 shows the contact phone. Any other value
		// clears the phone text, so a recycled row does not keep another truck's number.
		if (truckBriefDto.getBelongType() == 1) {
			vh.phone.setText(truckBriefDto.getCompanyPhoneNumber());
		} else if (truckBriefDto.getBelongType() == 2) {
			vh.phone.setText(truckBriefDto.getContactPhoneNumber());
		} else {
			vh.phone.setText("");
		}
		// Each badge shows only when its flag equals the string "1"; any other value, null
		// included, hides it.
		if ("1".equals(truckBriefDto.getTruckOwnerVerificationFlag())) {
			vh.driverFlag.setVisibility(View.VISIBLE);
			vh.driverFlag.setImageResource(R.drawable.lg_identification_person_icon);
		} else {
			vh.driverFlag.setVisibility(View.GONE);
		}
		if ("1".equals(truckBriefDto.getTruckVerificationFlag())) {
			vh.carFlag.setVisibility(View.VISIBLE);
			vh.carFlag.setImageResource(R.drawable.lg_identification_car_icon);
		} else {
			vh.carFlag.setVisibility(View.GONE);
		}
		// The picture is requested only for a non-empty URL.
		if(StringUtils.isNotEmpty(truckBriefDto.getPictureUrl())) {
			imageLoader.displayImage(truckBriefDto.getPictureUrl(), vh.carLogo);
		}
		// Status 0 hides the status image; any other status shows it.
		if (truckBriefDto.getStatus() == 0) {
			vh.returnCarImg.setVisibility(View.GONE);
		} else {
			vh.returnCarImg.setVisibility(View.VISIBLE);
		}
		// Click listeners are replaced on every bind, so they pass the row's current position.
		vh.appointmentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onAppointment(position);
			}
		});
		vh.callPhoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onCallPhone(position);
			}
		});
	
		return convertView;
	}

	
	/**
	 * Caches the row's views in its tag so that binding skips findViewById.
	 */
	public final class ViewHolder {
		public TextView carId;
		public TextView carType;
		public TextView distance;
		public TextView insurance;
		public TextView orderAmount;
		public TextView phone;
		public ImageView driverFlag;
		public ImageView carFlag;
		public ImageView returnCarImg;
		public ImageView carLogo;
		public TextView appointmentText;
		public LinearLayout callPhoneLayout;
	}

	/**
	 * Each method gets the position of the tapped row within the adapter's items.
	 */
	public interface FindCarCallback {
		void onCallPhone(int pos);
		void onAppointment(int pos);
	}

	public FindCarCallback getCallback() {
		return callback;
	}

	public void setCallback(FindCarCallback findCarCallBack) {
		this.callback = findCarCallBack;
	}

}
