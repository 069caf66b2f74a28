/*
 * Binds each Order awaiting confirmation to an item_wait_confirm row, reusing rows through a view
 * holder kept in the view's tag. getView shows the order number, route, cargo details, remark and
 * intended shipping date. The price entry shows only for statuses 0 and 1, and the quote icon
 * blinks while AppConstants.messages holds a message for the order. A remaining-time text counts
 * from now to the end of the intended arrival day. Taps on cancel and view-price pass the row
 * position to the WaitConfirmCallBack set through setCallBack.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvabex.lib.utils.TimeUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderAddressDto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 待确认订单列表Adapter
 * 
 */
public class WaitConfirmAdapter extends BeanListAdapter<Order> {
	/**
	 * Receives the row actions. The click handlers call it directly, so it must be set before any
	 * row is tapped.
	 */
	private WaitConfirmCallBack callBack;

	public WaitConfirmCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(WaitConfirmCallBack callBack) {
		this.callBack = callBack;
	}

	public WaitConfirmAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WaitConfirmViewHolder vh;
		if (convertView == null) {
			vh = new WaitConfirmViewHolder();
			convertView = View.inflate(context, R.layout.item_wait_confirm,
					null);
			vh.orderNumTxt = (TextView) convertView.findViewById(R.id.order_num_txt);
			vh.orderRemainingTimeTxt = (TextView) convertView
					.findViewById(R.id.order_remaining_time_txt);
			vh.cancelOrderTxt = (TextView) convertView.findViewById(R.id.cancel_order_txt);
			vh.orderAddressTxt = (TextView) convertView.findViewById(R.id.order_address_txt);
			vh.orderDetailTxt = (TextView) convertView.findViewById(R.id.order_detail_txt);
			vh.orderDeliveryTimeTxt = (TextView) convertView
					.findViewById(R.id.order_delivery_time_txt);
			vh.orderRemarkTxt = (TextView) convertView.findViewById(R.id.order_remark_txt);
			vh.lookPriceLly = (FrameLayout) convertView.findViewById(R.id.look_price_lly);
			vh.msgRedPointImg = (ImageView) convertView.findViewById(R.id.msg_red_point_img);
			vh.waybillQuoteImg = (ImageView) convertView.findViewById(R.id.waybill_quote_img);
			convertView.setTag(vh);
		} else {
			vh = (WaitConfirmViewHolder) convertView.getTag();
		}

		Order order = items.get(position);
		// The order number is shown bare, without a label.
		vh.orderNumTxt.setText(order.getOrderNo());
		
        /*============Set Address===================*/
		List<OrderAddressDto> addressList = order.getAddressArr();
		String startStr = "";
		String endStr = "";
		// businessType "1" sets the start and "2" the end, each as province, a space and city, and
		// a later match replaces an earlier one. The joined text is written only after the status
		// and countdown steps.
		for (int i = 0; i < addressList.size(); i++) {
			OrderAddressDto address = addressList.get(i);
			if ("1".equals(address.getBusinessType())) {
				startStr = address.getProvince() + " " + address.getCity();
			} else if ("2".equals(address.getBusinessType())) {
				endStr = address.getProvince() + " " + address.getCity();
			}
		}
		// The price views show for status 0 or 1 only, and are hidden again on a recycled row.
		switch(order.getStatus()){
		 case 0:
		 case 1:
			    vh.lookPriceLly.setVisibility(View.VISIBLE);
			    vh.waybillQuoteImg.setVisibility(View.VISIBLE);
		         break;
		 default:
			    vh.lookPriceLly.setVisibility(View.GONE);
			    vh.waybillQuoteImg.setVisibility(View.GONE);
		         break;
		}
		
		// A new animation is built on every bind. It fades the quote icon from fully opaque to
		// transparent over 500 ms, then back, and repeats forever.
		Animation anim = new AlphaAnimation(1f, 0f);  
		anim.setDuration(500);  
		anim.setInterpolator(new LinearInterpolator());  
		anim.setRepeatCount(Animation.INFINITE);  
		anim.setRepeatMode(Animation.REVERSE);
		vh.waybillQuoteImg.setAnimation(anim);
		
		boolean quoteFlag = false;
		// quoteFlag becomes true when any message's order id equals this order's id. The loop
		// keeps scanning after a match, which does not change the result.
		for (int i = 0; i < AppConstants.messages.size(); i++) {
			if (order.getId().equals(AppConstants.messages.get(i).getOrderId())) {
				quoteFlag = true;
			}
		}
		
