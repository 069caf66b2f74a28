/*
 * Shows logistics providers that serve a chosen route, filtered by start and end addresses picked
 * in an address dialog and by car type, length and tonnage picked in a popup. Each load calls
 * UserApi.queryLogisticsByRoute with the current filters and the adapter's page count, appends the
 * returned rows, and re-sorts the whole list by complex ranking, highest first. Pull-to-refresh
 * and the retry listener clear the adapter before loading, while the footer's load-more appends
 * the next page. The address dialog opens once at creation and again from the top bar.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.FindCarAddressDialog;
import com.sylero.logistics.appwidget.SelectCarInfoPopupWidow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.FindLogisticsAdapter;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.LogisticsBriefDto;
import com.sylero.logistics.user.appdata.AppConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 找物流页
 */
public class FindLogisticsActivity extends BaseActivity {

    //自定义导航
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    /**
     * The click handler is bound by the method name string, so renaming searchBtnClickEvent breaks
     * the filter button.
     */
    @ViewInject(id = R.id.logistics_search_lly, click = "searchBtnClickEvent")
    private LinearLayout searchLayout;

    @ViewInject(id = R.id.list_view)
    private ListView listView;
    private FindLogisticsAdapter listAdapter;

    @ViewInject(id = R.id.ptr_frame)
    private PtrClassicFrameLayout ptrFrame;

    @ViewInject(id = R.id.xloadingview)
    private XLoadingView loadingView;

    private XListViewFooter footer;

    /**
     * Zero-based filter indexes; -1 means no choice and is sent to the query as the string "-1".
     */
    private int carLengthIndex = -1;
    private int carTonsIndex = -1;
    private int carTypeIndex = -1;

    /**
     * Empty until the address dialog is confirmed; the values are passed back into the dialog so
     * it reopens with the last choice.
     */
    private String endProvince = "";
    private String endCity = "";
    private String endArea = "";

