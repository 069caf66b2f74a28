/*
 * Binds each in-transit Order to an item_underway row, reusing rows through a view holder kept in
 * the view's tag. getView reads the order at the position from items. It uses the order status to
 * choose which action views and date rows show, and spType to label the carrier as a logistics
 * company or a car owner. It then writes the route, cargo details, remark, dates and delay markers
 * as text. Taps on cancel, track and confirm-receive pass the row position to the UnderWayCallBack
 * set through setCallBack.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.StringUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderAddressDto;

import java.util.List;

/**
 * 在途订单列表适配器
 * 
 */
public class UnderWayAdapter extends BeanListAdapter<Order> {
	/**
	 * Receives the three row actions. The click handlers call it directly, so it must be set
	 * before any row is tapped.
	 */
	private UnderWayCallBack callBack;

	public UnderWayCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(UnderWayCallBack callBack) {
		this.callBack = callBack;
	}

	public UnderWayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UnderWayViewHolder vh;
		// A row is inflated and its views are looked up only when there is no view to reuse. A
		// recycled row reads the holder back from its tag instead of calling findViewById again.
		if (convertView == null) {
			vh = new UnderWayViewHolder();
			convertView = View.inflate(context, R.layout.item_underway, null);
			vh.deliveryStateTxt = (TextView) convertView.findViewById(R.id.delivery_state_txt);
			vh.logisticsTruckingTxt = (TextView) convertView
					.findViewById(R.id.logistics_trucking_txt);
			vh.cancelOrderTxt = (TextView) convertView.findViewById(R.id.cancel_order_txt);
			vh.orderNumTxt = (TextView) convertView.findViewById(R.id.order_num_txt);
			vh.orderAddressTxt = (TextView) convertView.findViewById(R.id.order_address_txt);
			vh.orderDetailTxt = (TextView) convertView.findViewById(R.id.order_detail_txt);
			vh.orderRemarkTxt = (TextView) convertView.findViewById(R.id.order_remark_txt);
			vh.arriveDayTxt = (TextView) convertView.findViewById(R.id.arrive_day_txt);
			vh.confirmReceiveBtn = (LinearLayout) convertView.findViewById(R.id.confirm_receive_btn);
			vh.waybillDelayImg = (ImageView) convertView.findViewById(R.id.waybill_delay_img);
			vh.waybillArrivalImg = (ImageView) convertView.findViewById(R.id.waybill_arrival_img);
			vh.delayReasonLly = (LinearLayout) convertView.findViewById(R.id.delay_reason_lly);
			vh.delayReasonTxt = (TextView) convertView.findViewById(R.id.delay_reason_txt);
			vh.lgCompanyNameLl = (LinearLayout) convertView.findViewById(R.id.lg_company_name_ll);
			vh.arriveDayLl = (LinearLayout) convertView.findViewById(R.id.arrive_day_ll);
			vh.orderDeliveryTimeLl = (LinearLayout) convertView.findViewById(R.id.order_delivery_time_ll);
			vh.currentAddressLl = (LinearLayout) convertView.findViewById(R.id.current_address_ll);
			vh.lgCompanyNameTxt = (TextView) convertView.findViewById(R.id.lg_company_name_txt);
			vh.lgCarOwnerLl = (LinearLayout) convertView.findViewById(R.id.lg_car_owner_ll);
			vh.lgCarOwnerTxt = (TextView) convertView.findViewById(R.id.lg_car_owner_txt);
			vh.orderDeliveryTimeTxt = (TextView) convertView.findViewById(R.id.order_delivery_time_txt);
			convertView.setTag(vh);
		} else {
			vh = (UnderWayViewHolder) convertView.getTag();
		}

