/*
 * Shows the signed-in user's finished orders in a paged list with pull-to-refresh and load-more.
 * onCreateView wires the adapter, footer, refresh header and loading view, then calls
 * loadingView.retry(), whose retry listener clears the adapter and calls loadOrders; refresh and
 * load-more reach the same method. Each request asks for the page given by adapter.getPageCount(),
 * appends the returned orders and sets the footer from the page size. Row actions open follow-up
 * screens, and an appraisal dialog sends a rating through submitAppraisal, which writes it into
 * the shown order on success.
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
import com.sylero.logistics.appwidget.AppraiseDialog;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.user.adapter.FinishOrderAdapter;
import com.sylero.logistics.user.activity.LogisticsAppointmentActivity;
import com.sylero.logistics.user.activity.OrderDetailsActivity;
import com.sylero.logistics.user.activity.RushDeliveryActivity;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseFragment;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.TruckAppraisalDto;
import com.sylero.logistics.user.api.UserApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.util.List;

/**
 * 订单已完成
 */
public class OrderListFinishFragment extends BaseFragment{

    /**
     * Pull-to-refresh container, ended by refreshComplete in onFinishResponse and in the no-user
     * branch of loadOrders.
     */
    private PtrClassicFrameLayout refreshLayout;

    private XLoadingView loadingView;

    /**
     * Footer below the list that takes the scroll events and asks for the next page through its
     * load-more listener.
     */
    private XListViewFooter listFooter;
    private FinishOrderAdapter adapter;
    /**
     * Created on the first appraisal and reused for later ones.
     */
    private LoadingDialog loadingDialog;

    private ListView listView;

