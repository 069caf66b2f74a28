/*
 * Shows the logged-in user's under-way orders as a paged list with pull-to-refresh, and lets the
 * user track an order, confirm its receipt or cancel it. Pages come from UserApi.getUserOrders and
 * are appended to the adapter. A pull-to-refresh or a loading-view retry clears the adapter before
 * loading, while the list footer asks for the next page. Row actions go to the server through
 * updateOrderStatus, which drops the order's row on success. The details screen reports back
 * through onActivityResult, which acts on the row stored in selectedPosition.
 */
package com.sylero.logistics.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.user.adapter.UnderWayAdapter;
import com.sylero.logistics.user.activity.LogisticsTrackingActivity;
import com.sylero.logistics.user.activity.OrderDetailsActivity;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseFragment;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.db.dao.MessageDao;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.List;

/**
 * 进行中订单fragment
 * 
 */
public class OrderListUnderWayFragment extends BaseFragment {
	private PtrClassicFrameLayout ptrFrame;
	private XLoadingView loadingView;
	private UnderWayAdapter adapter;
	private ListView listView;
	/**
	 * Created on first use by updateOrderStatus and reused for every later status update.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Row the user last opened or acted on; onActivityResult removes this row when the details
	 * screen returns result 12.
	 */
	private int selectedPosition = 0;
	private XListViewFooter footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a user logged in, that user's stored messages of types 1 and 2 are deleted each
		// time the fragment is created; with no user, nothing is deleted.
		if (AppConstants.currentUser != null) {
			MessageDao messageDao = new MessageDao(mActivity);
			messageDao.deleteByUuidAndType(AppConstants.currentUser.getId(), 1);
			messageDao.deleteByUuidAndType(AppConstants.currentUser.getId(), 2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fragment_order_list, null);
		listView = (ListView) contentView.findViewById(R.id.list_view);
		ptrFrame = (PtrClassicFrameLayout) contentView
				.findViewById(R.id.ptr_frame);
		loadingView = (XLoadingView) contentView.findViewById(R.id.xloadingview);

		adapter = new UnderWayAdapter(mActivity);
		listView.setAdapter(adapter);
		adapter.setCallBack(new UnderWayAdapter.UnderWayCallBack() {

			@Override
			public void onTruckClick(int position) {
				Intent intent = new Intent(mActivity,
						LogisticsTrackingActivity.class);
				// The numeric id becomes a string by concatenation with an empty string.
				intent.putExtra("orderId", adapter
						.getItemAt(position).getId() + "");
				startActivity(intent);
			}

			@Override
			public void onReceiveClick(final int position) {
				// updateOrderStatus removes the row of the order it sent, whatever row is selected
				// when the reply arrives.
				selectedPosition = position;
				final MyCommonDialog dialog=new MyCommonDialog(mActivity,"您要确认收货吗？");
				dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener() {
						dialog.dismiss();
						// The order is looked up by position only when the user confirms, so it is
						// whatever order holds that row at that moment.
						Order order = adapter.getItemAt(position);
						int index = -1;
						// Every message of this order is removed.
						for (int i = AppConstants.arrivalMessages.size() - 1; i >= 0; i--) {
							if (order.getId().equals(
									AppConstants.arrivalMessages.get(i)
											.getOrderId())) {
								AppConstants.arrivalMessages.remove(i);
								index = i;
							}
						}
						// index stays -1 unless a message was removed, so the adapter is redrawn
						// only when the shared list actually changed.
						if (index >= 0) {
							adapter.notifyDataSetChanged();
						}
						// Status "6" is sent for a receipt confirmation; "7" comes from
						// showCancelDialog.
						updateOrderStatus(order, "6");
					}

					@Override
					public void onClickCancelListener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			@Override
			public void onCancelClick(int pos) {
				selectedPosition = pos;
				showCancelDialog(pos);
			}
		});

		footer = new XListViewFooter(mActivity);
		// The footer is added after setAdapter, and ListView then counts it as an extra row. It is
		// not selectable, so positions handed to getItemAt come from real orders, not from the footer.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Every scroll event is passed to the footer, whose load-more listener set below
				// asks for the next page.
				footer.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadOrders();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored so that a result 12 from the details screen removes this row.
				selectedPosition=position;
				Order order = adapter.getItemAt(position);
				// For a delayed order, its delay messages are dropped from the shared list before
				// the details screen opens.
				if (order.getDelayFlag() == 1) {
					int index = -1;
					for (int i = AppConstants.delayMessages.size() - 1; i >= 0; i--) {
						if (order.getId().equals(
								AppConstants.delayMessages.get(i)
										.getOrderId())) {
							AppConstants.delayMessages.remove(i);
							index = i;
						}
					}
					if (index >= 0) {
						adapter.notifyDataSetChanged();
					}

				}
				Intent intent = new Intent(mActivity, OrderDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				// This list sends ORDER_TYPE 2 to the details screen.
				bundle.putInt("ORDER_TYPE", 2);
				intent.putExtras(bundle);
				// Request code 14 is the one onActivityResult checks before removing a row.
				startActivityForResult(intent, 14);
			}
		});
		
