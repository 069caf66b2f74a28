/*
 * Searches for trucks along a chosen route and lists them in a pull-to-refresh ListView that loads
 * more pages from a footer. The address dialog, the two tab buttons and the vehicle popup each
 * store their choice in fields and then call loadingView.retry. The retry listener cancels pending
 * requests, clears the adapter and calls loadTrucks with the current searchMode. loadTrucks sends
 * those fields with the adapter's page count, adds the reply, sorts all items by ranking and uses
 * the reply size to decide whether the footer offers another page. Row buttons open a call dialog
 * or the booking screen, and tapping a row opens the truck details.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.FindCarAddressDialog;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.appwidget.SelectCarInfoPopupWidow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.FindCarAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.TruckBriefDto;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 找车
 */
public class FindCarActivity extends BaseActivity {


    @ViewInject(id = R.id.empty_car_lly, click = "emptyCarClickEvent")
    private LinearLayout emptyCarLayout;
    @ViewInject(id = R.id.return_car_lly, click = "returnCarClickEvent")
    private LinearLayout returnCarLayout;
    @ViewInject(id = R.id.empty_car_txt)
    private TextView emptyCarText;
    @ViewInject(id = R.id.return_car_txt)
    private TextView returnCarText;
    @ViewInject(id = R.id.empty_car_img)
    private ImageView emptyCarImage;
    @ViewInject(id = R.id.return_car_img)
    private ImageView returnCarImage;
    @ViewInject(id = R.id.car_search_lly, click = "carSearchClickEvent")
    private LinearLayout carSearchLayout;

    @ViewInject(id = R.id.list_view)
    private ListView listView;
    @ViewInject(id = R.id.ptr_frame)
    private PtrClassicFrameLayout ptrFrame;
    @ViewInject(id = R.id.xloadingview)
    private XLoadingView loadingView;
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    private FindCarAdapter adapter;

    /**
     * The footer is created in onCreate after the refresh handler that uses it is registered; the
     * handler only reaches it when a refresh runs.
     */
    private XListViewFooter footer;