		// With no matching message, the animation is cancelled and cleared from the icon and the
		// red point is hidden. Only orders with a pending message keep blinking.
		if (quoteFlag) {
			vh.msgRedPointImg.setVisibility(View.VISIBLE);
		} else {
			anim.cancel();
			vh.waybillQuoteImg.clearAnimation();
			vh.msgRedPointImg.setVisibility(View.GONE);
		}
		
		Date currentDate = new Date();
		Date orderDate = null;
		// The intended arrival value is parsed with hour 24 appended. SimpleDateFormat is lenient
		// by default and rolls hour 24 over to 00:00 of the next day, so the target is the end of
		// that date. If parsing fails, the target is now itself.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
		try {
			orderDate = dateFormat.parse(order.getIntentArriveDatetime() + " 24");
		} catch (ParseException e) {
			orderDate = currentDate;
		}
		long[] times = TimeUtils.getTimeDifference(currentDate, orderDate);
		// The text is days and hours, days alone, or hours alone. When only times[2] is positive
		// it is rounded up to 1小时. For example, {2,5,…} gives 2天5小时, {2,0,…} gives 2天 and {0,0,30}
		// gives 1小时. Anything else shows 已超时.
		if (times[0] > 0) {
			if (times[1] > 0) {
				vh.orderRemainingTimeTxt.setText(times[0] + "天" + times[1] + "小时");
			} else {
				vh.orderRemainingTimeTxt.setText(times[0] + "天");
			}
		} else if (times[1] > 0) {
			vh.orderRemainingTimeTxt.setText(times[1] + "小时");
		} else if (times[2] > 0) {
			vh.orderRemainingTimeTxt.setText("1小时");
		} else {
			vh.orderRemainingTimeTxt.setText("已超时");
		}
		String addressStr = startStr + " - " + endStr;
		vh.orderAddressTxt.setText(addressStr);
		/*============Set Address===================*/

        /*============Set Order Details===================*/
		String sourceType = AppConstants.cargoTypes[order.getGoodsType()]; // 货物类型
		String sourceWeight = order.getEstimateWeight() + "吨"; //货物估计重量
		String sourceSize = order.getEstimateVolume() + "立方米"; //货物估计体积
		// vehicleType is shifted by one before indexing, so -1 selects vehicleTypes[0] and gets 车型
		// appended, while 2 selects vehicleTypes[3].
		String carType = AppConstants.vehicleTypes[order.getVehicleType()+1]; //车辆类型
		if (order.getVehicleType()==-1){
			carType = carType + "车型";
		}
		String orderDetails = sourceType + " " + sourceWeight + " " + sourceSize
				+ " " + carType;
		vh.orderDetailTxt.setText(orderDetails);
		/*==========Set Order Details===================*/

        /*============Set Remark===================*/
		String remarkStr = "备注:" + order.getRemark();
		vh.orderRemarkTxt.setText(remarkStr);
		/*============Set Remark===================*/

        /*============Set Arrive Day===================*/
		String deliveryTimeStr = "发货时间：" + order.getIntentShippingDate();
		vh.orderDeliveryTimeTxt.setText(deliveryTimeStr);
		/*============Set Arrive Day===================*/
		/*============Set Listener===================*/
		vh.cancelOrderTxt.setVisibility(View.INVISIBLE);
		vh.cancelOrderTxt.setOnClickListener(new View.OnClickListener() {// 取消订单

					@Override
					public void onClick(View v) {
						callBack.onCancelClick(position);
					}
				});
		
		// Forwards the position for viewing quotes. The frame is only visible for status 0 or 1.
		vh.lookPriceLly.setOnClickListener(new View.OnClickListener() {// 查看报价

			@Override
			public void onClick(View v) {
				callBack.onLookPriceClick(position);
			}
		});
		/*============Set Listener===================*/
		return convertView;
	}

	/**
	 * 控件复用类，同时减缓数据刷新
	 * 
	 */
	public final class WaitConfirmViewHolder {

		/**
		 * Looked up once per inflated row and reused on every later bind of that row.
		 */
		public TextView orderNumTxt;
		public TextView orderRemainingTimeTxt;
		public TextView cancelOrderTxt;
		public TextView orderAddressTxt;
		public TextView orderRemarkTxt;
		public TextView orderDetailTxt;
		public TextView orderDeliveryTimeTxt;
		public FrameLayout lookPriceLly;
		public ImageView msgRedPointImg;
		public ImageView waybillQuoteImg;

	}

	/**
	 * Both methods receive the list position of the tapped row, not the Order itself.
	 */
	public interface WaitConfirmCallBack {
		void onCancelClick(int position);		    // 取消订单
		void onLookPriceClick(int position);		// 查看报价
	}
}