    /**
     * Row index captured when an appraisal is confirmed. The success handler writes the appraisal
     * to the order that was sent, so a list change in between does not move it to another row.
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root of fragment_order_list are not
        // applied against the container.
        View view = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_order_list,null);
        listView=(ListView)view.findViewById(R.id.list_view);
        refreshLayout=(PtrClassicFrameLayout)view.findViewById(R.id.ptr_frame);
        loadingView=(XLoadingView)view.findViewById(R.id.xloadingview);
        adapter=new FinishOrderAdapter(mActivity);
        listView.setAdapter(adapter);
        adapter.setListener(new FinishOrderAdapter.OrderActionListener() {
            @Override
            public void onApplyLogisticsClick(int pos) {
                Intent intent = new Intent(mActivity, LogisticsAppointmentActivity.class);
                // The id is sent as a string extra, so a receiver must read it with
                // getStringExtra.
                intent.putExtra("logisticsId", adapter.getItemAt(pos).getLogisticsId()+"");
                startActivity(intent);
            }

            @Override
            public void onShippingAgainClick(int pos) {
                Order order = adapter.getItemAt(pos);
                Intent intent = new Intent(mActivity, RushDeliveryActivity.class);
                // An order with no logistics id (0) opens the screen in type 3, and any other id
                // in type 4; the logistics and truck ids go along either way.
                int spType = order.getLogisticsId()==0?3:4;
                intent.putExtra("INTENT_SP_TYPE",spType);
                intent.putExtra("LOGISTICS_ID",order.getLogisticsId());
                intent.putExtra("TRUCK_ID",order.getTruckId());

                // The copy goes into the shared static pendingOrder and is also sent as an extra,
                // so the next screen can read it either way; it replaces whatever draft was there
                // before.
                AppConstants.pendingOrder = new OrderDto();
                AppConstants.pendingOrder.setAddressArr(order.getAddressArr());
                AppConstants.pendingOrder.setShippingPhoneNumber(order.getShippingPhoneNumber());
                AppConstants.pendingOrder.setConsigneePhoneNumber(order.getConsigneePhoneNumber());
                AppConstants.pendingOrder.setGoodsType(order.getGoodsType());
                AppConstants.pendingOrder.setEstimateWeight(order.getEstimateWeight());
                AppConstants.pendingOrder.setEstimateVolume(order.getEstimateVolume());
                AppConstants.pendingOrder.setInsurance(order.getInsurance());
                AppConstants.pendingOrder.setVehicleLengthType(order.getVehicleLengthType());
                AppConstants.pendingOrder.setVehicleType(order.getVehicleType());
                AppConstants.pendingOrder.setVehicleWeightType(order.getVehicleWeightType());
                AppConstants.pendingOrder.setRemark(order.getRemark());
                AppConstants.pendingOrder.setPicturePath1(order.getGoodsPictureUrl1());
                AppConstants.pendingOrder.setPicturePath2(order.getGoodsPictureUrl2());
                AppConstants.pendingOrder.setPicturePath3(order.getGoodsPictureUrl3());
                AppConstants.pendingOrder.setPicturePath4(order.getGoodsPictureUrl4());

                intent.putExtra("OrderDto",AppConstants.pendingOrder);
                mActivity.startActivity(intent);

            }

            @Override
            public void onAppraiseClick(final int pos) {
                // The dialog gets the order at the tapped row; pos is final, so the confirm
                // callback below uses the same row.
                final AppraiseDialog dialog=new AppraiseDialog(mActivity, adapter.getItemAt(pos));
                dialog.setOnAppraiseClickListener(new AppraiseDialog.OnAppraiseClickListener() {
                    @Override
                    public void onClickConfirmListener(TruckAppraisalDto truckAppraise) {
                        dialog.dismiss();
                        selectedPosition = pos;
                        submitAppraisal(adapter.getItemAt(pos), truckAppraise.getRank(), truckAppraise.getComment());
                    }
                });
                dialog.show();
            }
        });


        // 为listView添加底部View
        listFooter = new XListViewFooter(mActivity);
        // Footer added after setAdapter; list positions still map to adapter items because the
        // footer comes after all items, and the footer is not selectable, so a tap on it is no item.
        listView.addFooterView(listFooter, null, false);
        // 添加滑动监听,用于加载时判断底部是否显示以及加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listFooter.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
            }
        });
        listFooter.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current items and asks for the next page, unlike refresh and
                // retry, which clear the adapter first.
                loadOrders();
            }
        });


        // 设置列表项点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,final View view,int position, long id) {
                Order order = adapter.getItemAt(position);
                // Only delayed orders try to clear a matching message. The search runs over
                // delayMessages, and every match is removed.
                if (order.getDelayFlag() == 1) {
                    //移除延误数据
                    int index = -1;
                    // Walking from the end lets remove(i) run without shifting the entries still
                    // to be checked.
                    for (int i = AppConstants.delayMessages.size() - 1; i >= 0; i--) {
                        if (order.getId().equals(AppConstants.delayMessages.get(i).getOrderId())) {
                            AppConstants.delayMessages.remove(i);
                            index = i;
                        }
                    }
                    // index holds the lowest position removed and stays -1 when nothing matched,
                    // in which case the list is not redrawn.
                    if (index >= 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
                Intent intent = new Intent(mActivity, OrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", order);
                // Type 3 is the same value sent as the order status in loadOrders.
                bundle.putInt("ORDER_TYPE",3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


        // 上拉下拉控件设置(Ptr控件)
        final LogisticsHeaderView header = new LogisticsHeaderView(mActivity);
        // The header spans the width and wraps its height; adding it as a UI handler lets it
        // follow pull and refresh state changes.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, 15, 0, 10);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Ties the header's last-update time to this fragment object.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is scrolled to its top and can be pulled
                // down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is disabled and the adapter emptied before reloading, so the request
                // asks for the page that the empty adapter reports; handleOrdersResponse turns
                // load-more back on when a full page arrives.
                listFooter.disableLoadMore(); listFooter.showNormal();
                adapter.clear();
                loadOrders();
            }
        });

        // 初始化加载中控件
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                adapter.clear();
                loadOrders();
            }
        });
        // 加载数据
        loadingView.retry();
        return view;
    }

    /**
     * 加载订单数据
     */
    private void loadOrders(){
        // With no signed-in user nothing is requested; the else branch shows the failed state and
        // ends any refresh.
        if(AppConstants.currentUser!=null) {
            // 订单已完成
            UserApi.getUserOrders(mActivity, AppConstants.currentUser.getId() + "", "3", adapter.getPageCount() + "", new SimpleResponseLister() {
                @Override
                public void onSuccussResponse(Object dto) {
                    // The listener passes an untyped object, which is cast here to the order-list
                    // response.
                    handleOrdersResponse((BaseResponseDto<List<Order>>) dto);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error marks both the loading view and the footer as failed.
                    loadingView.showFailed(); listFooter.showFailed();
                }

                @Override
                public void onFinishResponse() {
                    // Pull-to-refresh is ended here, after the response has been handled.
                    refreshLayout.refreshComplete();
                    // 若页面没有数据显示提示
                    if(adapter.getCount()==0){
                        // An empty result hides the footer, so no load-more row shows under an
                        // empty list.
                        listFooter.hideFooter();
                    }
                }


                /**
                 * 处理数据
                 *
                 * @param dto
                 */
                public void handleOrdersResponse(BaseResponseDto<List<Order>> dto) {
                    // Flag 1 is success; any other flag shows the failed state and leaves the
                    // footer as it was.
                    if (dto.getFlag() == 1) {
                        adapter.addItems(dto.getContent());
                        loadingView.resetLoading();
                        listFooter.showNormal();
                        listFooter.showFooter();
                        // A short page is the last one: with a page size of 10, a page of 7 orders
                        // marks the list finished, while 10 orders turns load-more on.
                        if (dto.getContent().size() < adapter.getPageSize()) {
                            listFooter.showFinished();
                        }else{
                            listFooter.enableLoadMore(); listFooter.showNormal();
                        }
                    } else {
                        // 加载失败进行相应处理
                        loadingView.showFailed();
                    }
                }

            });
        }else{
            loadingView.showFailed();
            refreshLayout.refreshComplete();
            ToastUtils.showShort(mActivity,"用户未登录,请先登录！");
        }
    }

