/*
 * Screen shown while an order waits for quotes, tied to the ORDER_ID and INTENT_SP_TYPE intent
 * extras. A broadcast receiver, registered in onCreate and unregistered in onDestroy, updates the
 * quote count from AppConstants.messages whenever a matching quote broadcast arrives. The "get
 * more quote" action calls cancelOrder. On success it hides its own button, sets spType to "1",
 * and chains addMapData then updateOrderAddress, using the first address of
 * AppConstants.pendingOrder. The "look at quotes" action hands the order id, type, map id and
 * pending addresses to QuoteActivity.
 */
package com.sylero.logistics.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.ToastUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.MapDataOperationBackBean;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.api.AmapDataApi;

public class WaitOrderReceivingActivity extends BaseActivity implements
		View.OnClickListener {

	private TopView topView;
	private TextView searchNumTxt;
	private LinearLayout searchResultLly;
	private LinearLayout getMoreQuoteLly;
	private LinearLayout lookQuoteLly;
	/**
	 * "1" means the get-more-quote row is hidden. onCreate replaces this with the intent extra,
	 * which is null when absent; the "1".equals check then shows the row.
	 */
	private String spType = "1";
	private String orderId = "";

	/**
	 * Created only by registerQuoteReceiver, whose null check keeps it from being registered
	 * twice.
	 */
	private QuoteReceiver receiver;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_wait_order);
		spType = getIntent().getStringExtra("INTENT_SP_TYPE");
		orderId = getIntent().getStringExtra("ORDER_ID");
		topView = (TopView) findViewById(R.id.top_view_custom);
		searchNumTxt = (TextView) findViewById(R.id.search_num_txt);
		searchResultLly = (LinearLayout) findViewById(R.id.search_result_lly);
		getMoreQuoteLly = (LinearLayout) findViewById(R.id.get_more_quote_lly);
		lookQuoteLly = (LinearLayout) findViewById(R.id.look_quote_lly);

		// Registered before the views are configured so no quote broadcast is missed; onDestroy
		// unregisters it.
		registerQuoteReceiver();

		topView.setShowFlag(1);
		topView.setRightStr("完成");
		topView.setTextStr("等待接单");
		topView.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onRightTxtClick() {
				WaitOrderReceivingActivity.this.finish();
			}

			@Override
			public void onRightImgClick() {

			}

			@Override
			public void onLeftTxtClick() {
				WaitOrderReceivingActivity.this.finish();
			}

			@Override
			public void onLeftImgClik() {

			}
		});
		if ("1".equals(spType)) {
			getMoreQuoteLly.setVisibility(View.GONE);
		} else {
			getMoreQuoteLly.setVisibility(View.VISIBLE);
		}
		searchResultLly.setOnClickListener(this);
		getMoreQuoteLly.setOnClickListener(this);
		lookQuoteLly.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 15 matches the startActivityForResult call in onClick. Result 16 puts the
		// screen into the same state as a successful getMoreQuote.
		if (requestCode == 15
				&& resultCode == 16) {
			spType = "1";
			getMoreQuoteLly.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_more_quote_lly:
			getMoreQuote();
			break;
		case R.id.look_quote_lly:
			Intent intent = new Intent(context, QuoteActivity.class);
			intent.putExtra("ORDER_ID", orderId);
			intent.putExtra("INTENT_SP_TYPE", spType);
			intent.putExtra("MAPID", getIntent().getStringExtra("MAPID"));
			// The Order passed on carries only the address list copied from
			// AppConstants.pendingOrder, so pendingOrder must be set before this screen is used.
			Order order = new Order();
			order.setAddressArr(AppConstants.pendingOrder.getAddressArr());
			intent.putExtra("OrderDto", order);
			// This activity finishes right after starting QuoteActivity.
			startActivityForResult(intent, 15);
			finish();
			break;

		default:
			break;
		}
	}

	private void getMoreQuote() {
		// Created lazily and reused on later clicks. onFinishResponse dismisses it after either
		// outcome.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.show();
		UserApi.cancelOrder(context, orderId, new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object response) {
				handleResponse((BaseResponseDto<String>) response);
			}

			public void handleResponse(BaseResponseDto<String> response) {
				// Only flag 1 counts as success. Every other flag, and any network error, shows
				// the same failure toast and leaves spType and the button unchanged.
				if (response.getFlag() == 1) {
					getMoreQuoteLly.setVisibility(View.GONE);
					spType = "1";
					// Uses element 0 of the pending order's address list for both the coordinate
					// and the address text, so that list must not be empty.
					AmapDataApi.addMapData(
							context,
							orderId,
							5,
							AppConstants.pendingOrder.getAddressArr().get(0)
									.getCoordinate(),
							AppConstants.pendingOrder.getAddressArr().get(0)
									.getAddress(), new AmapDataApi.MapDataListener() {

								@Override
								public void onSuccess(MapDataOperationBackBean backBean) {
									// Second step of the chain: the map id returned by addMapData
									// is written back to the order with the same first address's
									// coordinate, province, city and area. This listener overrides
									// no callbacks.
									UserApi.updateOrderAddress(
											context,
											orderId,
											backBean.getMapID(),
											AppConstants.pendingOrder
													.getAddressArr().get(0)
													.getCoordinate(),
											AppConstants.pendingOrder
													.getAddressArr().get(0)
													.getProvince(),
											AppConstants.pendingOrder
													.getAddressArr().get(0)
													.getCity(),
											AppConstants.pendingOrder
													.getAddressArr().get(0)
													.getArea(),
											new SimpleResponseLister<BaseResponseDto<String>>() {

											});
								}

								// A failure in the map step produces no message. The success toast
								// below is shown right after cancelOrder succeeds, without waiting
								// for this chain.
								@Override
								public void onFailure() {

								}
							});
					ToastUtils.showShort(context, "订单已经发送给更多的企业和个人司机！");
				} else {
					ToastUtils.showShort(context, "发送失败");
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showShort(context, "发送失败");
			}

			@Override
			public void onFinishResponse() {
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * Runs on the main thread, so it can update searchNumTxt directly. synchronized locks this
	 * receiver instance.
	 */
	private class QuoteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (this) {
				String cOrderId = intent.getStringExtra("orderId");
				int cType = intent.getIntExtra("type", -1);
				// Reacts only to broadcasts whose orderId extra equals this screen's order and
				// whose type is 0. A missing type reads as -1 and is ignored.
				if (cOrderId.equals(orderId) && cType == 0) {
					// count the quotes received so far for this order
					int count = 0;
					// The count is recomputed from every stored message on each broadcast, not
					// incremented. For example, with three messages of which two carry this
					// orderId, the text becomes "2".
					for (int i = 0; i < AppConstants.messages.size(); i++) {
						if (orderId
								.equals(AppConstants.messages.get(i).getOrderId())) {
							count++;
						}
					}
					searchNumTxt.setText(count + "");
				}
			}
		}
	}

	/**
	 * Listens for the "com.sylero.logistics.quote" action. Repeated calls do nothing once a
	 * receiver exists.
	 */
	public void registerQuoteReceiver() {
		if (receiver == null) {
			receiver = new QuoteReceiver();
			IntentFilter infoFilter = new IntentFilter(
					"com.sylero.logistics.quote");
			context.registerReceiver(receiver, infoFilter);
		}
	}

}