		Order order = items.get(position);
		// The status is used directly as an index into AppConstants.orderStatuses, so it must lie
		// within that array's bounds.
		String orderStateStr = AppConstants.orderStatuses[order.getStatus()];
		vh.deliveryStateTxt.setText(orderStateStr); //运单状态
		// Cancel starts hidden but keeps its space. Each status case below then sets it to VISIBLE
		// or GONE.
		vh.cancelOrderTxt.setVisibility(View.INVISIBLE);
		// 根据订单状态设置控件显示
		switch(order.getStatus()){
		                // Status 2 shows cancel and the departure date. Statuses 3 and 4 show
		                // tracking and the expected arrival. Status 5 shows the expected arrival
		                // and confirm-receive. The current-address row is hidden in all four
		                // cases.
		                case 2:
		                   vh.cancelOrderTxt.setVisibility(View.VISIBLE);    // 取消订单
		                   vh.logisticsTruckingTxt.setVisibility(View.GONE);       // 查看物流
		                   vh.arriveDayLl.setVisibility(View.GONE);       // 预计到达时间
		    		       vh.orderDeliveryTimeLl.setVisibility(View.VISIBLE);    // 出发日期
		    		       vh.currentAddressLl.setVisibility(View.GONE);       // 当前地址
		    		       vh.confirmReceiveBtn.setVisibility(View.GONE);       // 确认收货
		                   break;
		                case 3:
		                   vh.cancelOrderTxt.setVisibility(View.GONE);       // 取消订单
		                   vh.logisticsTruckingTxt.setVisibility(View.VISIBLE);    // 查看物流
		                   vh.arriveDayLl.setVisibility(View.VISIBLE);    // 预计到达时间
		    		       vh.orderDeliveryTimeLl.setVisibility(View.GONE);       // 出发日期
		    		       vh.currentAddressLl.setVisibility(View.GONE);       // 当前地址
		    		       vh.confirmReceiveBtn.setVisibility(View.GONE);       // 确认收货   
		                   break;
		                case 4:
		                   vh.cancelOrderTxt.setVisibility(View.GONE);    // 取消订单
		                   vh.logisticsTruckingTxt.setVisibility(View.VISIBLE);       // 查看物流
		                   vh.arriveDayLl.setVisibility(View.VISIBLE);       // 预计到达时间
		    		       vh.orderDeliveryTimeLl.setVisibility(View.GONE);    // 出发日期
		    		       vh.currentAddressLl.setVisibility(View.GONE);       // 当前地址
		    		       vh.confirmReceiveBtn.setVisibility(View.GONE);       // 确认收货
		                   break;
		                case 5:
		                   vh.cancelOrderTxt.setVisibility(View.GONE);   // 取消订单
		                   vh.logisticsTruckingTxt.setVisibility(View.GONE);   // 查看物流
		                   vh.arriveDayLl.setVisibility(View.VISIBLE);    // 预计到达时间
		    		       vh.orderDeliveryTimeLl.setVisibility(View.GONE);       // 出发日期
		    		       vh.currentAddressLl.setVisibility(View.GONE);       // 当前地址
		                   vh.confirmReceiveBtn.setVisibility(View.VISIBLE);    // 确认收货
		                   break;
		}
		String orderNumStr = "订单号：" + order.getOrderNo();
		vh.orderNumTxt.setText(orderNumStr);

