/*
 * Shows the quotes received for one order and lets the user sort them, open the provider behind a
 * quote, accept one, or send the order out for more quotes. onCreate reads the order id, map id
 * and order object from the launching intent. loadQuotes fetches quotes by order id, and
 * handleQuotesResponse appends them to the shared quotes list, sorts it by the current sortType
 * and refreshes the adapter, which holds that same list. Pull-to-refresh and the loading view's
 * retry both clear the list before loading, because the handler appends. Accepting a quote returns
 * result code 8 to the caller, and requesting more quotes returns 16.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.XLoadingView;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.QuoteAdapter;
import com.sylero.logistics.user.api.AmapDataApi;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.MapDataOperationBackBean;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.Quote;
import com.sylero.logistics.user.bean.User;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.LogisticsHeaderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 报价列表
 */
public class QuoteActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    @ViewInject(id = R.id.list_view)
    private ListView listView;

    private QuoteAdapter adapter;

    @ViewInject(id = R.id.xloadingview)
    private XLoadingView loadingView;

    /**
     * Stays empty until onCreate replaces it with the "ORDER_ID" extra. Every request in this
     * screen sends this id.
     */
    private String orderId = "";
    /**
     * The adapter is built on this same list, so sorting or clearing it in place changes what the
     * list view shows once notifyDataSetChanged runs.
     */
    private List<Quote> quotes = new ArrayList<Quote>();

    @ViewInject(id = R.id.ptr_frame)
    private PtrClassicFrameLayout ptrFrame;

    private TextView timeTxt;//时间排序
    private TextView priceTxt;// 报价排序
    private TextView orderTxt;//接单数排序
    private TextView synthesizeTxt;//综合排序

    /**
     * Chooses the comparator in sortQuotes: 1 time, 2 price, 3 order count, 4 weight. It starts at
     * 2, so the first load is sorted by price, cheapest first.
     */
    private int sortType = 2;//排序类型

    /**
     * Comes from the "MAPID" extra. When it is non-empty, handleAcceptResponse deletes this map
     * entry instead of the first quote's.
     */
    private String mapId;

    @ViewInject(id = R.id.get_more_quote_lly, click = "getMoreQuoteEvent")
    private LinearLayout getMoreQuoteLayout;// 获取更多报价

    /**
     * Null when the intent has no "OrderDto" extra. In that case handleMoreQuoteResponse skips the
     * coordinate push.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_quote);

        orderId = getIntent().getStringExtra("ORDER_ID");
        mapId = getIntent().getStringExtra("MAPID");

        order = (Order)getIntent().getSerializableExtra("OrderDto");

        // The adapter gets the same quotes list the activity mutates, not a copy made here.
        adapter = new QuoteAdapter(context, quotes);

        adapter.setListener(new QuoteAdapter.AcceptQuoteListener() {
            @Override
            public void onAcceptQuoteClick(final int position) {
                // The position indexes quotes directly, so the adapter rows must follow the list
                // order.
                final Quote quote = quotes.get(position);
                final MyCommonDialog dialog = new MyCommonDialog(context, "您确认接受报价吗？");
                dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClickConfirmListener() {
                        dialog.dismiss();
                        // The quote is the one tapped, read when the dialog opened, so a refresh or
                        // sort while the dialog is open does not change it.
                        acceptQuote(quote.getId(), quote.getQuotePrice());
                    }

                    @Override
                    public void onClickCancelListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        listView.setAdapter(adapter);

        LogisticsHeaderView ptrClassicHeader = new LogisticsHeaderView(this);
        // Full width, height of its content.
        ptrClassicHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // These values are raw pixels: 15 above the header and 10 below it.
        ptrClassicHeader.setPadding(0, 15, 0, 10);

        ptrFrame.setHeaderView(ptrClassicHeader);
        ptrFrame.addPtrUIHandler(ptrClassicHeader);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list view can no longer scroll up, judged by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is cleared first because handleQuotesResponse appends with addAll, so
                // reloading without clearing would duplicate every quote.
                quotes.clear();
                adapter.notifyDataSetChanged();
                loadQuotes(orderId);
            }

        });
        // The retry path also clears before loading, for the same reason as the refresh path.
        loadingView.setOnLoadListener(new XLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                quotes.clear();
                adapter.notifyDataSetChanged();
                loadQuotes(orderId);
            }
        });
        // Starts the loading view once its retry listener is in place. No other line in onCreate
        // calls loadQuotes.
        loadingView.retry();

        LinearLayout timeLly = (LinearLayout) findViewById(R.id.time_lly);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        LinearLayout priceLly = (LinearLayout) findViewById(R.id.price_lly);
        priceTxt = (TextView) findViewById(R.id.price_txt);
        LinearLayout orderLly = (LinearLayout) findViewById(R.id.order_lly);
        orderTxt = (TextView) findViewById(R.id.order_txt);
        LinearLayout synthesizeLly = (LinearLayout) findViewById(R.id.synthesize_lly);
        synthesizeTxt = (TextView) findViewById(R.id.synthesize_txt);

        timeLly.setOnClickListener(this);
        priceLly.setOnClickListener(this);
        orderLly.setOnClickListener(this);
        synthesizeLly.setOnClickListener(this);

        setupTopView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only "1" and "2" open a detail screen. Any other value, including null, leaves
                // the tap with no effect.
                String providerType = quotes.get(position).getProviderType();//用户类型（1：物流公司，2：个人司机）
                if ("1".equals(providerType)) {//物流
                    Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                    // Appending "" turns the provider id into the String the detail screen reads.
                    intent.putExtra("logisticsId", quotes.get(position).getProviderId() + "");
                    startActivity(intent);
                } else if ("2".equals(providerType)) {//个人司机
                    Intent intent = new Intent(context, CarDetailsActivity.class);
                    intent.putExtra("truckId", quotes.get(position).getTruckId() + "");
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

            }
        });

        String intentSpType = getIntent().getStringExtra("INTENT_SP_TYPE");
        // A caller passing "1" hides the more-quotes button. Any other value, or no extra at all,
        // shows it.
        if ("1".equals(intentSpType)) {
            getMoreQuoteLayout.setVisibility(View.GONE);
        } else {
            getMoreQuoteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取更多报价
     */
    public void getMoreQuoteEvent(View view) {
        // Creates the dialog on first use and reuses it after that, so repeated taps do not stack
        // new dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        // Sends the order id through UserApi.cancelOrder. onFinishResponse dismisses the dialog on
        // both the success and the error path.
        UserApi.cancelOrder(context, orderId, new SimpleResponseLister() {
            @Override
            public void onSuccussResponse(Object response) {
                handleMoreQuoteResponse((BaseResponseDto<String>) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(context, "发送失败!");
            }

            @Override
            public void onFinishResponse() {
                loadingDialog.dismiss();
            }
        });
    }

    public void handleMoreQuoteResponse(BaseResponseDto<String> baseResponseDto) {
        // A flag of 1 counts as success. Any other flag shows the failure toast.
        if (baseResponseDto.getFlag() == 1) {
            // The button is hidden after success so the same order cannot be sent out again from
            // this screen.
            getMoreQuoteLayout.setVisibility(View.GONE);
            setResult(16);
            if(order != null) {
                //坐标推送
                AmapDataApi.addMapData(context, orderId, 5, order.getAddressArr().get(0).getCoordinate(), order.getAddressArr().get(0).getAddress(), new AmapDataApi.MapDataListener() {
                    @Override
                    public void onSuccess(MapDataOperationBackBean mapDataOperationBackBean) {
                        // The listener overrides nothing, so the outcome of this address update is
                        // not acted on.
                        UserApi.updateOrderAddress(context, orderId, mapDataOperationBackBean.getMapID(), order.getAddressArr().get(0).getCoordinate(), order.getAddressArr().get(0).getProvince(), order.getAddressArr().get(0).getCity(), order.getAddressArr().get(0).getArea(), new SimpleResponseLister<BaseResponseDto<String>>() {});
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            // The success toast shows at once, without waiting for the asynchronous coordinate
            // push.
            ToastUtils.showShort(context, "订单已经发送给更多的企业和个人司机！");
        } else {
            ToastUtils.showShort(context, "发送失败!");
        }
    }

    private void setupTopView() {
        topView.setShowFlag(2);
        topView.setTextStr("报价查询");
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
        // Cancels the pending requests for this activity so their callbacks do not touch views
        // after the screen is destroyed.
        com.net.volley.toolbox.VolleyHelper.getInstance(context).cancelAll(this);
    }

    private void loadQuotes(String orderId) {
        // Only handleQuotesResponse fills the list. onFinishResponse ends the pull-to-refresh
        // animation on both success and error.
        UserApi.getOrderQuotes(context, orderId, new SimpleResponseLister() {
            @Override
            public void onSuccussResponse(Object response) {
                handleQuotesResponse((BaseResponseDto<List<Quote>>) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.showFailed();
            }

            @Override
            public void onFinishResponse() {
                ptrFrame.refreshComplete();
            }
        });
    }

    public void handleQuotesResponse(BaseResponseDto<List<Quote>> baseResponseDto) {
        // A null content with flag 1 is treated the same as a failed request.
        if (baseResponseDto.getFlag() == 1 && baseResponseDto.getContent() != null) {
            quotes.addAll(baseResponseDto.getContent());
            // New quotes are sorted by the mode the user last picked, not reset to price.
            sortQuotes(quotes);
            adapter.notifyDataSetChanged();
            // Clears the loading or failed state so the list becomes visible.
            loadingView.resetLoading();
        } else {
            loadingView.showFailed();
        }
    }

    /**
     * The quote id and price come from the quote captured when the confirm dialog opened.
     */
    private void acceptQuote(final String orderQuoteId, String quotePrice) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        UserApi.acceptQuote(context, orderId, orderQuoteId, quotePrice, new SimpleResponseLister() {
            @Override
            public void onSuccussResponse(Object response) {
                handleAcceptResponse((BaseResponseDto<User>) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "接收报价失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinishResponse() {
                loadingDialog.dismiss();
            }
        });
    }

    public void handleAcceptResponse(BaseResponseDto<User> userBaseResponse) {
        // A null response closes nothing and shows no message, although the dialog is still
        // dismissed by onFinishResponse.
        if (userBaseResponse != null) {
            if (userBaseResponse.getFlag() == 1) {
                // The map entry from the intent takes priority. Otherwise the first quote's map id
                // is used, if it has one.
                if(StringUtils.isNotEmpty(mapId)){
                    AmapDataApi.deleteMapData(context, mapId);
                }else{
                    if(StringUtils.isNotEmpty(quotes.get(0).getMapId())){
                        AmapDataApi.deleteMapData(context, quotes.get(0).getMapId());
                    }
                }
                // The caller receives code 8 and this screen closes before the toast appears.
                setResult(8);
                finish();
                Toast.makeText(context, "接收报价成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "接收报价失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each header turns its own label to c_fe7e00, turns the other three to c_333333, sets
        // sortType, then re-sorts and redraws the shared list.
        switch (view.getId()) {
            case R.id.time_lly://时间排序
                timeTxt.setTextColor(getResources().getColor(R.color.c_fe7e00));
                priceTxt.setTextColor(getResources().getColor(R.color.c_333333));
                orderTxt.setTextColor(getResources().getColor(R.color.c_333333));
                synthesizeTxt.setTextColor(getResources().getColor(R.color.c_333333));
                sortType = 1;
                sortQuotes(quotes);
                adapter.setQuotes(quotes);
                adapter.notifyDataSetChanged();
                break;
            case R.id.price_lly://报价排序
                timeTxt.setTextColor(getResources().getColor(R.color.c_333333));
                priceTxt.setTextColor(getResources().getColor(R.color.c_fe7e00));
                orderTxt.setTextColor(getResources().getColor(R.color.c_333333));
                synthesizeTxt.setTextColor(getResources().getColor(R.color.c_333333));
                sortType = 2;
                sortQuotes(quotes);
                adapter.setQuotes(quotes);
                adapter.notifyDataSetChanged();
                break;
            case R.id.order_lly://接单数排序
                timeTxt.setTextColor(getResources().getColor(R.color.c_333333));
                priceTxt.setTextColor(getResources().getColor(R.color.c_333333));
                orderTxt.setTextColor(getResources().getColor(R.color.c_fe7e00));
                synthesizeTxt.setTextColor(getResources().getColor(R.color.c_333333));
                sortType = 3;
                sortQuotes(quotes);
                adapter.setQuotes(quotes);
                adapter.notifyDataSetChanged();
                break;
            case R.id.synthesize_lly://综合排序
                timeTxt.setTextColor(getResources().getColor(R.color.c_333333));
                priceTxt.setTextColor(getResources().getColor(R.color.c_333333));
                orderTxt.setTextColor(getResources().getColor(R.color.c_333333));
                synthesizeTxt.setTextColor(getResources().getColor(R.color.c_fe7e00));
                sortType = 4;
                sortQuotes(quotes);
                adapter.setQuotes(quotes);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sorts the quotes field in place with the comparator matching sortType. A sortType outside 1
     * to 4 leaves the order unchanged.
     */
    private void sortQuotes(List<Quote> list){
        switch (sortType){
            case 1://时间排序
                Collections.sort(quotes, new CreateTimeComparator());
                break;
            case 2://报价排序
                Collections.sort(quotes, new PriceComparator());
                break;
            case 3://接单数排序
                Collections.sort(quotes, new OrderCountComparator());
                break;
            case 4://综合排序
                Collections.sort(quotes, new WeightComparator());
                break;
        }
    }

    /**
     * Orders by quote price, ascending. For example, "95.5" against "120" returns -1, so 95.5 is
     * listed first.
     */
    private class PriceComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePrice((Quote) lhs, (Quote) rhs);
        }

        public int comparePrice(Quote lhs, Quote rhs) {
            String price1 = lhs.getQuotePrice();
            String price2 = rhs.getQuotePrice();
            // Each price must parse as a float. Float.valueOf throws NumberFormatException for
            // text that is not a number, and the sort would then stop with that exception.
            Float pricef1 = Float.valueOf(price1);
            Float pricef2 = Float.valueOf(price2);
            return pricef1 < pricef2 ? -1 : (pricef1.floatValue() == pricef2.floatValue() ? 0 : 1);
        }
    }

    /**
     * Orders by order count, descending. For example, 30 against 12 returns -1, so the provider
     * with 30 orders comes first.
     */
    private class OrderCountComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareOrderCount((Quote) lhs, (Quote) rhs);
        }

        public int compareOrderCount(Quote lhs, Quote rhs) {
            long orderCount1 = lhs.getOrderCount();
            long orderCount2 = rhs.getOrderCount();
            return orderCount1 > orderCount2 ? -1 : (orderCount1 == orderCount2 ? 0 : 1);
        }
    }

    /**
     * Orders by creation day, ascending, so older quotes come first.
     */
    private class CreateTimeComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareCreateTime((Quote) lhs, (Quote) rhs);
        }

        public int compareCreateTime(Quote lhs, Quote rhs) {
            // 创建日期较晚的为1，较早的为-1，无法解析时为0
            int flag = 0;
            try {
                String createTime1 = lhs.getCreateTime();
                String createTime2 =rhs.getCreateTime();

                // parse reads only the leading year-month-day part, so two quotes created on the
                // same day at different hours compare as equal.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date1 = format.parse(createTime1);
                Date date2 = format.parse(createTime2);

                if (date1.after(date2)) {
                    return 1;
                } else if (date1.equals(date2)) {
                    return 0;
                } else {
                    return -1;
                }

            } catch (Exception e) {
            }
            // Reached only when a time is missing or cannot be parsed. Returning 0 leaves those
            // quotes in their current relative order, since Collections.sort is stable.
            return flag;
        }
    }

    /**
     * Orders by weight, descending. For example, 4.5 against 3.0 returns -1, so the higher weight
     * is listed first.
     */
    private class WeightComparator implements Comparator {
        public int compare(Object lhs, Object rhs) {
            return compareWeight((Quote) lhs, (Quote) rhs);
        }

        public int compareWeight(Quote lhs, Quote rhs) {
            float rank1 = lhs.getWeight();
            float rank2 = rhs.getWeight();
            return rank1 > rank2 ? -1 : (rank1 == rank2 ? 0 : 1);
        }
    }

}