    //提交评价
    public void submitAppraisal(final Order order, final float rank, final String comment){
        // Requires a signed-in user; otherwise only a toast is shown and no request is made.
        if(AppConstants.currentUser!=null) {
            if(loadingDialog==null){
                loadingDialog=new LoadingDialog(mActivity);
            }
            loadingDialog.show();
            // All ids and the rank are sent as strings, so a rank of 4.5f goes as "4.5".
            UserApi.submitOrderRating(mActivity, AppConstants.currentUser.getId() + "", order.getId(), order.getTruckId()+"", order.getDriverId()+"", rank+"", comment, new SimpleResponseLister() {
                @Override
                public void onSuccussResponse(Object dto) {
                    handleAppraisalResponse((BaseResponseDto<String>)dto);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    //网络问题
                    ToastUtils.showShort(mActivity, "评价失败");
                }

                @Override
                public void onFinishResponse() {
                    loadingDialog.dismiss();
                }

                /**
                 * 评分结果
                 * @param dto
                 */
                public void handleAppraisalResponse(BaseResponseDto<String> dto) {
                    // A null response shows no toast; flag 1 means the rating was stored.
                    if (dto != null) {
                        if (dto.getFlag() == 1) {
                            // The rank and comment are written into the same Order object that was
                            // sent, and the list is redrawn, so the row shows the appraisal
                            // without reloading.
                            TruckAppraisalDto truckAppraisalDto=new TruckAppraisalDto();
                            truckAppraisalDto.setComment(comment);
                            truckAppraisalDto.setRank(rank);
                            order.setTruckAppraisal(truckAppraisalDto);
                            adapter.notifyDataSetChanged();
                            ToastUtils.showShort(mActivity, "评价成功");
                        } else {
                            ToastUtils.showShort(mActivity, "评价失败");
                        }
                    }
                }
            });
        }else{
            ToastUtils.showShort(mActivity,"用户未登录,请先登录！");
        }
    }
}
