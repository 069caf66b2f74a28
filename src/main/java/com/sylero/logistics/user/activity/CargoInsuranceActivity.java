/*
 * Shows a paged list of cargo insurance entries from UserApi.getInsuranceList and opens a detail
 * screen for the tapped entry. Every fetch goes through loadInsurances, which asks for the page
 * numbered by adapter.getPageCount(), so what the adapter already holds decides what is fetched
 * next. It is called on the first load and on retries through the loading view, on pull-to-refresh
 * after the adapter is cleared, and on the footer's load-more. The response handler appends items
 * and sets the footer to load-more or finished by comparing against the page size. It swaps in an
 * empty-state image when nothing is listed.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.InsuranceAdapter;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.Insurance;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.List;

/**
 * @Desc 保险列表
 */
public class CargoInsuranceActivity extends BaseActivity {

	@ViewInject(id = R.id.top_view_custom)
	private TopView topView;

	@ViewInject(id = R.id.list_view)
	private ListView listView;

	@ViewInject(id = R.id.ptr_frame)
	private PtrClassicFrameLayout ptrFrame;

	@ViewInject(id = R.id.xloadingview)
	private XLoadingView loadingView;

    @ViewInject(id = R.id.no_insurance_iv)
	private ImageView noInsuranceImage;

	/**
	 * Holds the entries of every loaded page; its item count and page count drive paging and the
	 * empty state.
	 */
	private InsuranceAdapter adapter;

	/**
	 * Footer view added below the list; it shows normal, failed or finished states and fires the
	 * load-more listener.
	 */
	private XListViewFooter footer;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_cargo_insurance);
		initTopView();
		adapter = new InsuranceAdapter(context);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer added below takes a position after the last adapter item, so a tap on
                // it would index past the data; such positions are ignored.
                if (position >= adapter.getCount()) return;
                Insurance insurance = adapter.getItemAt(position);
                Intent intent = new Intent(context, CargoInsuranceDetailActivity.class);
                // The detail screen reads this key back with getSerializableExtra, so the key must
                // match there and Insurance must stay Serializable.
                intent.putExtra("CARGO_INSURANCE",insurance);
                startActivity(intent);
            }
        });
        footer = new XListViewFooter(context);
        listView.addFooterView(footer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll event is passed to the footer, which decides when to load more; the
                // listener set just below performs the fetch.
                footer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No page argument is needed, because loadInsurances derives it from how much the
                // adapter already holds.
                loadInsurances();
            }
        });

        LogisticsHeaderView header = new LogisticsHeaderView(this);
        // Full width, height set by the header's content.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setPadding takes raw pixels, not dp.
        header.setPadding(0, 15, 0, 10);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is disabled so the footer cannot start a second fetch during the
                // refresh, and the adapter is emptied so the page number computed in
                // loadInsurances starts from an empty list.
                footer.disableLoadMore(); footer.showNormal();
                adapter.clear();
                loadInsurances();
            }
        });

        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                adapter.clear();
                loadInsurances();
            }
        });
        // Starts the first load. The loading view's onRetry listener clears the adapter and fetches
        // page one.
        loadingView.retry();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VolleyHelper.getInstance(context).cancelAll(this);
	}

	private void initTopView() {
		topView.setShowFlag(2);
		topView.setTextStr("货运险");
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

	/**
	 * 加载保险列表
	 */
	public void loadInsurances() {

        // The page number is sent as a string. Errors and non-success flags both put the loading
        // view and footer into their failed state.
        UserApi.getInsuranceList(context, adapter.getPageCount() + "", new SimpleResponseLister() {
            @Override
            public void onSuccussResponse(Object o) {
                handleResponse((BaseResponseDto<List<Insurance>>)o);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.showFailed();
                footer.showFailed();
            }

            @Override
            public void onFinishResponse() {
                // Ends the pull-to-refresh animation, and hides the footer when there is nothing
                // to page through.
                ptrFrame.refreshComplete();
                if (adapter.getCount() == 0) {
                    footer.hideFooter();
                }
            }

            public void handleResponse(BaseResponseDto<List<Insurance>> response) {
                // Only flag 1 counts as success; any other flag is handled like a network error.
                if (response.getFlag() == 1) {
                    adapter.addItems(response.getContent());
                    loadingView.resetLoading();
                    footer.showNormal();
                    footer.showFooter();
                    // A short page means there is no more. With a page size of 10, a response of 7
                    // items shows the finished footer, while 10 items enables load-more, and if
                    // that next page returns 0 items it is then marked finished.
                    if (response.getContent().size() < adapter.getPageSize()) {
                        footer.showFinished();
                    } else {
                        footer.enableLoadMore();
                    }
                    // When no entries are loaded at all, the empty-state image replaces the whole
                    // refreshable frame, list and footer included.
                    if (adapter.getCount() == 0) {
                        noInsuranceImage.setVisibility(View.VISIBLE);
                        ptrFrame.setVisibility(View.GONE);
                    } else {
                        noInsuranceImage.setVisibility(View.GONE);
                        ptrFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingView.showFailed();
                    footer.showFailed();
                }
            }
        });
	}
}