		// spType 1 shows the logistics-company row and hides the car-owner row, and 2 does the
		// reverse. In both cases the label is always set and the name is appended only when
		// non-empty, so an empty name shows just 物流： or 车主：.
		switch (order.getSpType()) {
		case 1://物流公司
			StringBuilder companyName = new StringBuilder("物流：");
			if (StringUtils.isNotEmpty(order.getSpName())) {
				companyName.append(order.getSpName());
			}
			vh.lgCompanyNameTxt.setText(companyName);
			vh.lgCompanyNameLl.setVisibility(View.VISIBLE);
			vh.lgCarOwnerLl.setVisibility(View.GONE);
			break;
		case 2://点对点车主
			StringBuilder carOwnerName = new StringBuilder("车主：");
			if (StringUtils.isNotEmpty(order.getSpName())) {
				carOwnerName.append(order.getSpName());
			}
			vh.lgCarOwnerTxt.setText(carOwnerName);
			vh.lgCompanyNameLl.setVisibility(View.GONE);
			vh.lgCarOwnerLl.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

        /*============Set Address===================*/
		List<OrderAddressDto> addressList = order.getAddressArr();
		String startStr = "";
		String endStr = "";
		// Scans every address. businessType "1" gives the start and "2" the end, each as province,
		// a space and city, and a later entry of the same type replaces an earlier one. A side
		// with no match stays empty: a start of "P C" and no end gives "P C - ".
		for (int i = 0; i < addressList.size(); i++) {
			OrderAddressDto address = addressList.get(i);
			if ("1".equals(address.getBusinessType())) {
				startStr = address.getProvince() + " " + address.getCity();
			} else if ("2".equals(address.getBusinessType())) {
				endStr = address.getProvince() + " " + address.getCity();
			}
		}
		String addressStr = startStr + " - " + endStr;
		vh.orderAddressTxt.setText(addressStr);
		/*============Set Address===================*/

        /*============Set Order Details===================*/
		String sourceType = AppConstants.cargoTypes[order.getGoodsType()]; // 货物类型
		String sourceWeight = order.getEstimateWeight() + "吨"; //货物估计重量
		String sourceSize = order.getEstimateVolume() + "立方米"; //货物估计体积
		// vehicleType is shifted by one before indexing, so -1 selects vehicleTypes[0] and 2
		// selects vehicleTypes[3]. Only for -1 is 车型 appended to the entry.
		String carType = AppConstants.vehicleTypes[order.getVehicleType()+1]; //车辆类型
		if (order.getVehicleType()==-1){
			carType = carType + "车型";
		}
		// Cargo type, weight in tons, volume in cubic metres and vehicle type are joined with
		// single spaces into one line.
		String orderDetails = sourceType + " " + sourceWeight + " " + sourceSize
				+ " " + carType;
		vh.orderDetailTxt.setText(orderDetails);
		/*==========Set Order Details===================*/

        /*============Set Remark===================*/
		String remarkStr = "备注:" + order.getRemark();
		vh.orderRemarkTxt.setText(remarkStr);
		/*============Set Remark===================*/

        /*============Set Arrive Day===================*/
		if (StringUtils.isNotEmpty(order.getShippingDate())) {
			// The actual shipping date is used when non-empty, otherwise the intended one. The
			// text goes into the departure-date row, which only status 2 makes visible.
			String deliveryDayStr = "出发日期：" + order.getShippingDate();
			vh.orderDeliveryTimeTxt.setText(deliveryDayStr);
		} else {
			String deliveryDayStr = "出发日期：" + order.getIntentShippingDate();
			vh.orderDeliveryTimeTxt.setText(deliveryDayStr);
		}
		// The arrival text always uses the intended arrival datetime. Its row is made visible for
		// statuses 3, 4 and 5.
		String dayStr = "到达日期：" + order.getIntentArriveDatetime();
		vh.arriveDayTxt.setText(dayStr);
		/*============Set Arrive Day===================*/
		/*============Set Listener===================*/
		// Listeners are set again on each bind so that a recycled row reports its current
		// position, not the one it was first created for.
		vh.cancelOrderTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is reported, so the callback reads the order at that position
				// itself.
				callBack.onCancelClick(position);
			}
		});

		vh.logisticsTruckingTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.onTruckClick(position);
			}
		});
		
		vh.confirmReceiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.onReceiveClick(position);
			}
		});

		// A delayFlag of 1 shows the delay icon and the reason row with its text. Any other value
		// hides both, so a recycled row does not keep a previous order's delay marker.
		if (order.getDelayFlag() == 1){
			vh.waybillDelayImg.setVisibility(View.VISIBLE);
			vh.delayReasonLly.setVisibility(View.VISIBLE);
			vh.delayReasonTxt.setText(order.getDelayDescription());
		}else {
			vh.waybillDelayImg.setVisibility(View.GONE);
			vh.delayReasonLly.setVisibility(View.GONE);
		}

		// The arrival icon depends on the same status 5 that shows confirm-receive.
		if (order.getStatus() == 5){
			vh.waybillArrivalImg.setVisibility(View.VISIBLE);
		}else {
			vh.waybillArrivalImg.setVisibility(View.GONE);
		}
		/*============Set Listener===================*/
		return convertView;
	}

	/**
	 * 控件复用类，同时减缓数据刷新
	 *
	 */
	public final class UnderWayViewHolder {
		/**
		 * Filled once when the row is inflated in getView, then reused for every later bind of
		 * that row.
		 */
		public TextView deliveryStateTxt;
		public TextView logisticsTruckingTxt;
		public TextView orderNumTxt;
		public TextView cancelOrderTxt;
		public TextView orderAddressTxt;
		public TextView orderDetailTxt;
		public TextView orderRemarkTxt;
		public TextView arriveDayTxt;
		public TextView lgCompanyNameTxt;
		public TextView lgCarOwnerTxt;
		public LinearLayout confirmReceiveBtn;//确认收货
		public ImageView waybillArrivalImg;//运单到达图标
		public ImageView waybillDelayImg;//运单延迟图标
		public LinearLayout delayReasonLly;//延迟布局
		public LinearLayout lgCompanyNameLl;//物流公司的Linear
		public LinearLayout lgCarOwnerLl;//车主的Linear
		public TextView delayReasonTxt ;//延迟原因
		public TextView orderDeliveryTimeTxt ;//出发日期或者发货时间
		public LinearLayout arriveDayLl ;//预计时间 布局
		public LinearLayout orderDeliveryTimeLl ;//出发日期 布局
		public LinearLayout currentAddressLl ;//當前地址 布局
	}

	/**
	 * Each method receives the list position of the tapped row, not the Order itself.
	 */
	public interface UnderWayCallBack {
		void onTruckClick(int position);		// 查看物流
		void onReceiveClick(int position); 	// 确认收货
		void onCancelClick(int position);       // 取消订单
	}
}
