/*
 * Builds list rows for finished orders: who carried the order, the route from pickup to delivery
 * city, a cargo summary, and whether the order has been rated. Rows reuse their ViewHolder through
 * the view tag. Each row's three action areas report only the row position to the
 * OrderActionListener given by setListener, which must be set before any of them is tapped. spType
 * chooses between a logistics-company line and a car-owner line, and only the company case shows
 * the apply-logistics action.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.StringUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderAddressDto;

import java.util.List;

public class FinishOrderAdapter extends BeanListAdapter<Order> {

	/**
	 * Receiver of the three row actions; it stays null until setListener is called.
	 */
	private OrderActionListener listener;

	public FinishOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Order order;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_finish, null);
			holder.orderAddressTxt = (TextView) convertView.findViewById(R.id.order_address_txt);
			holder.orderDetailTxt = (TextView) convertView.findViewById(R.id.order_detail_txt);
			holder.applicationLogisticsLly = (LinearLayout) convertView.findViewById(R.id.application_logistics_lly);
			holder.shippingAgainLly = (LinearLayout) convertView.findViewById(R.id.shipping_again_lly);
			holder.appraiseLly = (LinearLayout) convertView.findViewById(R.id.appraise_lly);
			holder.appraiseTxt = (TextView) convertView.findViewById(R.id.appraise_txt);
			holder.companyNameLl = (LinearLayout) convertView.findViewById(R.id.lg_company_name_ll);
			holder.companyNameTxt = (TextView) convertView.findViewById(R.id.lg_company_name_txt);
			holder.carOwnerLl = (LinearLayout) convertView.findViewById(R.id.lg_car_owner_ll);
			holder.carOwnerTxt = (TextView) convertView.findViewById(R.id.lg_car_owner_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		order = items.get(position);
		// Type 1 shows the company line with the apply action, type 2 the car-owner line without
		// it; any other value changes none of these views. The label prefix is always added, so an
		// empty name still shows "物流：" or "车主：".
		switch (order.getSpType()) {
			case 1:
				StringBuilder companyName = new StringBuilder();
				companyName.append("物流：");
				if (StringUtils.isNotEmpty(order.getSpName())) {
					companyName.append(order.getSpName());
				}
				holder.companyNameTxt.setText(companyName);
				holder.companyNameLl.setVisibility(View.VISIBLE);
				holder.carOwnerLl.setVisibility(View.GONE);
				holder.applicationLogisticsLly.setVisibility(View.VISIBLE);
				break;
			case 2:
				StringBuilder carOwnerName = new StringBuilder();
				carOwnerName.append("车主：");
				if (StringUtils.isNotEmpty(order.getSpName())) {
					carOwnerName.append(order.getSpName());
				}
				holder.carOwnerTxt.setText(carOwnerName);
				holder.companyNameLl.setVisibility(View.GONE);
				holder.carOwnerLl.setVisibility(View.VISIBLE);
				holder.applicationLogisticsLly.setVisibility(View.GONE);
				break;
		}
		// The loop keeps the last address with businessType "1" as the start and the last with "2"
		// as the end, and skips any other type. With one of each, for example 浙江 杭州 and 上海 上海, the
		// text is "浙江 杭州 - 上海 上海"; with neither it is " - ". A null address list throws here.
		List<OrderAddressDto> addressList = order.getAddressArr();
		String startCity = "";
		String endCity = "";
		for (int i = 0; i < addressList.size(); i++) {
			OrderAddressDto address = addressList.get(i);
			if ("1".equals(address.getBusinessType())) {
				startCity = address.getProvince() + " " + address.getCity();
			} else if ("2".equals(address.getBusinessType())) {
				endCity = address.getProvince() + " " + address.getCity();
			}
		}
		String address = startCity + " - " + endCity;
		holder.orderAddressTxt.setText(address);

		// goodsType indexes cargoTypes directly, but vehicleType is offset by one, so a vehicle
		// code of -1 reads the first vehicle entry and then gets "车型" appended. Goods 0, weight 5,
		// volume 12 and vehicle -1 give "cargo0 5吨 12立方米 vehicle0车型".
		String sourceType = AppConstants.cargoTypes[order.getGoodsType()];
		String sourceWeight = order.getEstimateWeight() + "吨";
		String sourceSize = order.getEstimateVolume() + "立方米";
		String carType = AppConstants.vehicleTypes[order.getVehicleType() + 1];
		if (order.getVehicleType() == -1) {
			carType += "车型";
		}
		String sourceDetail = sourceType + " " + sourceWeight + " " + sourceSize + " " + carType;
		holder.orderDetailTxt.setText(sourceDetail);
		// Listeners are replaced on each bind and pass the position captured for this row.
		holder.applicationLogisticsLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onApplyLogisticsClick(position);
			}
		});

		holder.shippingAgainLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShippingAgainClick(position);
			}
		});

		// A non-null truck appraisal marks the order as rated; the appraise area stays clickable
		// in both states.
		if (order.getTruckAppraisal() != null) {
			holder.appraiseTxt.setText("已评价");
		} else {
			holder.appraiseTxt.setText("待评价");
		}

		holder.appraiseLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAppraiseClick(position);
			}
		});
		return convertView;
	}

	public OrderActionListener getListener() { return listener; }

	public void setListener(OrderActionListener finishCallback) {
		this.listener = finishCallback;
	}

	/**
	 * Implemented by the host screen; each method gets the adapter position of the tapped row.
	 */
	public interface OrderActionListener {
		public void onApplyLogisticsClick(int position);

		public void onShippingAgainClick(int position);

		public void onAppraiseClick(int position);
	}

	/**
	 * Looked-up child views of one finished-order row, kept as the row's tag.
	 */
	public final class ViewHolder {
		public TextView orderAddressTxt;
		public TextView orderDetailTxt;
		public LinearLayout applicationLogisticsLly;
		public LinearLayout shippingAgainLly;
		public LinearLayout appraiseLly;
		public TextView appraiseTxt;
		public LinearLayout companyNameLl;
		public TextView companyNameTxt;
		public LinearLayout carOwnerLl;
		public TextView carOwnerTxt;
	}

}