		LogisticsHeaderView header = new LogisticsHeaderView(mActivity);
		// Full width, height of its content.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, 15, 0, 10);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list itself can no longer scroll up, that
				// is, when it is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Load-more is turned off while the list is refilled; loadOrders turns it back on
				// only after it receives a full page.
				footer.disableLoadMore(); footer.showNormal();
				adapter.clear();
				loadOrders();
			}
		});

		// 出现loading
		loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				adapter.clear();
				loadOrders();
			}
		});
		// Called last, once adapter, footer and refresh frame exist, since the retry listener
		// above clears the adapter and loads orders using all of them.
		loadingView.retry();
		return contentView;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 12 for request 14 removes a row. For example, opening row 3 and coming back
		// with 12 removes row 3.
		switch (resultCode) {
		case 12:
			if (requestCode==14) {
				adapter.removeAt(selectedPosition);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// Whatever the result, an empty list hides the footer.
		if (adapter.getCount() == 0) {
			footer.hideFooter();
		}
	}
	
	/**
	 * Fetches the next page of orders for the current user and appends them. The page number comes
	 * from adapter.getPageCount(), and "2" is sent where the waiting list sends "1".
	 */
	private void loadOrders() {
		if (AppConstants.currentUser != null) {
			UserApi.getUserOrders(mActivity, AppConstants.currentUser.getId()
					+ "", "2", adapter.getPageCount() + "",
					new SimpleResponseLister() {

						public void handleResponse(BaseResponseDto<List<Order>> resp) {
							// Only flag 1 counts as success; any other flag shows the failed state
							// and adds nothing.
							if (resp.getFlag() == 1) {
								adapter.addItems(resp.getContent());
								loadingView.resetLoading();
								footer.showNormal();
								footer.showFooter();
								// A page shorter than the page size ends paging. If getPageSize()
								// were 10, a reply of 7 orders shows the finished footer, and a
								// reply of 10 enables loading more.
								if (resp.getContent().size() < adapter
										.getPageSize()) {
									footer.showFinished();
								} else {
									footer.enableLoadMore(); footer.showNormal();
								}
							} else {
								loadingView.showFailed();
							}
						};

						@Override
						public void onSuccussResponse(Object response) {
							// The reply is cast unchecked to a list of orders.
							handleResponse((BaseResponseDto<List<Order>>) response);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							loadingView.showFailed(); footer.showFailed();
						}

						@Override
						public void onFinishResponse() {
							// Ends the pull-to-refresh animation, and an empty list hides the
							// footer.
							ptrFrame.refreshComplete();
							if (adapter.getCount() == 0) {
								footer.hideFooter();
							}
						}
					});
		} else {
			// With no logged-in user, nothing is requested. The refresh is stopped here so the
			// header does not stay pulled down.
			loadingView.showFailed();
			ptrFrame.refreshComplete();
			ToastUtils.showShort(mActivity, "用户未登录,请先登录！");
		}
	}

	private void showCancelDialog(final int pos) {
		final MyCommonDialog dialog = new MyCommonDialog(mActivity,
				"您确认取消订单吗？");
		dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
			@Override
			public void onClickConfirmListener() {
				dialog.dismiss();
				// The order is read by position when the user confirms the dialog.
				Order order = adapter.getItemAt(pos);
				updateOrderStatus(order, "7");
			}

			@Override
			public void onClickCancelListener() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends a new status for one order while a loading dialog is shown. Success removes that order
	 * object from the adapter's list, so the row removed does not depend on selectedPosition. Each
	 * outcome shows a toast named for the status, "6" or "7".
	 */
	private void updateOrderStatus(final Order order, final String status) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity);
		}
		loadingDialog.show();
		UserApi.updateOrderStatus(mActivity, order.getId(), status,
				new SimpleResponseLister() {

					public void handleResponse(BaseResponseDto<String> json) {
						if (json != null) {
							if (json.getFlag() == 1) {
								// The row removed is that of the order that was sent.
								adapter.getItems().remove(order);
								adapter.notifyDataSetChanged();
								// A cancel or a receive confirmation that empties the list
								// hides the footer.
								if (adapter.getCount() == 0) {
									footer.hideFooter();
								}
								if ("7".equals(status)) {
									ToastUtils.showShort(mActivity, "取消订单成功");
								} else if ("6".equals(status)) {
									ToastUtils.showShort(mActivity, "确认收货成功");
								}
							} else {
								if ("7".equals(status)) {
									ToastUtils.showShort(mActivity, "取消订单失败");
								} else if ("6".equals(status)) {
									ToastUtils.showShort(mActivity, "确认收货失败");
								}
							}
						}
					};

					@Override
					public void onSuccussResponse(Object response) {
						handleResponse((BaseResponseDto<String>) response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors show the same failure toast as a reply whose flag is not
						// 1.
						if ("7".equals(status)) {
							ToastUtils.showShort(mActivity, "取消订单失败");
						} else if ("6".equals(status)) {
							ToastUtils.showShort(mActivity, "确认收货失败");
						}
					}

					@Override
					public void onFinishResponse() {
						// The loading dialog is closed here, not in the success or error branches.
						loadingDialog.dismiss();
					}
				});
	}
}
