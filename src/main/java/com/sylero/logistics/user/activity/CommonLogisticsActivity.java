/*
 * Shows the logged-in user's logistics entries in a pull-to-refresh ListView. The adapter is built
 * on the logisticsList field. A pull-to-refresh and a loading-view retry both take the same path:
 * empty that list, refresh the adapter, then call loadLogistics. The retry at the end of onCreate
 * starts the first load. The request callbacks append the reply to the list, switch the loading
 * view between reset and failed, and end the refresh animation. onDestroy cancels requests through
 * VolleyHelper using this activity as the tag.
 */
package com.sylero.logistics.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.LogisticsAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.LogisticsBriefDto;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用物流
 */
public class CommonLogisticsActivity extends BaseActivity {

    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    @ViewInject(id = R.id.list_view)
    private ListView listView;
    @ViewInject(id = R.id.ptr_frame)
    private PtrClassicFrameLayout ptrFrame;
    @ViewInject(id = R.id.xloadingview)
    private XLoadingView loadingView;
    private LogisticsAdapter adapter;
    /**
     * The adapter gets this same list object in onCreate, and the code adds to it or clears it in
     * place before calling notifyDataSetChanged, so the field is never replaced with a new list.
     */
    private List<LogisticsBriefDto> logisticsList = new ArrayList<LogisticsBriefDto>();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_common_logistics);


        initTopView();

        adapter = new LogisticsAdapter(context, logisticsList);
        listView.setAdapter(adapter);

        LogisticsHeaderView header = new LogisticsHeaderView(this);
        // Match parent width and wrap content height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // View padding is in pixels, so the header gets 15 px above and 10 px below at any screen
        // density.
        header.setPadding(0, 15, 0, 10);

        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The list view is checked in place of the content argument, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is emptied first because loadLogistics appends with addAll; without
                // this a refresh would show every entry twice.
                logisticsList.clear();
                adapter.notifyDataSetChanged();
                loadLogistics();
            }
        });


        // Registered before retry below, so the first load and later retries both go through
        // the same clear-then-load path.
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                logisticsList.clear();
                adapter.notifyDataSetChanged();
                loadLogistics();
            }
        });

        loadingView.retry();

    }

    private void initTopView() {
        topView.setTextStr("常用物流");

        topView.setShowFlag(3);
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
        VolleyHelper.getInstance(context).cancelAll(this);
    }

    /**
     * Fetches the logistics list for the current user and appends it. If no user is logged in, no
     * request is sent: it shows a toast, ends the pull-to-refresh and shows the load as failed.
     */
    private void loadLogistics() {

        if (AppConstants.currentUser != null) {
            // The user id is joined to an empty string because the API takes the id as a String.
            UserApi.getLogisticsList(context, "" + AppConstants.currentUser.getId(), new SimpleResponseLister() {

                @Override
                public void onSuccussResponse(Object o) {
                    handleResponse((BaseResponseDto<List<LogisticsBriefDto>>) o);
                }

                public void handleResponse(BaseResponseDto<List<LogisticsBriefDto>> response) {
                    // Only a flag of 1 counts as success. Any other flag shows the failed state,
                    // and the list stays empty because it was cleared before the request.
                    if (response.getFlag() == 1) {
                        // A successful reply with null content leaves the list empty but still
                        // resets the loading view, so it ends as an empty list rather than a
                        // failure.
                        if (response.getContent() != null) {
                            logisticsList.addAll(response.getContent());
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
                    // The pull-to-refresh is ended here instead of in the success and error
                    // branches, so neither branch has to do it.
                    ptrFrame.refreshComplete();
                }
            });
        } else {
            ToastUtils.showShort(context, "用户未登录,请先登录！");
            ptrFrame.refreshComplete();
            loadingView.showFailed();
        }
    }
}
