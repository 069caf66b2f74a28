/*
 * Shows the trucks of one logistics company, passed in by the launching intent as logisticsId and
 * logisticsName, in a paged list with pull-to-refresh, a load-more footer and a vehicle filter
 * popup. Every load goes through loadTrucks, which sends the filter fields and the adapter's page
 * count to UserApi.queryTrucksByLogistics. handleResponse then appends the page and sets the
 * footer state. Pull-to-refresh, the retry listener and the filter callback clear the adapter
 * before loading again, while the footer's load-more appends to it. Tapping a row opens truck
 * details, and the row buttons call the contact or, for a logged-in user, start a booking.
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
import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.SelectCarInfoPopupWidow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.FindCarAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.TruckBriefDto;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.List;

public class LogisticsCarActivity extends BaseActivity {

    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    private LinearLayout searchLayout;

    private FindCarAdapter adapter;

    @ViewInject(id = R.id.list_view)
    private ListView listView;

    @ViewInject(id = R.id.ptr_frame)
    private PtrClassicFrameLayout ptrFrame;

    @ViewInject(id = R.id.xloadingview)
    private XLoadingView loadingView;

    private XListViewFooter footer;

    /**
     * Read from the int extra with 0 as default and sent to the server as a string. It is also
     * forwarded to LogisticsDetailsActivity as a string extra, which that screen reads with
     * getStringExtra.
     */
    private Integer logisticsId = 0;
    private String logisticsName = "";

    /**
     * The three filter fields start at -1 and are sent as strings on every request. The popup's
     * values are stored minus one, so a popup value of 0 also yields -1 and a value of 3 is sent
     * as "2".
     */
    private int carType = -1;

    private int carLength = -1;

    private int carTons = -1;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_logistics_car);
        logisticsId = getIntent().getIntExtra("logisticsId", 0);
        logisticsName = getIntent().getStringExtra("logisticsName");
        initTopView();
        adapter = new FindCarAdapter(context);
        listView.setAdapter(adapter);
        searchLayout = (LinearLayout) findViewById(R.id.lg_car_search_lly);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCarInfoPopupWidow carInfo = new SelectCarInfoPopupWidow(context);
                carInfo.setCallback(new SelectCarInfoPopupWidow.SelectCarInfoCallBack() {

                    @Override
                    public void returnCarInfo(int carType, int carLength, int carTons, String carInfo) {
                        // Stores the shifted values first, then restarts loading through
                        // loadingView.retry so the next request carries the new filter.
                        LogisticsCarActivity.this.carLength = carLength - 1;
                        LogisticsCarActivity.this.carTons = carTons - 1;
                        LogisticsCarActivity.this.carType = carType - 1;
                        loadingView.retry();
                    }
                });
                // The popup is anchored at the centre of the root layout lg_car_root.
                carInfo.showAtLocation((View) context.findViewById(R.id.lg_car_root), Gravity.CENTER, 0, 0);
            }
        });

        adapter.setCallback(new FindCarAdapter.FindCarCallback() {
            @Override
            public void onCallPhone(int pos) {
                PhoneUtils.callPhone(context, adapter.getItemAt(pos).getContactPhoneNumber());
            }

            @Override
            public void onAppointment(int pos) {
                // Booking requires a signed-in user in AppConstants.currentUser; otherwise only a
                // toast asking the user to log in is shown.
                if (AppConstants.currentUser != null) {
                    Intent intent = new Intent(context, RushDeliveryActivity.class);
                    // Hands RushDeliveryActivity the row's logistics and truck ids plus its
                    // vehicle type, length and weight codes, along with mode 4 and a flag saying
                    // the vehicle types are included.
                    intent.putExtra("INTENT_SP_TYPE", 4);
                    intent.putExtra("LOGISTICS_ID", adapter.getItemAt(pos).getLogisticsId());
                    intent.putExtra("TRUCK_ID", adapter.getItemAt(pos).getTruckId());
                    intent.putExtra("HAS_VEHICLE_TYPES", true);
                    intent.putExtra("VEHICLE_TYPE", adapter.getItemAt(pos).getVehicleType());
                    intent.putExtra("VEHICLE_LENGTH_TYPE", adapter.getItemAt(pos).getVehicleLengthType());
                    intent.putExtra("VEHICLE_WEIGHT_TYPE", adapter.getItemAt(pos).getVehicleWeightType());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(context, "用户未登录,请先登录！");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CarDetailsActivity.class);
                // The truck id is converted to a string before being passed on.
                intent.putExtra("truckId", "" + adapter.getItemAt(position).getTruckId());
                startActivity(intent);
            }
        });

        // The footer gets every scroll event below so it can decide when to fire onLoadMore, which
        // appends the next page through loadTrucks.
        footer = new XListViewFooter(context);
        listView.addFooterView(footer);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                footer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTrucks();
            }
        });

        LogisticsHeaderView header = new LogisticsHeaderView(this);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, 15, 0, 10);
        ptrFrame.setHeaderView(header);
        // The header is also handed to the frame through addPtrUIHandler in addition to
        // setHeaderView.
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list can't scroll further up, and this is
                // checked on listView rather than on the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is switched off and the list emptied before reloading, so stale rows
                // are not kept and the footer is not left in load-more mode during the refresh.
                // handleResponse switches load-more back on.
                footer.disableLoadMore(); footer.showNormal();
                adapter.clear();
                loadTrucks();
            }
        });
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Requests queued under the context tag are cancelled first, so a response to an
                // earlier filter or page is kept from landing in the freshly cleared list.
                VolleyHelper.getInstance(context).cancelAll(context);
                adapter.clear();
                loadTrucks();
            }
        });
        // Starts the first load only after the adapter, footer, header and retry listener are all
        // set up.
        loadingView.retry();
    }

    private void initTopView() {
        topView.setShowFlag(3);
        topView.setTextStr(logisticsName);
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        // The right-hand text opens LogisticsDetailsActivity for the same logisticsId.
        topView.setRightStr("简介");
        topView.setCallBack(new TopView.TopCallBack() {
            @Override
            public void onRightTxtClick() {
                Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                intent.putExtra("logisticsId", String.valueOf(logisticsId));
                startActivity(intent);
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
        // Cancels requests tagged with this activity so their callbacks don't touch views after
        // the screen is gone.
        VolleyHelper.getInstance(context).cancelAll(this);
    }

    public void loadTrucks() {
        // The page argument is adapter.getPageCount(), so which page is requested depends on what
        // the adapter currently holds. Callers that reload clear the adapter first.
        UserApi.queryTrucksByLogistics(context, "" + logisticsId,
                String.valueOf(carType), String.valueOf(carLength), String.valueOf(carTons),
                String.valueOf(adapter.getPageCount()), new SimpleResponseLister<BaseResponseDto<List<TruckBriefDto>>>() {
                    @Override
                    public void onSuccussResponse(BaseResponseDto<List<TruckBriefDto>> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network error switches the loading view to its failed state, from
                        // which the user can retry.
                        loadingView.showFailed();
                    }

                    @Override
                    public void onFinishResponse() {
                        // Ends the pull-to-refresh animation and hides the footer when no rows
                        // exist, for example after an empty first page.
                        ptrFrame.refreshComplete();
                        if (adapter.getCount() == 0) {
                            footer.hideFooter();
                        }
                    }
                });
    }

    /**
     * Only flag 1 counts as success and any other flag shows the failed state. A null response
     * changes nothing.
     */
    private void handleResponse(BaseResponseDto<List<TruckBriefDto>> response) {
        if (response != null) {
            if (response.getFlag() == 1) {
                adapter.addItems(response.getContent());
                loadingView.resetLoading();
                footer.showNormal();
                footer.showFooter();
                // A page shorter than the page size means there is nothing more to load
                if (response.getContent().size() < adapter.getPageSize()) {
                    // With a page size of 10, a page of 7 marks the list finished, while a full
                    // page of 10 re-enables load-more for the next page.
                    footer.showFinished();
                } else {
                    footer.enableLoadMore(); footer.showNormal();
                }
            } else {
                loadingView.showFailed();
            }
        }
    }
}
