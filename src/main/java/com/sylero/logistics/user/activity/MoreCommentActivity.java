/*
 * Lists comments for either a logistics entry or a truck, loaded page by page into
 * AppraisalAdapter. The type extra picks which API and id to use, and the adapter's getPageCount
 * value is sent as the page argument. Three triggers share loadComments and one response listener:
 * the loading view's retry (which also makes the first load), pull-to-refresh and the footer's
 * load-more. The listener appends items, posts message 801 to switch between the list and the
 * empty text, and marks the footer finished when a page comes back shorter than the page size.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.AppraisalAdapter;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.TruckAppraisalDto;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.List;

/**
 * 评论界面-查看更多评论
 * 
 * 
 */
public class MoreCommentActivity extends BaseActivity {

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;
	@ViewInject(id = R.id.list_view)
	private ListView listView;
	@ViewInject(id = R.id.ptr_frame)
	private PtrClassicFrameLayout pullRefreshLayout;
	@ViewInject(id = R.id.xloadingview)
	private XLoadingView loadingView;
	private AppraisalAdapter commentAdapter;
	@ViewInject(id = R.id.no_comment_txt)
	private TextView noCommentText;

	private XListViewFooter footerView;

	/**
	 * onCreate overwrites this with the extra. If the extra is missing it becomes null, and
	 * loadComments then takes the truck branch, because "1".equals(null) is false.
	 */
	private String commentType = "1";// 评论类型 1物流信息评论 2货车评论
	private String logisticsId = "";
	private String truckId = "";

	/**
	 * Created while the activity is constructed, so message 801 is handled on the main thread.
	 * That message shows the list when the adapter has items and the empty text when it has none.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 801:
				if (commentAdapter.getCount() > 0) {
					pullRefreshLayout.setVisibility(View.VISIBLE);
					noCommentText.setVisibility(View.GONE);
				} else {
					pullRefreshLayout.setVisibility(View.GONE);
					noCommentText.setVisibility(View.VISIBLE);
				}
				break;

			default :
			    break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_more_comment);

		// 获取传入的评论类型、物流ID和货车ID
		Intent intent = getIntent();
		commentType = intent.getStringExtra("type");
		logisticsId = intent.getStringExtra("logisticsId");
		truckId = intent.getStringExtra("truckId");

		initTopView();

		commentAdapter = new AppraisalAdapter(context);
		listView.setAdapter(commentAdapter);

		LogisticsHeaderView header = new LogisticsHeaderView(this);
		// The header spans the full width and wraps its height.
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Padding is given in pixels: 15 on top and 10 on the bottom.
		header.setPadding(0, 15, 0, 10);

		pullRefreshLayout.setHeaderView(header);
		pullRefreshLayout.addPtrUIHandler(header);
		pullRefreshLayout.setLastUpdateTimeRelateObject(this);
		pullRefreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refresh drops a page still on its way, resets the footer and empties the
				// adapter so getPageCount restarts from the first page.
				VolleyHelper.getInstance(context).cancelAll(context);
				footerView.disableLoadMore(); footerView.showNormal();
				commentAdapter.clear();
				loadComments();
			}
		});

		loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {

			@Override
			public void onRetry() {
				// Clearing the adapter makes the request ask for the first page again.
				commentAdapter.clear();
				loadComments();
			}
		});

		footerView = new XListViewFooter(context);
		listView.addFooterView(footerView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The footer gets every scroll callback; the listener set below is how it asks for
				// the next page.
				footerView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		footerView.setFooterListener(new XListViewFooter.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadComments();
			}
		});

		// retry triggers onRetry, which makes the first request; the footer must already exist
		// since the response handler uses it.
		loadingView.retry();

	}


	private void initTopView() {
		topView.setTextStr("评论");
		topView.setShowFlag(2);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests tagged with this activity, so their callbacks do not update views
		// after it is destroyed.
		VolleyHelper.getInstance(context).cancelAll(this);
	}

	/**
	 * 获取货车评论\物流信息评论
	 */
	public void loadComments() {
		// Example: type "1" with logisticsId "42" requests logistics comments for "42". Any other
		// type requests comments for truckId.
		if ("1".equals(commentType)) {
			UserApi.getLogisticsAppraisals(context, logisticsId, commentAdapter
					.getPageCount()
					+ "", responseListener);
		} else {
			UserApi.getTruckAppraisals(context, truckId, commentAdapter
					.getPageCount()
					+ "", responseListener);
		}
	}

	SimpleResponseLister<BaseResponseDto<List<TruckAppraisalDto>>> responseListener = new SimpleResponseLister() {

		@Override
		public void onSuccussResponse(Object o) {
			handleCommentResponse((BaseResponseDto<List<TruckAppraisalDto>>) o);
		}

		public void handleCommentResponse(
				BaseResponseDto<List<TruckAppraisalDto>> response) {
			// Only flag 1 counts as success. Items are appended, and a refresh or retry cleared
			// the adapter beforehand.
			if (response.getFlag() == 1) {
				commentAdapter.addItems(response.getContent());
				Message msg = new Message();
				msg.what = 801;
				messageHandler.sendMessage(msg);

				loadingView.resetLoading();
				footerView.showNormal();
				footerView.showFooter();
				// Example: with a page size of 10, a page of 7 marks the list finished, while a
				// page of 10 turns load-more back on.
				if (response.getContent().size() < commentAdapter.getPageSize()) {
					footerView.showFinished();
				} else {
					footerView.enableLoadMore(); footerView.showNormal();
				}
			} else if (commentAdapter.getCount() > 0) {
				// a later page failed: the comments shown stay, and the footer offers a retry
				footerView.showFailed();
			} else {
				// With nothing on screen, the full-screen loading view shows the failure, and its
				// retry starts over.
				loadingView.showFailed();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network error splits the same way as a failed flag: the footer fails when comments
			// are shown, otherwise the loading view does.
			if (commentAdapter.getCount() > 0) {
				footerView.showFailed();
			} else {
				loadingView.showFailed();
			}
		}

		@Override
		public void onFinishResponse() {
			// Ends any pull refresh in progress. With no comments at all, the footer is hidden so
			// only the empty state shows.
			pullRefreshLayout.refreshComplete();
			if (commentAdapter.getCount() == 0) {
				footerView.hideFooter();
			}
		}
	};
}
