/*
 * Shows the logged-in user's orders that are waiting for confirmation as a paged list with
 * pull-to-refresh, and lets the user view quotes for an order or cancel it. Loading and paging
 * follow the under-way list: pages from UserApi.getUserOrders are appended to the adapter, and a
 * refresh or retry clears the adapter first. selectedPosition is shared state. Row clicks and
 * callbacks set it, and both onActivityResult and a successful updateOrderStatus remove or change
 * the row it points to. Quote messages are removed from the database and from the shared
 * AppConstants lists as the user opens orders.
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
import android.widget.Toast;

import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.user.adapter.WaitConfirmAdapter;
import com.sylero.logistics.user.activity.OrderDetailsActivity;
import com.sylero.logistics.user.activity.QuoteActivity;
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
 * 待确认fragment
 * 
 */
public class OrderListWaitFragment extends BaseFragment {

	private PtrClassicFrameLayout ptrFrame;
	private XLoadingView loadingView;
	private WaitConfirmAdapter adapter;
	private ListView listView;
	/**
	 * Created on first use and reused for later status updates.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Row last opened or acted on. It is read later by onActivityResult and by the success handler
	 * of updateOrderStatus.
	 */
	private int selectedPosition = 0;
	private XListViewFooter footer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.fragment_order_list, null);
		listView = (ListView) contentView.findViewById(R.id.list_view);
		ptrFrame = (PtrClassicFrameLayout) contentView
				.findViewById(R.id.ptr_frame);
		loadingView = (XLoadingView) contentView.findViewById(R.id.xloadingview);

		adapter = new WaitConfirmAdapter(mActivity);
		listView.setAdapter(adapter);
		adapter.setCallBack(new WaitConfirmAdapter.WaitConfirmCallBack() {
			@Override
			public void onLookPriceClick(int pos) {// 查看报价

				// Stored so that the result the quote screen returns can act on this row.
				selectedPosition = pos;
				Order order = adapter.getItemAt(pos);
				// With no user or no order at this position, nothing happens and the quote screen
				// does not open.
				if (AppConstants.currentUser != null && order != null) {
					// Only status 1 clears the order's quote messages, both from the database and
					// from the shared in-memory list; every match goes from both.
					if (adapter.getItems().get(pos).getStatus() == 1) {
						int index = -1;
						for (int i = AppConstants.messages.size() - 1; i >= 0; i--) {
							if (order.getId().equals(
									AppConstants.messages.get(i).getOrderId())) {
								MessageDao dao = new MessageDao(mActivity);
								dao.deleteByUuidAndOrderId(
										AppConstants.currentUser.getId(),
										AppConstants.messages.get(i)
												.getOrderId());
								AppConstants.messages.remove(i);
								// index only records that something was removed, so the adapter is
								// notified just when the list changed.
								index = i;
							}
						}
						if (index >= 0) {
							adapter.notifyDataSetChanged();
						}
					}
					Intent intent = new Intent(mActivity, QuoteActivity.class);
					intent.putExtra("ORDER_ID", order.getId() + "");
					intent.putExtra("MAPID", order.getMapId());
					intent.putExtra("INTENT_SP_TYPE", order.getIntentSpType()+"");
					intent.putExtra("OrderDto", order);
					// Request code 15 is not checked in onActivityResult; results 8 and 16 act on
					// any request code.
					startActivityForResult(intent, 15);
					// 此处fragment启动activity并且返回值
				}
			}

			@Override
			public void onCancelClick(int pos) {// 取消订单
				selectedPosition = pos;
				showCancelDialog(pos);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition=position;
				Order order = adapter.getItemAt(position);
				// For a delayed order, its delay messages are dropped from the shared list before
				// the details screen opens.
				if(order.getDelayFlag()==1){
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
				// This list sends ORDER_TYPE 1 to the details screen and uses request code 13.
				bundle.putInt("ORDER_TYPE", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 13);
			}
		});
		
		footer = new XListViewFooter(mActivity);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events go to the footer, whose load-more listener below fetches the next
				// page.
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

		LogisticsHeaderView header = new LogisticsHeaderView(mActivity);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, 15, 0, 10);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Paging is switched off during a refresh and turned back on by loadOrders after a
				// full page.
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
		// Called after every listener is set, since the retry listener clears the adapter and
		// loads orders.
		loadingView.retry();
		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 8 removes the selected row for any request code, result 12 removes it only for
		// request 13, and result 16 marks the selected order's intentSpType as 1 and redraws it.
		switch (resultCode) {
		case 8://订单已经取消只需要删除订单即可
			adapter.removeAt(selectedPosition);
			break;
		case 12:
			if (requestCode ==13) {
				adapter.removeAt(selectedPosition);
			} 
			break;
		case 16:
			adapter.getItemAt(selectedPosition).setIntentSpType(1);
			adapter.notifyDataSetChanged();
			break;
		}
		// An empty list hides the footer after any result.
		if (adapter.getCount() == 0) {
			footer.hideFooter();
		}
	}

	/**
	 * Fetches the next page of waiting orders for the current user; "1" is sent where the
	 * under-way list sends "2".
	 */
	private void loadOrders() {
		if (AppConstants.currentUser!=null) {
			UserApi.getUserOrders(mActivity, AppConstants.currentUser.getId()
					+ "", "1", adapter.getPageCount() + "",
					new SimpleResponseLister() {
						public void handleResponse(BaseResponseDto<List<Order>> resp) {

							if (resp.getFlag() == 1) {
								adapter.addItems(resp.getContent());
								loadingView.resetLoading();
								footer.showNormal();
								footer.showFooter();
								// A page shorter than the page size shows the finished footer. For
								// example, with a page size of 10, a reply of 4 orders ends
								// paging, and a reply of 10 allows another page.
								if (resp.getContent().size() < adapter
										.getPageSize()) {
									footer.showFinished();
								} else {
									footer.enableLoadMore(); footer.showNormal();
								}
							} else {
								// Any flag other than 1 shows the failed state and leaves the list
								// unchanged.
								loadingView.showFailed();
							}
						};

						@Override
						public void onSuccussResponse(Object response) {
							handleResponse((BaseResponseDto<List<Order>>) response);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							loadingView.showFailed(); footer.showFailed();
						}

						@Override
						public void onFinishResponse() {
							// Ends the refresh animation, and hides the footer when no orders are
							// shown.
							ptrFrame.refreshComplete();
							if (adapter.getCount() == 0) {
								footer.hideFooter();
							}
						}
					});
		} else {
			// With no logged-in user, no request is sent and the refresh is stopped.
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
				// The order is read by position when the user confirms.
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
	 * Sends a new status for the given order, but only with a user logged in. On success, the row
	 * at selectedPosition, read when the reply arrives, is removed. For status "7", that row's
	 * stored messages are deleted from the database first, while the row still exists.
	 */
	private void updateOrderStatus(final Order order, final String status) {
		if (AppConstants.currentUser!=null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(mActivity);
			}
			loadingDialog.show();
			UserApi.updateOrderStatus(mActivity, order.getId(), status,
					new SimpleResponseLister() {

						public void handleResponse(BaseResponseDto<String> json) {
							if (json != null) {
								if (json.getFlag() == 1) {
									if ("7".equals(status)) {
										MessageDao messageDao = new MessageDao(
												mActivity);
										messageDao
												.deleteByUuidAndOrderId(
														AppConstants.currentUser
																.getId(),
														adapter.getItemAt(
																selectedPosition)
																.getId()
																+ "");
										Toast.makeText(mActivity, "取消订单成功",
												Toast.LENGTH_SHORT).show();
									}
									// Removal goes by selectedPosition, not by the order argument.
									adapter.removeAt(selectedPosition);
									if (adapter.getCount() == 0) {
										footer.hideFooter();
									}
									adapter.notifyDataSetChanged();
								} else {
									if ("7".equals(status)) {
										Toast.makeText(mActivity, "取消订单失败",
												Toast.LENGTH_SHORT).show();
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
							// Only status "7" shows a failure toast on a network error; other
							// statuses fail silently.
							if ("7".equals(status)) {
								Toast.makeText(mActivity, "取消订单失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinishResponse() {
							// The loading dialog is closed here rather than in the success or
							// error branches.
							loadingDialog.dismiss();
						}
					});
		} else {
			// With no user logged in, no request is sent and no loading dialog appears.
			ToastUtils.showShort(mActivity, "用户未登录,请先登录！");
		}
	}

}