    private String startProvince = "";
    private String startCity = "";
    private String startArea = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_logistics);

        loadingView.resetLoading();
        setupTopView();

        listAdapter = new FindLogisticsAdapter(context);
        listView.setAdapter(listAdapter);
        listAdapter.setCallBack(new FindLogisticsAdapter.FindLogisticsCallBack() {
            @Override
            public void onSendGoodsClick(int pos) {

                // Sending goods needs a logged-in user; otherwise only a toast is shown and
                // nothing is started.
                if (AppConstants.currentUser == null) {
                    ToastUtils.showShort(context, "用户未登录,请先登录！");
                    return;
                }
                Intent intent = new Intent(context, RushDeliveryActivity.class);
                intent.putExtra("INTENT_SP_TYPE", 2);
                // Every row in the adapter is a LogisticsBriefDto.
                LogisticsBriefDto logistics = listAdapter.getItemAt(pos);
                intent.putExtra("LOGISTICS_ID", logistics.getLogisticsId());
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list is scrolled to its top, so a downward pull
                // mid-list scrolls instead of reloading.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is turned off and the rows are cleared so the reload does not append
                // to old rows or race a footer-triggered page load.
                footer.disableLoadMore(); footer.showNormal();
                listAdapter.clear();
                loadLogistics();
            }
        });

        //无数据状态页面响应事件
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                // Requests queued under this context's tag are cancelled before clearing, so a
                // late response cannot add rows to the emptied list.
                VolleyHelper.getInstance(context).cancelAll(context);
                listAdapter.clear();
                loadLogistics();
            }
        });

        //列表Item点击响应事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(context, LogisticsCarActivity.class);
                intent.putExtra("logisticsId", listAdapter.getItemAt(pos).getLogisticsId());
                intent.putExtra("logisticsName", listAdapter.getItemAt(pos).getName());
                startActivity(intent);
            }
        });

        // The footer is created after the refresh and retry listeners that use it, which is fine
        // because those run only on later user actions.
        footer = new XListViewFooter(context);
        listView.addFooterView(footer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll positions are forwarded so the footer can decide when the bottom is
                // reached and fire onLoadMore.
                footer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLogistics();
            }
        });

        // The address dialog opens immediately, so the user chooses a route before browsing.
        showAddressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests tagged with this activity are cancelled so no callback touches views
        // after destruction.
        VolleyHelper.getInstance(context).cancelAll(this);
    }

    //设置自定义导航
    private void setupTopView() {
        topView.setShowFlag(3);
        topView.setTextStr("找物流");
        topView.setRightStr("地址");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setCallBack(new TopView.TopCallBack() {
            @Override
            public void onRightTxtClick() {
                // The right-hand "地址" text reopens the address dialog with the current start and
                // end values.
                showAddressDialog();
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

    private void showAddressDialog() {
        final FindCarAddressDialog dialog = new FindCarAddressDialog(context, startProvince, startCity, startArea, endProvince,
                endCity, endArea,true);
        dialog.setOnCallBackClick(new FindCarAddressDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirmListener(List<CommonUsesAddress> commonUsesAddresses) {
                // Type "1" sets the start address and "2" the end address; other types are
                // ignored, a later entry of the same type overwrites an earlier one, and an empty
                // list leaves both unchanged.
                for (int i = 0; i < commonUsesAddresses.size(); i++) {
                    CommonUsesAddress commonUsesAddress = commonUsesAddresses.get(i);
                    if ("1".equals(commonUsesAddress.getType())) {
                        startProvince = commonUsesAddress.getProvince();
                        startCity = commonUsesAddress.getCity();
                        startArea = commonUsesAddress.getArea();
                    }

                    if ("2".equals(commonUsesAddress.getType())) {
                        endProvince = commonUsesAddress.getProvince();
                        endCity = commonUsesAddress.getCity();
                        endArea = commonUsesAddress.getArea();
                    }
                }

                loadingView.retry();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //筛选按钮响应事件
    public void searchBtnClickEvent(View view) {
        SelectCarInfoPopupWidow carInfo = new SelectCarInfoPopupWidow(context);
        carInfo.setCallback(new SelectCarInfoPopupWidow.SelectCarInfoCallBack() {

            @Override
            public void returnCarInfo(int carType, int carLength, int carTons, String carInfoText) {
                // The popup reports one-based positions, so a car type of 3 becomes index 2 and is
                // sent as "2".
                carLengthIndex = carLength - 1;
                carTonsIndex = carTons - 1;
                carTypeIndex = carType - 1;
                loadingView.retry();
            }
        });
        // The popup is centred over the root layout, looked up through the activity context.
        carInfo.showAtLocation((View) context.findViewById(R.id.lg_root), Gravity.CENTER, 0, 0);
    }

    //加载物流列表信息
    private void loadLogistics() {
        // Only startCity and endProvince go into the query; the start province and area and the
        // end city and area only prefill the dialog.
        UserApi.queryLogisticsByRoute(context,startCity, endProvince, carTypeIndex + "",
                carLengthIndex + "", carTonsIndex + "", listAdapter.getPageCount() + "", new SimpleResponseLister() {
                    public void handleResponse(BaseResponseDto<List<LogisticsBriefDto>> responseDto) {
                        // A flag of 1 marks success; any other flag shows the failure view and
                        // leaves the list as it was.
                        if (responseDto.getFlag() == 1) {
                            listAdapter.addItems(responseDto.getContent());
                            //对物流进行排序
                            Collections.sort(listAdapter.getItems(), new RankingComparator());
                            listAdapter.notifyDataSetChanged();
                            loadingView.resetLoading();
                            footer.showNormal();
                            footer.showFooter();
                            // A short page means the end was reached; with a page size of 10, a
                            // response of 7 rows shows "finished", while 10 rows turns load-more
                            // back on.
                            if (responseDto.getContent().size() < listAdapter.getPageSize()) {
                                footer.showFinished();
                            } else {
                                footer.enableLoadMore(); footer.showNormal();
                            }
                        } else {
                            loadingView.showFailed();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingView.showFailed();
                    }

                    @Override
                    public void onSuccussResponse(Object responseDto) {
                        // The untyped result is cast here to the list response type that
                        // handleResponse expects.
                        handleResponse((BaseResponseDto<List<LogisticsBriefDto>>) responseDto);
                    }

                    @Override
                    public void onFinishResponse() {
                        // Stops the pull-to-refresh indicator and hides the footer when the list
                        // is still empty, so an empty result shows no footer.
                        ptrFrame.refreshComplete();
                        if (listAdapter.getCount() == 0) {
                            footer.hideFooter();
                        }
                    }
                });
    }

    //对物流进行排序
    private class RankingComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRanking((LogisticsBriefDto) lhs, (LogisticsBriefDto) rhs);
        }

        /**
         * Orders by descending complex ranking: 80 against 50 returns -1, putting 80 first;
         * comparing instead of subtracting avoids overflow when the long difference is narrowed to
         * int.
         */
        public int compareRanking(LogisticsBriefDto lhs, LogisticsBriefDto rhs) {
            long lhsRanking = lhs.getComplexRanking();
            long rhsRanking = rhs.getComplexRanking();
            return lhsRanking > rhsRanking ? -1 : (lhsRanking == rhsRanking ? 0 : 1);
        }
    }

}
