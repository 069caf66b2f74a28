/*
 * Shows a single logistics company, looked up by the id passed in the launching intent, inside a
 * pull-to-refresh list. Pull-to-refresh and the loading view's retry both clear the adapter and
 * call loadLogistics, which fetches the company detail and turns it into one brief list item.
 * Tapping the row opens LogisticsCarActivity, and its send-goods button opens RushDeliveryActivity
 * only when a user is logged in.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.FindLogisticsAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.LogisticsBriefDto;
import com.sylero.logistics.user.bean.LogisticsDetailDto;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAppointmentActivity extends BaseActivity {

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;
	@ViewInject(id = R.id.list_view)
	private ListView listView;
	@ViewInject(id = R.id.ptr_frame)
	private PtrClassicFrameLayout ptrFrame;
	@ViewInject(id = R.id.xloadingview)
	private XLoadingView loadingView;

	private FindLogisticsAdapter adapter;
	/**
	 * Read once from the intent extra "logisticsId" and sent unchanged with every fetch; it is
	 * null if the extra is absent.
	 */
	private String logisticsId;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_logistics_appointment);
		logisticsId = getIntent().getStringExtra("logisticsId");
		initTopView();
		adapter = new FindLogisticsAdapter(context);
		listView.setAdapter(adapter);
		adapter.setCallBack(new FindLogisticsAdapter.FindLogisticsCallBack() {
			
			@Override
			public void onSendGoodsClick(int pos) {
				// AppConstants.currentUser is set by a successful login, so a null value here
				// means no one is signed in.
				if (AppConstants.currentUser != null) {
					Intent in = new Intent(context, RushDeliveryActivity.class);
					in.putExtra("INTENT_SP_TYPE", 2);
					// pos is the adapter position, so the id comes from the same brief item the
					// row displays.
					in.putExtra("LOGISTICS_ID", adapter.getItemAt(pos).getLogisticsId());
					startActivity(in);
				} else {
					ToastUtils.showShort(context, "用户未登录,请先登录！");
				}
			}
		});
		LogisticsHeaderView header = new LogisticsHeaderView(this);
		// The header spans the full width and wraps its height.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, 15, 0, 10);
		ptrFrame.setHeaderView(header);
		// Registering the header as a UI handler lets it receive the pull and refresh state
		// changes it draws.
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Delegates to the library's default test, so a pull starts a refresh only when
				// the list cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Clearing first keeps a refresh from appending a second copy of the single
				// company item.
				adapter.clear();
				loadLogistics();
			}
		});
		loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				adapter.clear();
				loadLogistics();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both extras are taken from the tapped row, so the next screen receives the id
				// and name of that item.
				Intent in = new Intent(context, LogisticsCarActivity.class);
				in.putExtra("logisticsId", adapter.getItemAt(position)
						.getLogisticsId());
				in.putExtra("logisticsName", adapter.getItemAt(position)
						.getName());
				startActivity(in);
			}
		});

		// Starting the loading view triggers onRetry, which performs the first fetch. No separate
		// initial load call is needed.
		loadingView.retry();

	}

	private void initTopView() {
		topView.setShowFlag(2);
		topView.setTextStr("找物流");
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
				finish();
			}
		});
	}

	private void loadLogistics() {
		UserApi.getLogisticsDetail(context,
				logisticsId,
				new SimpleResponseLister() {

					@Override
					public void onFinishResponse() {
						// Retracts the pull header whether the load came from a pull or from the
						// loading view's retry.
						ptrFrame.refreshComplete();
						
					}
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccussResponse(Object obj) {
						handleResponse((BaseResponseDto<LogisticsDetailDto>) obj);
					}

					@Override
					public void onErrorResponse(VolleyError error) {

						loadingView.showFailed();
					}

					public void handleResponse(
							BaseResponseDto<LogisticsDetailDto> response) {
						// Only flag 1 fills the list. Any other flag shows the error view, which
						// offers a retry through onRetry.
						if (response.getFlag() == 1) {
							LogisticsDetailDto logistics = response
									.getContent();
							// The adapter works with LogisticsBriefDto lists, so the needed detail
							// fields are copied into a brief object and wrapped in a one-element
							// list.
							LogisticsBriefDto logisticsBriefDto  = new LogisticsBriefDto();
							logisticsBriefDto.setCity(logistics.getCity());
							logisticsBriefDto.setComplexRanking(logistics.getComplexRanking());
							logisticsBriefDto.setContactPhoneNumber(logistics.getContactPhoneNumber());
							logisticsBriefDto.setLogisticsId(logistics.getLogisticsId());
							logisticsBriefDto.setLogoUrl(logistics.getLogoUrl());
							logisticsBriefDto.setName(logistics.getName());
							logisticsBriefDto.setOrderCount(logistics.getOrderCount());
							logisticsBriefDto.setRank(logistics.getRank());
							logisticsBriefDto.setVehicleCount(logistics.getVehicleCount());
							logisticsBriefDto.setVehicleTypeList(logistics.getVehicleTypeList());
							List<LogisticsBriefDto> logisticsList = new ArrayList<LogisticsBriefDto>();
							logisticsList.add(logisticsBriefDto);
							adapter.addItems(logisticsList);
							// Reached only after the item has been added to the adapter.
							loadingView.resetLoading();
						} else {
							loadingView.showFailed();
						}
					}
				});
	}
}
