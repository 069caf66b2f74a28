/*
 * Shows one order passed in the launching intent as a serialized Order: text fields, address
 * lines, vehicle details, up to four goods photos and an optional delay reason. The ORDER_TYPE
 * extra chooses which dates appear and whether the contact phone row appears. In setupTopView, the
 * order status decides whether the header offers cancellation and whether the tracking row is
 * shown. Cancelling goes through a confirmation dialog. cancelOrder then sends status "7" to the
 * server, removes the order's map data on success and closes with result code 12. Tapping a photo
 * opens it in a popup, and tapping the tracking row opens LogisticsTrackingActivity with the order
 * id.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.dorvabex.lib.widget.GridViewInScroll;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.appwidget.PhotoViewPopupWidow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.LogisticsImageAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.LogisticsImage;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderAddressDto;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.api.AmapDataApi;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity {

    /**
     * The ViewInject annotation binds these fields to layout views. The click attribute on
     * truckingLayout names logisticsTruckClickEvent as its handler.
     */
    @ViewInject(id = R.id.order_num_txt)
    private TextView orderNumText;
    @ViewInject(id = R.id.cargo_details_txt)
    private TextView cargoDetailsText;
    @ViewInject(id = R.id.receive_phone_txt)
    private TextView receivePhoneText;
    @ViewInject(id = R.id.send_date_txt)
    private TextView sendDateText;
    @ViewInject(id = R.id.receive_date_txt)
    private TextView receiveDateText;
    @ViewInject(id = R.id.send_cargo_address_txt)
    private TextView sendAddressText;
    @ViewInject(id = R.id.receive_cargo_address_txt)
    private TextView receiveAddressText;
    @ViewInject(id = R.id.logistics_name_txt)
    private TextView logisticsNameText;
    @ViewInject(id = R.id.car_details_txt)
    private TextView carDetailsText;
    @ViewInject(id = R.id.remark_txt)
    private TextView remarkText;
    @ViewInject(id = R.id.logistics_image_grid)
    private GridViewInScroll logisticsImageGrid;
    @ViewInject(id = R.id.logistics_name_lly)
    private LinearLayout logisticsNameLayout;
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;
    @ViewInject(id = R.id.logistics_img_commtent_lly)
    private LinearLayout imageCommentLayout;
    @ViewInject(id = R.id.logistics_no_img_lly)
    private LinearLayout noImageLayout;
    @ViewInject(id = R.id.logistics_trucking_lly, click = "logisticsTruckClickEvent")
    private LinearLayout truckingLayout;
    @ViewInject(id = R.id.delay_reason_lly)
    private LinearLayout delayReasonLayout;
    @ViewInject(id = R.id.delay_reason_txt)
    private TextView delayReasonText;
    @ViewInject(id = R.id.driver_phone_lly)
    private LinearLayout driverPhoneLayout;
    @ViewInject(id = R.id.driver_phone_lab_txt)
    private TextView driverPhoneLabelText;
    @ViewInject(id = R.id.driver_phone_txt)
    private TextView driverPhoneText;
    @ViewInject(id = R.id.call_phone_lly)
    private LinearLayout callPhoneLayout;

    /**
     * Order read from the intent in onCreate and shared by setupTopView, the click handlers and
     * cancelOrder.
     */
    private Order order = null;
    /**
     * Photos shown in the grid, kept in the same order as the grid positions. It stays null when
     * the order has no photo URL.
     */
    private List<LogisticsImage> logisticsImages;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_cargo_deatils);
        order = (Order) getIntent().getSerializableExtra("order");
        // The order type defaults to 1 when the extra is absent. Type 1 hides the phone row and
        // uses planned dates, types 2 and 3 are handled in the switch below, and any other value
        // leaves both date fields unset.
        int oderType = getIntent().getIntExtra("ORDER_TYPE", 1);

        setupTopView();

        if (order != null) {
            orderNumText.setText(order.getOrderNo());

            // The goods type indexes cargoTypes directly, and the tonne and cubic-metre suffixes
            // are appended to the raw estimates. For example, weight 5 and volume 12 give the type
            // name, "5吨" and "12立方米", joined by two spaces each.
            String type = AppConstants.cargoTypes[order.getGoodsType()];
            String weight = order.getEstimateWeight() + "吨";
            String size = order.getEstimateVolume() + "立方米";

            String orderDetails = type + "  " + weight + "  " + size;
            cargoDetailsText.setText(orderDetails);

            // 收货人电话
            receivePhoneText.setText(order.getConsigneePhoneNumber());

            //区分订单类型显示物流或司机电话
            if (oderType == 1) {
                driverPhoneLayout.setVisibility(View.GONE);
            } else {
                driverPhoneLayout.setVisibility(View.VISIBLE);
                // An spType of 1 labels the number as the logistics phone; any other value labels
                // it as the driver's phone. The number shown is getDeliverPhoneNumber in both
                // cases.
                if (order.getSpType() == 1) {
                    driverPhoneLabelText.setText("物流电话：");
                } else {
                    driverPhoneLabelText.setText("司机电话：");
                }
                driverPhoneText.setText(order.getDeliverPhoneNumber());
            }
            // The call row dials the deliver phone number after a confirmation dialog, which is
            // dismissed before dialing. Cancelling only dismisses the dialog.
            callPhoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MyCommonDialog dialog = new MyCommonDialog(context, "拨打：" + order.getDeliverPhoneNumber());
                    dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
                        @Override
                        public void onClickConfirmListener() {
                            dialog.dismiss();
                            PhoneUtils.callPhone(context, order.getDeliverPhoneNumber());
                        }

                        @Override
                        public void onClickCancelListener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // 发货时间和到达时间
            switch (oderType) {
                case 1:
                    sendDateText.setText(order.getIntentShippingDate());
                    receiveDateText.setText(order.getIntentArriveDatetime());
                    break;
                case 2:
                    // Type 2 prefers the actual shipping date and falls back to the intended one
                    // when it is empty, while the arrival stays the intended date. Type 3 shows
                    // the actual shipping and arrival times.
                    if (StringUtils.isNotEmpty(order.getShippingDate())) {
                        sendDateText.setText(order.getShippingDate());
                    } else {
                        sendDateText.setText(order.getIntentShippingDate());
                    }
                    receiveDateText.setText(order.getIntentArriveDatetime());
                    break;
                case 3:
                    sendDateText.setText(order.getShippingDate());
                    receiveDateText.setText(order.getArriveTime());
                    break;
            }

            // 起始地址
            List<OrderAddressDto> addressList = order.getAddressArr();
            String startStr = "";
            String endStr = "";
            // Addresses with business type "1" fill the start line and every other type fills the
            // end line. When several match, the last one in the list wins, and a side with no
            // address stays an empty string. Each line joins province, city, area and street with
            // two spaces.
            for (int i = 0; i < addressList.size(); i++) {
                OrderAddressDto address = addressList.get(i);
                if ("1".equals(address.getBusinessType())) {
                    //起始地址
                    startStr = address.getProvince() + "  " + address.getCity() + "  " + address.getArea() + "  " + address.getAddress();
                } else {
                    //终点地址
                    endStr = address.getProvince() + "  " + address.getCity() + "  " + address.getArea() + "  " + address.getAddress();
                }
            }
            sendAddressText.setText(startStr);
            receiveAddressText.setText(endStr);

            // 车辆详情
            String carType = AppConstants.vehicleTypes[order.getVehicleType() + 1];
            String carLength = AppConstants.vehicleLengths[order.getVehicleLengthType() + 1];
            String carTons = AppConstants.vehicleWeights[order.getVehicleWeightType() + 1];
            String carInfo = carType + "  " + carLength + "  " + carTons;
            carDetailsText.setText(carInfo);

            // 备注
            remarkText.setText(order.getRemark());

            // When all four photo URLs are empty, the grid section is hidden and the no-image
            // placeholder is shown. Otherwise each non-empty URL is added in order 1 to 4. For
            // example, if only URL1 and URL3 are set, the list has two items and grid position 1
            // is URL3.
            if (StringUtils.isEmpty(order.getGoodsPictureUrl1()) && StringUtils.isEmpty(order.getGoodsPictureUrl2()) && StringUtils.isEmpty(order.getGoodsPictureUrl3()) && StringUtils.isEmpty(order.getGoodsPictureUrl4())) {
                imageCommentLayout.setVisibility(View.GONE);
                noImageLayout.setVisibility(View.VISIBLE);
            } else {
                imageCommentLayout.setVisibility(View.VISIBLE);
                noImageLayout.setVisibility(View.GONE);
                logisticsImages = new ArrayList<>();
                if (StringUtils.isNotEmpty(order.getGoodsPictureUrl1())) {
                    LogisticsImage logisticsImage = new LogisticsImage();
                    logisticsImage.setUrl(order.getGoodsPictureUrl1());
                    logisticsImages.add(logisticsImage);
                }
                if (StringUtils.isNotEmpty(order.getGoodsPictureUrl2())) {
                    LogisticsImage logisticsImage = new LogisticsImage();
                    logisticsImage.setUrl(order.getGoodsPictureUrl2());
                    logisticsImages.add(logisticsImage);
                }
                if (StringUtils.isNotEmpty(order.getGoodsPictureUrl3())) {
                    LogisticsImage logisticsImage = new LogisticsImage();
                    logisticsImage.setUrl(order.getGoodsPictureUrl3());
                    logisticsImages.add(logisticsImage);
                }
                if (StringUtils.isNotEmpty(order.getGoodsPictureUrl4())) {
                    LogisticsImage logisticsImage = new LogisticsImage();
                    logisticsImage.setUrl(order.getGoodsPictureUrl4());
                    logisticsImages.add(logisticsImage);
                }
                LogisticsImageAdapter imageAdapter = new LogisticsImageAdapter(context, logisticsImages);
                logisticsImageGrid.setAdapter(imageAdapter);
            }
            // The delay row appears only when delayFlag equals 1.
            if (order.getDelayFlag() == 1) {
                delayReasonLayout.setVisibility(View.VISIBLE);
                delayReasonText.setText(order.getDelayDescription());
            } else {
                delayReasonLayout.setVisibility(View.GONE);
            }
            logisticsImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes logisticsImages directly, which lines up because
                    // the adapter was built from the same list.
                    PhotoViewPopupWidow photoViewPopupWidow = new PhotoViewPopupWidow(context, view, logisticsImages.get(position).getUrl());
                    photoViewPopupWidow.setAnimationStyle(R.style.popwin_anim_style);
                    photoViewPopupWidow.show();
                }
            });

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to cancelAll so that pending requests tagged with it are dropped
        // when the screen is destroyed.
        VolleyHelper.getInstance(context).cancelAll(this);
    }

    /**
     * Bound through the ViewInject click attribute on the tracking row. The order id is sent as a
     * string extra named orderId.
     */
    public void logisticsTruckClickEvent(View view) {
        Intent intent = new Intent(context, LogisticsTrackingActivity.class);
        intent.putExtra("orderId", String.valueOf(order.getId()));
        startActivity(intent);
    }


    private void setupTopView() {
        topView.setTextStr("订单详情");
        // Statuses 0 to 2 use flag 3 with the cancel text and hide tracking. Statuses 3 and 4 use
        // flag 2 and show tracking, and 5 and 6 use flag 2 and hide it. Any other status leaves
        // the header flag and the tracking row as the layout set them.
        switch (order.getStatus()) {
            case 0:
                topView.setShowFlag(3);
                topView.setRightStr("取消订单");
                truckingLayout.setVisibility(View.GONE);
                break;
            case 1:
                topView.setShowFlag(3);
                topView.setRightStr("取消订单");
                truckingLayout.setVisibility(View.GONE);
                break;
            case 2:
                topView.setShowFlag(3);
                topView.setRightStr("取消订单");
                truckingLayout.setVisibility(View.GONE);
                break;
            case 3:
                topView.setShowFlag(2);
                truckingLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                topView.setShowFlag(2);
                truckingLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                topView.setShowFlag(2);
                truckingLayout.setVisibility(View.GONE);
                break;
            case 6:
                topView.setShowFlag(2);
                truckingLayout.setVisibility(View.GONE);
                break;
        }

        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setCallBack(new TopView.TopCallBack() {
            // Confirming dismisses the dialog first and then cancels with status "7"; declining
            // only dismisses it.
            @Override
            public void onRightTxtClick() {
                final MyCommonDialog dialog = new MyCommonDialog(context, "您确认取消订单吗？");
                dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClickConfirmListener() {
                        dialog.dismiss();
                        cancelOrder(order, "7");
                    }

                    @Override
                    public void onClickCancelListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onRightImgClick() {

            }

            @Override
            public void onLeftTxtClick() {

            }

            @Override
            public void onLeftImgClik() {
                OrderDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Shows the shared loadingDialog, creating it on first use, and sends the new status for the
     * order's id through UserApi. onFinishResponse dismisses the dialog again.
     */
    private void cancelOrder(final Order order, String status) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        UserApi.updateOrderStatus(context, order.getId(), status, new SimpleResponseLister() {

            @Override
            public void onSuccussResponse(Object dto) {
                // The response object is cast to BaseResponseDto before its flag is checked.
                handleCancelResponse((BaseResponseDto) dto);
            }

            public void handleCancelResponse(BaseResponseDto<String> dto) {
                // A flag of 1 means success. The order's map entry is deleted through AmapDataApi,
                // a toast confirms, result code 12 is set for the caller and the screen closes.
                // Any other flag, like a network error, only shows the failure toast and keeps the
                // screen open.
                if (dto.getFlag() == 1) {
                    AmapDataApi.deleteMapData(context, order.getMapId());
                    ToastUtils.showShort(context, "取消订单成功!");
                    setResult(12);
                    OrderDetailsActivity.this.finish();
                } else {
                    ToastUtils.showShort(context, "取消订单失败!");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(context, "取消订单失败!");
            }

            @Override
            public void onFinishResponse() {
                loadingDialog.dismiss();
            }
        });
    }

}