    private String toProvince = "";
    private String toCity = "";
    private String toArea = "";
    private String fromProvince = "";
    private String fromCity = "";
    private String fromArea = "";
    /**
     * Sent to the server as the query type. It also decides whether booking a company truck passes
     * the route extras.
     */
    private int searchMode = 0;         //0 空车  2 返程车
    /**
     * These filters start at -1 and are sent as is until the vehicle popup replaces them.
     */
    private int carTypeFilter = -1;
    private int carLengthFilter = -1;
    private int carTonsFilter = -1;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_find_car);

        // No load starts here; the first request waits until the address dialog opened at the end
        // of onCreate is confirmed.
        loadingView.resetLoading();

        initTopView();

        adapter = new FindCarAdapter(context);
        listView.setAdapter(adapter);
        adapter.setCallback(new FindCarAdapter.FindCarCallback() {
            @Override
            public void onCallPhone(int pos) {
                String tempPhoneNum = "";

                TruckBriefDto truckBriefDto = adapter.getItemAt(pos);
                // A belong type of 1 uses the company phone and 2 uses the contact phone. Any
                // other value leaves the number empty, and the dialog still opens.
                if (truckBriefDto.getBelongType() == 1) {
                    tempPhoneNum = truckBriefDto.getCompanyPhoneNumber();
                } else if (truckBriefDto.getBelongType() == 2) {
                    tempPhoneNum = truckBriefDto.getContactPhoneNumber();
                }
                // The final copy is needed because the dialog listener below captures the number.
                final String phoneNum = tempPhoneNum;

                final MyCommonDialog dialog = new MyCommonDialog(context, "拨打：" + phoneNum);
                dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClickConfirmListener() {
                        dialog.dismiss();
                        PhoneUtils.callPhone(context, phoneNum);
                    }

                    @Override
                    public void onClickCancelListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

            @Override
            public void onAppointment(int pos) {

                if (AppConstants.currentUser != null) {
                    TruckBriefDto truckBriefDto = adapter.getItemAt(pos);
                    Intent intent = new Intent(context, RushDeliveryActivity.class);
                    // Type 1 trucks open the booking screen with screen type 4 and both ids. Type
                    // 2 opens it with type 3 and only the truck id. Any other type sends neither,
                    // but the vehicle extras below are still added.
                    if (truckBriefDto.getBelongType() == 1) {
                        intent.putExtra("INTENT_SP_TYPE", 4);
                        intent.putExtra("LOGISTICS_ID", truckBriefDto.getLogisticsId());
                        intent.putExtra("TRUCK_ID", truckBriefDto.getTruckId());

                        // In return-truck mode the chosen origin and destination go with the
                        // intent and BACKTRUCK is 1. Otherwise BACKTRUCK is 2 and no route is
                        // sent.
                        if (searchMode == 2) {
                            intent.putExtra("BACKTRUCK", 1);
                            intent.putExtra("FROMPROVINCE", fromProvince);
                            intent.putExtra("FROMCITY", fromCity);
                            intent.putExtra("FROMAREA", fromArea);
                            intent.putExtra("TOPROVINCE", toProvince);
                            intent.putExtra("TOCITY", toCity);
                            intent.putExtra("TOAREA", toArea);
                        } else {
                            intent.putExtra("BACKTRUCK", 2);
                        }
                    } else if (truckBriefDto.getBelongType() == 2) {
                        intent.putExtra("INTENT_SP_TYPE", 3);
                        intent.putExtra("TRUCK_ID", truckBriefDto.getTruckId());
                    }

                    intent.putExtra("HAS_VEHICLE_TYPES", true);
                    intent.putExtra("VEHICLE_TYPE", truckBriefDto.getVehicleType());
                    intent.putExtra("VEHICLE_LENGTH_TYPE", truckBriefDto.getVehicleLengthType());
                    intent.putExtra("VEHICLE_WEIGHT_TYPE", truckBriefDto.getVehicleWeightType());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(context, "用户未登录,请先登录！");
                }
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is turned off during a refresh, so scrolling cannot ask for a next
                // page while the list is being rebuilt. handleResponse turns it back on when a
                // full page arrives.
                footer.disableLoadMore(); footer.showNormal();
                adapter.clear();
                loadTrucks(searchMode);
            }
        });

        // Unlike a pull refresh, this path does not reset the footer. It runs on every retry,
        // including those after tab, address and filter changes, so a request still under way for
        // the earlier choice is cancelled and its trucks are not added to the new list.
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                VolleyHelper.getInstance(context).cancelAll(context);
                adapter.clear();
                loadTrucks(searchMode);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CarDetailsActivity.class);
                // The truck id is sent as a String under the key "truckId".
                intent.putExtra("truckId", "" + adapter.getItemAt(position).getTruckId());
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
                // Scroll events go to the footer so it can tell when the list end is reached and
                // fire onLoadMore.
                footer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does not clear the adapter, so the next page is added to the trucks
                // already shown.
                loadTrucks(searchMode);
            }
        });

        showAddressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        VolleyHelper.getInstance(context).cancelAll(this);
    }

    private void initTopView() {
        topView.setShowFlag(3);
        topView.setTextStr("找车");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setRightStr("地址");
        topView.setCallBack(new TopView.TopCallBack() {
            @Override
            public void onRightTxtClick() {
                //地址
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


    private void resetTabs() {
        emptyCarText.setTextColor(getResources().getColor(R.color.c_b2b2b2));
        emptyCarImage.setBackgroundResource(R.drawable.lg_up_big_gray);

        returnCarText.setTextColor(getResources().getColor(R.color.c_b2b2b2));
        returnCarImage.setBackgroundResource(R.drawable.lg_up_big_gray);

        adapter.clear();
    }


    private void showAddressDialog() {
        // The dialog opens with the route chosen last time, so confirming without changes repeats
        // the same search.
        final FindCarAddressDialog dialog = new FindCarAddressDialog(context, fromProvince, fromCity, fromArea, toProvince, toCity, toArea, true);
        dialog.setOnCallBackClick(new FindCarAddressDialog.OnDialogClickListener() {

            @Override
            public void onClickConfirmListener(List<CommonUsesAddress> addressList) {
                dialog.dismiss();
                // Entries of type "2" set the destination and type "1" set the origin. Other types
                // are ignored, and a side with no entry keeps its earlier values.
                for (int i = 0; i < addressList.size(); i++) {
                    CommonUsesAddress address = addressList.get(i);
                    if ("2".equals(address.getType())) {
                        toProvince = address.getProvince();
                        toCity = address.getCity();
                        toArea = address.getArea();
                    } else if ("1".equals(address.getType())) {
                        fromProvince = address.getProvince();
                        fromCity = address.getCity();
                        fromArea = address.getArea();
                    }
                }

                // The retry comes after the loop so the new request uses the updated route.
                loadingView.retry();
            }
        });
        dialog.show();
    }


    /**
     * 车辆型号
     */
    public void carSearchClickEvent(View view) {
        SelectCarInfoPopupWidow carInfo = new SelectCarInfoPopupWidow(context);
        carInfo.setCallback(new SelectCarInfoPopupWidow.SelectCarInfoCallBack() {
            @Override
            public void returnCarInfo(int carType, int carLength, int carTons, String carInfo) {
                // The popup's values are stored one lower. For example, a carLength of 3 is sent
                // as 2.
                carLengthFilter = carLength - 1;
                carTonsFilter = carTons - 1;
                carTypeFilter = carType - 1;
                loadingView.retry();
            }
        });
        carInfo.showAtLocation((View) context.findViewById(R.id.car_root), Gravity.CENTER, 0, 0);
    }


    /**
     * 返程车
     */
    public void returnCarClickEvent(View view) {
        // resetTabs greys both tabs and clears the list before the chosen tab is highlighted.
        resetTabs();

        returnCarText.setTextColor(getResources().getColor(R.color.c_009cfd));
        returnCarImage.setBackgroundResource(R.drawable.lg_down_big_blue);

        searchMode = 2;
        loadingView.retry();
    }


    /**
     * 排空车
     */
    public void emptyCarClickEvent(View view) {
        resetTabs();

        emptyCarText.setTextColor(getResources().getColor(R.color.c_009cfd));
        emptyCarImage.setBackgroundResource(R.drawable.lg_down_big_blue);

        searchMode = 0;

        loadingView.retry();
    }


    /**
     * 加载车辆列表
     */
    private void loadTrucks(int queryType) {
        // Only the origin and destination cities go into the query; province and area are used
        // only in the booking intent. The page parameter is the adapter's page count.
        UserApi.queryTrucksByRoute(context, fromCity, toCity, queryType + "", carTypeFilter + "",
                carLengthFilter + "", carTonsFilter + "", adapter.getPageCount() + "", new SimpleResponseLister() {
                    @Override
                    public void onSuccussResponse(Object o) {
                        handleResponse((BaseResponseDto<List<TruckBriefDto>>) o);
                    }

                    public void handleResponse(BaseResponseDto<List<TruckBriefDto>> response) {
                        if (response.getFlag() == 1) {

                            adapter.addItems(response.getContent());

                            // The whole list returned by getItems is sorted, not just the new
                            // page, so after a load-more the new trucks are mixed into earlier
                            // ones by rank.
                            Collections.sort(adapter.getItems(), new TruckRankComparator());

                            adapter.notifyDataSetChanged();

                            loadingView.resetLoading();
                            footer.showNormal();
                            footer.showFooter();
                            // A reply shorter than a page means no more pages. For example, with a
                            // page size of 10, a reply of 7 shows the finished state, while a
                            // reply of 10 turns load-more on. An empty successful reply also shows
                            // finished.
                            if (response.getContent().size() < adapter.getPageSize()) {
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
                    public void onFinishResponse() {
                        ptrFrame.refreshComplete();

                        // This runs after both success and error, so the footer is hidden whenever
                        // the list is empty, including after a failed first page.
                        if (adapter.getCount() == 0) {
                            footer.hideFooter();
                        }
                    }
                });
    }


    private class TruckRankComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareRanking((TruckBriefDto) lhs, (TruckBriefDto) rhs);
        }

        public int compareRanking(TruckBriefDto lhs, TruckBriefDto rhs) {
            long complexRanking1 = lhs.getComplexRanking();
            long complexRanking2 = rhs.getComplexRanking();
            // Higher rankings sort first; for example, 80 against 50 gives -1, so the truck ranked
            // 80 comes first. The longs are compared directly rather than subtracted, so a large
            // difference cannot overflow the int result.
            return complexRanking1 > complexRanking2 ? -1 : (complexRanking1 == complexRanking2 ? 0 : 1);
        }

    }


}
