/*
 * Loads one logistics company's details by the string id in the launching intent and renders them:
 * name, service area, phone, vehicle types, introduction, up to four pictures, rating, order count
 * and appraisals. loadDetail shows a loading dialog and calls UserApi.getLogisticsDetail.
 * handleResponse stores a successful result in detail and posts message 801, whose handler fills
 * every view from that field. The click handlers open popups for the introduction and the vehicle
 * types, start MoreCommentActivity or dial the contact, reading detail or carTypeDesc as that
 * handler left them.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.widget.ListViewInScroll;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.LogisticsDetailsPopupWidow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.AppraisalAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.LogisticsDetailDto;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.api.ImageLoaderHelper;

import java.util.List;

public class LogisticsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TopView topView;

    private TextView nameText;

    private TextView rangeText;

    private TextView phoneText;

    private LinearLayout callLayout;

    private TextView carTypeText;

    private TextView aboutText;

    private ImageView logoImage1;

    private ImageView logoImage2;

    private ImageView logoImage3;

    private ImageView logoImage4;

    private RatingBar ratingBar;

    private TextView orderCountText;

    private ListViewInScroll commentList;

    private LinearLayout commentLayout;

    private TextView moreCommentText;

    private TextView noCommentText;

    private AppraisalAdapter commentAdapter;

    private ImageLoader imageLoader;

    /**
     * Stays null until the first response with flag 1. handleMessage and the introduction and call
     * click handlers read it.
     */
    private LogisticsDetailDto detail = null;

    private String logisticsId = "";

    /**
     * Space-joined vehicle type names built in handleMessage and shown in full by the car type
     * popup. It stays empty until then.
     */
    private String carTypeDesc = "";

    /**
     * The handler is created along with the activity on the main thread, so handleMessage updates
     * the views there. Only message 801 does any work.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Detail loaded: fill the views
                case 801:
                    nameText.setText(detail.getName());
                    StringBuilder sb = null;
                    if (detail.getServiceAreas() != null) {
                        // A list as long as AppConstants.regions counts as covering every region
                        // and is shown as 全国. Otherwise each area value is used as an index into
                        // regions.
                        if (detail.getServiceAreas().size() == AppConstants.regions.length) {
                            rangeText.setText("全国");
                        } else {
                            sb = new StringBuilder();
                            List<Integer> areaList = detail.getServiceAreas();
                            // Joins region names with single spaces and no trailing space, so
                            // areas [0, 3] give regions[0] + " " + regions[3]. A null area list
                            // leaves rangeText unchanged.
                            for (int i = 0; i < detail.getServiceAreas().size(); i++) {
                                sb.append(AppConstants.regions[areaList.get(i)]);
                                if (i != areaList.size() - 1) {
                                    sb.append(" ");
                                } else {
                                    break;
                                }
                            }
                            rangeText.setText(sb.toString());
                        }
                    }

                    phoneText.setText(detail.getContactPhoneNumber());

                    sb = new StringBuilder();
                    Integer[] cartypeList = detail.getVehicleTypeList();
                    if (cartypeList != null) {
                        for (int i = 0; i < cartypeList.length; i++) {
                            // Vehicle type codes are shifted up by one when indexing vehicleTypes,
                            // so code 0 shows vehicleTypes[1] and code 2 shows vehicleTypes[3].
                            sb.append(AppConstants.vehicleTypes[cartypeList[i] + 1]);
                            if (i != cartypeList.length - 1) {
                                sb.append(" ");
                            } else {
                                break;
                            }
                        }
                    }

                    // This is empty when the type list is null, and it is rebuilt from scratch on
                    // each load.
                    carTypeDesc = sb.toString();

                    carTypeText.setText(carTypeDesc);
                    // Concatenating the parsed HTML with the prefix turns it into plain text, so
                    // the markup is dropped and no styling is kept. The full introduction is shown
                    // in the popup on tap.
                    aboutText.setText("简介：" + Html.fromHtml(detail.getIntroduction()));

                    // Each of the four picture slots is visible only when its URL is non-empty.
                    // INVISIBLE rather than GONE keeps the space of an empty slot.
                    if (StringUtils.isNotEmpty(detail.getPictureUrl1())) {
                        logoImage1.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(detail.getPictureUrl1(), logoImage1);
                    } else {
                        logoImage1.setVisibility(View.INVISIBLE);
                    }

                    if (StringUtils.isNotEmpty(detail.getPictureUrl2())) {
                        logoImage2.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(detail.getPictureUrl2(), logoImage2);
                    } else {
                        logoImage2.setVisibility(View.INVISIBLE);
                    }

                    if (StringUtils.isNotEmpty(detail.getPictureUrl3())) {
                        logoImage3.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(detail.getPictureUrl3(), logoImage3);
                    } else {
                        logoImage3.setVisibility(View.INVISIBLE);
                    }

                    if (StringUtils.isNotEmpty(detail.getPictureUrl4())) {
                        logoImage4.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(detail.getPictureUrl4(), logoImage4);
                    } else {
                        logoImage4.setVisibility(View.INVISIBLE);
                    }

                    // With a max of 10 and 5 stars, each star spans 2 progress units and the step
                    // is half a star. setRating takes a star count, so a rank of 3.5 fills three
                    // and a half stars. Indicator mode makes the bar read-only.
                    ratingBar.setMax(10);
                    ratingBar.setNumStars(5);
                    ratingBar.setStepSize(0.5f);
                    ratingBar.setIsIndicator(true);
                    ratingBar.setRating(detail.getRank());
                    orderCountText.setText("订单量：" + detail.getOrderCount());

                    // New appraisals replace any earlier ones in the adapter. An absent or empty
                    // list hides the comment block and shows the no-comment text instead.
                    if (detail.getAppraisalList() != null && detail.getAppraisalList().size() > 0) {
                        commentLayout.setVisibility(View.VISIBLE);
                        noCommentText.setVisibility(View.GONE);
                        commentAdapter.clear();
                        commentAdapter.addItems(detail.getAppraisalList());
                    } else {
                        commentLayout.setVisibility(View.GONE);
                        noCommentText.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_logistics_details);
        imageLoader = ImageLoaderHelper.getLoader(context);
        // LogisticsCarActivity sends this as a string. It is passed unchanged to the detail
        // request and to MoreCommentActivity.
        logisticsId = getIntent().getStringExtra("logisticsId");
        topView = (TopView) findViewById(R.id.top_view_custom);
        nameText = (TextView) findViewById(R.id.logistics_name_txt);
        rangeText = (TextView) findViewById(R.id.delivery_range_txt);
        phoneText = (TextView) findViewById(R.id.logistics_phone_txt);
        callLayout = (LinearLayout) findViewById(R.id.lg_call_phone_lly);
        carTypeText = (TextView) findViewById(R.id.car_type_txt);
        aboutText = (TextView) findViewById(R.id.logistics_about_txt);
        logoImage1 = (ImageView) findViewById(R.id.logistics_logo_img_1);
        logoImage2 = (ImageView) findViewById(R.id.logistics_logo_img_2);
        logoImage3 = (ImageView) findViewById(R.id.logistics_logo_img_3);
        logoImage4 = (ImageView) findViewById(R.id.logistics_logo_img_4);
        ratingBar = (RatingBar) findViewById(R.id.logistics_appraise_ratingbar);
        orderCountText = (TextView) findViewById(R.id.lg_order_amount_txt);
        commentList = (ListViewInScroll) findViewById(R.id.logistics_comment_listview);
        commentLayout = (LinearLayout) findViewById(R.id.logistics_comment_lly);
        moreCommentText = (TextView) findViewById(R.id.logistics_more_comment_txt);
        noCommentText = (TextView) findViewById(R.id.logistics_no_comment_txt);
        topView.setTextStr("物流详情");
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
        carTypeText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        commentAdapter = new AppraisalAdapter(context);
        commentList.setAdapter(commentAdapter);
        // The views and adapter must exist before loadDetail, because its result is rendered into
        // them.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleyHelper.getInstance(context).cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logistics_about_txt: {
                // These handlers read detail, which stays null until the first successful load, so a
                // tap before then is ignored.
                if (detail == null) {
                    break;
                }
                LogisticsDetailsPopupWidow popupWindow = new LogisticsDetailsPopupWidow(context, detail.getIntroduction());
                popupWindow.showAtLocation((View) findViewById(R.id.logistics_details_root), Gravity.CENTER, 0, 0);
                break;
            }

            case R.id.car_type_txt: {
                // This case has no null check on detail: carTypeDesc is empty rather than null
                // before loading, so an early tap shows an empty popup.
                LogisticsDetailsPopupWidow popupWindow = new LogisticsDetailsPopupWidow(context, carTypeDesc);
                popupWindow.showAtLocation((View) findViewById(R.id.logistics_details_root), Gravity.CENTER, 0, 0);
                break;
            }

            case R.id.logistics_more_comment_txt: {
                Intent intent = new Intent(context, MoreCommentActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("truckId", "");
                intent.putExtra("logisticsId", logisticsId);
                startActivity(intent);
                break;
            }

            case R.id.lg_call_phone_lly: {
                // Dials only once the details have loaded and the number is non-empty.
                if (detail != null && StringUtils.isNotEmpty(detail.getContactPhoneNumber())) {
                    PhoneUtils.callPhone(context, detail.getContactPhoneNumber());
                }
                break;
            }
        }
    }

    public void loadDetail() {
        // The dialog is created on first use and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        UserApi.getLogisticsDetail(context, logisticsId, new SimpleResponseLister<BaseResponseDto<LogisticsDetailDto>>() {
            @Override
            public void onSuccussResponse(BaseResponseDto<LogisticsDetailDto> response) {
                handleResponse(response);
            }

            @Override
            public void onFinishResponse() {
                // The dialog is closed in the finish callback rather than on success. No error
                // callback is overridden here, so after a failed request the views keep their
                // layout defaults.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Only a non-null response with flag 1 updates anything. detail is assigned before the message
     * is sent because handleMessage reads the field, not the message.
     */
    private void handleResponse(BaseResponseDto<LogisticsDetailDto> response) {
        if (response != null) {
            if (response.getFlag() == 1) {
                detail = response.getContent();
                Message msg = new Message();
                msg.what = 801;
                handler.sendMessage(msg);
            }
        }
    }
}
