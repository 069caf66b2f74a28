/*
 * Nearby-warehouse list built in two requests. loadMapIds fetches up to 20 nearby map entries for
 * a cloud type and joins their ids with "|" into warehouseIds. loadWarehouses then fetches the
 * warehouses for those ids and refills the list backing the adapter. Pull-to-refresh and the
 * loading view's retry both clear the list and restart this chain with cloud type 2. Tapping a row
 * opens WareHouseDetailsActivity with the row's WarehouseDto serialized under "warehouse".
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.WarehouseAdapter;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.MapBean;
import com.sylero.logistics.user.bean.MapResponseDto;
import com.sylero.logistics.user.bean.WarehouseDto;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.ArrayList;
import java.util.List;

public class WareHouseActivity extends BaseActivity {

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;
	@ViewInject(id = R.id.list_view)
	private ListView listView;
	@ViewInject(id = R.id.ptr_frame)
	private PtrClassicFrameLayout ptrFrame;
	@ViewInject(id = R.id.xloadingview)
	private XLoadingView loadingView;

	private WarehouseAdapter adapter;
	/**
	 * Written by loadMapIds just before it calls loadWarehouses, which sends it as the id filter.
	 */
	private String warehouseIds = "";
	/**
	 * The same list instance is given to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged. Replacing the reference would disconnect the adapter.
	 */
	private List<WarehouseDto> warehouses = new ArrayList<WarehouseDto>();
	/**
	 * Never changed in this class, so every request asks for page 1.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_warehouse_list);
		setupTopView();

		adapter = new WarehouseAdapter(context, warehouses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WarehouseDto warehouse = warehouses.get(position);
				Intent intent = new Intent(context,
						WareHouseDetailsActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("warehouse", warehouse);
				intent.putExtras(data);
				startActivity(intent);
			}
		});

		LogisticsHeaderView header = new LogisticsHeaderView(this);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, 15, 0, 10);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pulling starts a refresh only when the list cannot scroll further up, so a pull
				// in mid-list scrolls instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The list is emptied before the request, so a failed or empty reload leaves the
				// screen blank rather than showing stale rows.
				warehouses.clear();
				adapter.notifyDataSetChanged();
				loadMapIds(2);
			}
		});

		loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {

			@Override
			public void onRetry() {
				warehouses.clear();
				adapter.notifyDataSetChanged();
				loadMapIds(2);
			}
		});
		// onCreate makes no request directly. Loading starts through the loading view's retry,
		// whose listener is set just above.
		loadingView.retry();
	}

	private void setupTopView() {
		topView.setShowFlag(2);
		topView.setTextStr("仓储");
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
				WareHouseActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending Volley requests tagged with this activity, so their callbacks do not
		// reach the views after the screen is gone.
		VolleyHelper.getInstance(context).cancelAll(this);
	}

	/**
	 * Must run after loadMapIds has set warehouseIds. It is only called from there.
	 */
	private void loadWarehouses() {
		UserApi.getWarehouses(context, warehouseIds, new SimpleResponseLister() {
			@Override
			public void onSuccussResponse(Object o) {
				handleWarehouses((BaseResponseDto<List<WarehouseDto>>) o);
			}

			public void handleWarehouses(
					BaseResponseDto<List<WarehouseDto>> response) {
				if (response.getFlag() == 1) {
					// Null or empty content keeps the current rows, which refresh or retry have
					// already cleared, and still ends the loading state.
					if (response.getContent() != null
							&& response.getContent().size() > 0) {
						warehouses.clear();
						warehouses.addAll(response.getContent());
						adapter.notifyDataSetChanged();
					}
					loadingView.resetLoading();
				} else {
					loadingView.showFailed();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingView.showFailed();
			}

			@Override
			public void onFinishResponse() {
				// Ends the pull-to-refresh animation whether the request succeeded or failed.
				ptrFrame.refreshComplete();
			}
		});
	}

	/**
	 * cloudType is passed straight to the request, and the page size is 20. Every end of this
	 * chain either calls loadWarehouses, which finishes the refresh itself, or calls
	 * refreshComplete here.
	 */
	public void loadMapIds(int cloudType) {
		UserApi.getNearbyMapBeans(context, pageNo, 20, cloudType,
				new SimpleResponseLister() {
					@Override
					public void onSuccussResponse(Object o) {
						handleMapResponse((MapResponseDto<List<MapBean>>) o);
					}

					public void handleMapResponse(
							MapResponseDto<List<MapBean>> response) {
						// Status 1 is success; any other status shows the failed state.
						if (response.getStatus() == 1) {
							List<MapBean> list = response.getDatas();
							// join the map ids with "|" for the warehouse query
							StringBuilder builder = new StringBuilder();
							// Example: ids "a", "b", "c" give "a|b|c". The loop appends "|" only
							// when another id follows, and one id gives just "a".
							if (list.size() > 0) {
								if (list.size() == 1) {
									builder.append(list.get(0).get_id());
								} else {
									for (int i = 0; i < list.size(); i++) {
										builder.append(list.get(i).get_id());
										if (i + 1 != list.size()) {
											builder.append("|");
										}
									}
								}
								warehouseIds = builder.toString();
								loadWarehouses();
							} else {
								// No nearby entries: loading ends with an empty list and no
								// warehouse request is made.
								loadingView.resetLoading();
								ptrFrame.refreshComplete();
							}
						} else {
							loadingView.showFailed();
							ptrFrame.refreshComplete();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingView.showFailed();
						ptrFrame.refreshComplete();
					}
				});
	}

}
