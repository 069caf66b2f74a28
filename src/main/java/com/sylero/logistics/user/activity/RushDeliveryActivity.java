/*
 * Collects the shipping and receiving side of a quick delivery order: province/city/district, a
 * detail address picked from a list, an address type, phone numbers and dates. onCreate pre-fills
 * the form in one of three ways: from an OrderDto extra, from the current location, or, for
 * back-truck type 1, from province/city/area extras. Screens started for a result (common
 * addresses, address search) and popups (city, date, type) then update the two PoiBean fields and
 * their text views. nextClickEvent checks every input in a fixed order, builds
 * AppConstants.currentOrder and opens AddSourceActivity, which gets the order through that shared
 * field rather than through the intent.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.LogUtil;
import com.dorvabex.lib.utils.ObjectStorageUtils;
import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.TimeUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.SelectCityPopupWidow;
import com.sylero.logistics.appwidget.SelectDatePopupWidow;
import com.sylero.logistics.appwidget.SelectTypePopWindow;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.adapter.PoiAddressAdapter;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.OrderAddressDto;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.PoiBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布信息之填写发货地、到达地
 *
 */
public class RushDeliveryActivity extends BaseActivity implements
        PoiSearch.OnPoiSearchListener {
    /** 发货地省市区 */
    @ViewInject(id = R.id.send_ctiy_txt, click = "sendCityClickEvent")
    private TextView sendCityText;
    /** 到货地省市区 */
    @ViewInject(id = R.id.receive_city_txt, click = "receiveCityClickEvent")
    private TextView receiveCityText;
    /** 选择发货地常用地址 */
    @ViewInject(id = R.id.send_commonly_used_addr_btn, click = "sendUsedAddrClickEvent")
    private TextView sendCommonUsedAddrBtn;
    /** 选择到货地常用地址 */
    @ViewInject(id = R.id.receive_commonly_used_addr_btn, click = "receiveUsedAddrClickEvent")
    private TextView receiveCommonUsedAddrBtn;
    /** 发货地地址类型 */
    @ViewInject(id = R.id.send_address_type_btn, click = "sendAddrTypeClickEvent")
    private TextView sendAddrTypeBtn;
    /** 收货地址类型 */
    @ViewInject(id = R.id.receive_address_type_btn, click = "receiveAddrTypeClickEvent")
    private TextView receiveAddrTypeBtn;
    /** 发货日期 */
    @ViewInject(id = R.id.send_date_txt, click = "sendDateClickEvent")
    private TextView sendDateText;
    /** 收货货日期 */
    @ViewInject(id = R.id.receive_date_txt, click = "receiveDateClickEvent")
    private TextView receiveDateText;
    /** 发货地详细地址 */
    @ViewInject(id = R.id.send_detail_address_txt, click = "sendDetailAdrrEdtClickEvent")
    private TextView sendDetailAddrText;
    /** 到达地详细地址 */
    @ViewInject(id = R.id.receive_detail_address_txt, click = "receiveDetailAddrEdtClickEvent")
    private TextView receiveDetailAddrText;
    /** 发货电话 */
    @ViewInject(id = R.id.send_phone_txt)
    private EditText sendPhoneEdit;
    /** 收货电话 */
    @ViewInject(id = R.id.receive_phone_txt)
    private EditText receivePhoneEdit;
    /** 下一步的按钮 */
    @ViewInject(id = R.id.next_step_lly, click = "nextClickEvent")
    private LinearLayout nextStepLayout;
    /** 标题栏 */
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    /** 发货地地址提示适配器 */
    private PoiAddressAdapter sendTipAdapter;
    /** 到货地地址提示适配器 */
    private PoiAddressAdapter receiveTipAdapter;

    /** 区分车源还是货源 */
    private int spType = 1;
    /** 货源Id */
    private Integer logisticsId = 0;
    /** 车源Id */
    private Integer truckId = 0;

    /** 类型:1 回头车 */
    private int backTruckType;
    /**
     * 车型种类
     */
    private int vehicleType;
    /**
     * 车长
     */
    private int vehicleLengthType;

    /**
     * 载重
     */
    private int vehicleWeightType;

    /**
     * Results in onPoiSearched are applied only when their query equals this one, so a response
     * that belongs to any other query is ignored.
     */
    private PoiSearch.Query lastPoiQuery;
    /** 发货日期 */
    private String sendDate;
    /** 发货电话 */
    private String shippingPhone;
    /** 发货地址类型 */
    private String sendAddrType = "2";
    /** 收货地址类型 */
    private String receiveAddrType = "2";
    /** 收货日期 */
    private String receiveDate;
    /** 收货电话 */
    private String consigneePhone;
    /** 复用订单标识[1：复用] */
    private String reuseFlag = "";
    /** POI搜索的类型[1:发货地，其他：收货地] */
    private int poiSearchType = 1;
    /** 车型 */
    private boolean hasVehicleTypes;
    /** 发货地 */
    private PoiBean sendPoiBean = new PoiBean();
    /** 收货地 */
    private PoiBean receivePoiBean = new PoiBean();

    /**
     * Reads every intent extra before any pre-fill, because both the order fill and the back-truck
     * switch depend on them. Each later step overrides the earlier one: the user's phone comes
     * first, then either the passed order or the current location, then, for back-truck type 1,
     * the province/city/area extras.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_rush_delivery_2);
        /** 区分是货源还是车源 */
        spType = getIntent().getIntExtra("INTENT_SP_TYPE", 1);
        /** 货源Id */
        logisticsId = getIntent().getIntExtra("LOGISTICS_ID", 0);
        /** 车源Id */
        truckId = getIntent().getIntExtra("TRUCK_ID", 0);
        // Null when the caller passes no order; in that case the location branch below runs
        // instead of fillOrder.
        OrderDto orderDto = (OrderDto) getIntent().getSerializableExtra(
                "OrderDto");

        // The default of 2 sends any caller that omits the extra to the default branch of the
        // switch below, so only an explicit 1 limits the city popups to the district.
        backTruckType = getIntent().getIntExtra("BACKTRUCK", 2);

        // Any of these six may be null or empty; each is applied below only when
        // StringUtils.isNotEmpty passes, so a missing part keeps the value set from the order or
        // the location.
        String fromProvince = getIntent().getStringExtra("FROMPROVINCE");
        String fromCity = getIntent().getStringExtra("FROMCITY");
        String fromArea = getIntent().getStringExtra("FROMAREA");
        String toProvince = getIntent().getStringExtra("TOPROVINCE");
        String toCity = getIntent().getStringExtra("TOCITY");
        String toArea = getIntent().getStringExtra("TOAREA");

        /*
         * 车型
         */
        hasVehicleTypes = getIntent().getBooleanExtra("HAS_VEHICLE_TYPES",
                false);
        /*
         * 车型种类
         */
        vehicleType = getIntent().getIntExtra("VEHICLE_TYPE", -1);
        /*
         * 车长
         */
        vehicleLengthType = getIntent().getIntExtra("VEHICLE_LENGTH_TYPE", -1);

        /*
         * 载重
         */
        vehicleWeightType = getIntent().getIntExtra("VEHICLE_WEIGHT_TYPE", -1);

        // Logs the three IDs that nextClickEvent later copies into the order unchanged.
        LogUtil.log(className, "intentSpType=%s, intentLogisticsId=%s, intentTruckId=%s",
                spType, logisticsId, truckId);

        // Set up before any pre-fill; the top bar's reuse action can later call fillOrder again on
        // top of whatever was filled here.
        initTopView();

        // Runs before fillOrder, so an order's shipping phone, set there, overwrites the user's
        // own number.
        if (AppConstants.currentUser != null) {
            sendPhoneEdit.setText(AppConstants.currentUser.getPhoneNumber());
        }
        if (orderDto != null) {
            // 填充数据
            fillOrder(orderDto);
        } else {
            // With no passed order, the send side is seeded from the last known location,
            // including a detail name and coordinate; the receive side gets only province, city
            // and district, and its text views stay empty.
            if (AppConstants.currentLocation != null) {
                // 设置默认定位的地址
                sendPoiBean.setProvince(AppConstants.currentLocation
                        .getProvince());
                sendPoiBean.setCity(AppConstants.currentLocation.getCity());
                sendPoiBean.setDistrict(AppConstants.currentLocation
                        .getDistrict());
                sendPoiBean.setName(AppConstants.currentLocation.getAddress());
                // Stored as "longitude,latitude"; POI results in onPoiSearched use the same order,
                // and the string goes into the order as the address coordinate.
                sendPoiBean.setAddLonLat(AppConstants.currentLocation
                        .getLongitude()
                        + ","
                        + AppConstants.currentLocation.getLatitude());

                sendCityText.setText(sendPoiBean.getPCD());
                sendDetailAddrText.setText(sendPoiBean.getName());

                receivePoiBean.setProvince(AppConstants.currentLocation
                        .getProvince());
                receivePoiBean.setCity(AppConstants.currentLocation.getCity());
                receivePoiBean.setDistrict(AppConstants.currentLocation
                        .getDistrict());
            }
        }
        // 回头车初始化地址
        switch (backTruckType) {
            case 1:
                if (StringUtils.isNotEmpty(fromProvince)) {
                    sendPoiBean.setProvince(fromProvince);
                }
                if (StringUtils.isNotEmpty(fromCity)) {
                    sendPoiBean.setCity(fromCity);
                }
                if (StringUtils.isNotEmpty(fromArea)) {
                    sendPoiBean.setDistrict(fromArea);
                }
                if (StringUtils.isNotEmpty(toProvince)) {
                    receivePoiBean.setProvince(toProvince);
                }
                if (StringUtils.isNotEmpty(toCity)) {
                    receivePoiBean.setCity(toCity);
                }
                if (StringUtils.isNotEmpty(toArea)) {
                    receivePoiBean.setDistrict(toArea);
                }
                // Both texts are refreshed from getPCD after the overrides so the views show the
                // merged values; the detail address text and the bean names are left as they were.
                sendCityText.setText(sendPoiBean.getPCD());
                receiveCityText.setText(receivePoiBean.getPCD());
                break;
            default:
                // 不作处理
                break;
        }
    }

    /**
     * Handles two kinds of result on one intent: a CommonUsesAddress under "address", routed by
     * request code, and a PoiBean under "POI_BEAN", used only when the result code is 11 and then
     * routed by request code 9 or 10. A null intent leaves all state unchanged.
     */
    @Override
    protected void onActivityResult(int reqestCode, int resultCode, Intent data) {
        if (data != null) {
            // 常用地址的Bean
            CommonUsesAddress commonUsesAddress = (CommonUsesAddress) data
                    .getSerializableExtra("address");
            if (commonUsesAddress != null) {
                switch (reqestCode) {
                    // Request code 3 comes from sendUsedAddrClickEvent; a new bean is built, so no
                    // field of the earlier send address, such as a snippet, survives.
                    case 3:

                        // 填充发货地地址
                        sendPoiBean = new PoiBean();
                        sendPoiBean.setProvince(commonUsesAddress.getProvince());
                        sendPoiBean.setCity(commonUsesAddress.getCity());
                        sendPoiBean.setDistrict(commonUsesAddress.getArea());
                        sendPoiBean.setName(commonUsesAddress.getAddress());
                        // The common address's coordinate string is copied as it is into the bean
                        // and later into the order.
                        sendPoiBean.setAddLonLat(commonUsesAddress
                                .getCoordinate());

                        sendCityText.setText(sendPoiBean.getPCD());
                        sendDetailAddrText.setText(sendPoiBean.getName());

                        break;
                    // Request code 5 comes from receiveUsedAddrClickEvent and mirrors the send
                    // branch for the receive side.
                    case 5:

                        // 填充收货地地址
                        receivePoiBean = new PoiBean();
                        receivePoiBean.setProvince(commonUsesAddress
                                .getProvince());
                        receivePoiBean.setCity(commonUsesAddress.getCity());
                        receivePoiBean
                                .setDistrict(commonUsesAddress.getArea());
                        receivePoiBean.setName(commonUsesAddress.getAddress());
                        receivePoiBean.setAddLonLat(commonUsesAddress
                                .getCoordinate());

                        receiveCityText.setText(receivePoiBean.getPCD());
                        receiveDetailAddrText.setText(receivePoiBean.getName());

                        break;
                    default:
                        break;
                }
            }
            // Checked apart from the common address, so an intent that carries both extras has
            // both applied.
            PoiBean poiBean = (PoiBean) data
                    .getSerializableExtra("POI_BEAN");
            if (poiBean != null) {
                switch (resultCode) {
                    case 11:
                        // Request codes 9 and 10 come from the detail address click handlers. The
                        // picked bean replaces that whole side, but only the detail text view is
                        // refreshed, not the province/city text.
                        if (reqestCode == 9) {
                            sendPoiBean = poiBean;
                            sendDetailAddrText.setText(poiBean.getName());
                        } else if (reqestCode == 10) {
                            receivePoiBean = poiBean;
                            receiveDetailAddrText.setText(poiBean.getName());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        super.onActivityResult(reqestCode, resultCode, data);
    }

    /**
     * 收货货日期
     */
    public void receiveDateClickEvent(View v) {
        // The popup returns the chosen date as a string, which is stored unchanged in receiveDate;
        // isArriveNotBefore later parses it with the pattern yyyy-MM-dd.
        SelectDatePopupWidow popupWindow = new SelectDatePopupWidow(this);
        popupWindow.setCallback(new SelectDatePopupWidow.SelectDateCallBack() {

            @Override
            public void returnDate(String data) {
                receiveDateText.setText(data);
                receiveDate = data;
            }
        });
        // Shown at the centre of the root layout, so the popup sits over the whole screen rather
        // than next to the tapped view.
        popupWindow
                .showAtLocation((View) findViewById(R.id.rush_delivery_root), Gravity.CENTER,
                        0, 0);
    }

    /**
     * 发货日期
     */
    public void sendDateClickEvent(View v) {
        // Same flow as the receive date; nextClickEvent also parses sendDate with an hour suffix
        // added to it.
        SelectDatePopupWidow popupWindow = new SelectDatePopupWidow(this);
        popupWindow.setCallback(new SelectDatePopupWidow.SelectDateCallBack() {

            @Override
            public void returnDate(String data) {
                sendDateText.setText(data);
                sendDate = data;
            }
        });
        popupWindow
                .showAtLocation((View) findViewById(R.id.rush_delivery_root), Gravity.CENTER,
                        0, 0);
    }

    /**
     * 收货地址类型
     */
    public void receiveAddrTypeClickEvent(View v) {
        // The current label is passed as the flag so the popup can mark the existing choice. The
        // callback stores both the label and its numeric code from convertAddrType.
        SelectTypePopWindow typePopWindow = new SelectTypePopWindow(context);
        typePopWindow.setCurrentFlag(receiveAddrTypeBtn.getText().toString());
        typePopWindow.setCallback(new SelectTypePopWindow.SelectTypeCallBack() {

            @Override
            public void returnAddr(String addrName) {
                receiveAddrTypeBtn.setText(addrName);
                receiveAddrType = convertAddrType(addrName);
            }
        });
        typePopWindow.showPopupWindow(receiveAddrTypeBtn);
    }

    /**
     * 发货地地址类型
     */
    public void sendAddrTypeClickEvent(View v) {
        // Mirror of the receive handler for the send side; the code in sendAddrType, not the
        // label, is what goes into the order.
        SelectTypePopWindow popWindow = new SelectTypePopWindow(context);
        popWindow.setCurrentFlag(sendAddrTypeBtn.getText().toString());
        popWindow.setCallback(new SelectTypePopWindow.SelectTypeCallBack() {

            @Override
            public void returnAddr(String addrName) {
                sendAddrTypeBtn.setText(addrName);
                sendAddrType = convertAddrType(addrName);
            }
        });
        popWindow.showPopupWindow(sendAddrTypeBtn);
    }

    /**
     * 收货地常用地址点
     */
    public void receiveUsedAddrClickEvent(View v) {
        // Request code 5 must match the receive branch of onActivityResult; the send handler uses
        // code 3 and DELIVERY_PLACE "1".
        Intent intent = new Intent(context, CommonAddressActivity.class);
        intent.putExtra("DELIVERY_PLACE", "2");
        intent.putExtra("ADDRESS_SELECT", true);
        startActivityForResult(intent, 5);
    }

    /**
     * 选择发货地常用地址点
     */
    public void sendUsedAddrClickEvent(View v) {
        // Request code 3 matches the send branch in onActivityResult, which builds a fresh send
        // bean from the returned address.
        Intent intent = new Intent(context, CommonAddressActivity.class);
        intent.putExtra("DELIVERY_PLACE", "1");
        intent.putExtra("ADDRESS_SELECT", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 收货省市区
     */
    public void receiveCityClickEvent(View v) {
        // The popup opens on the receive bean's current province, city and district; the bean is
        // never null because the field is set where it is declared and every reassignment in the
        // shown code is to a non-null bean.
        SelectCityPopupWidow popWidow = new SelectCityPopupWidow(context,
                receivePoiBean.getProvince(), receivePoiBean.getCity(),
                receivePoiBean.getDistrict());

        // For back-truck type 1 only the district can be changed, which keeps the route's province
        // and city taken from the intent extras.
        switch (backTruckType) {
            case 1:
                popWidow.setProvinceEnable(false);
                popWidow.setCityEnable(false);
                break;
            default:
                // 不作处理
                break;
        }
        // Only the administrative parts change here; the bean's name and coordinate stay until a
        // new detail address is picked.
        popWidow.setCallback(new SelectCityPopupWidow.SelectCityCallBack() {

            @Override
            public void returnCity(String province, String city,
                                   String area, String areaCode) {
                receivePoiBean.setProvince(province);
                receivePoiBean.setCity(city);
                receivePoiBean.setDistrict(area);
                receiveCityText.setText(receivePoiBean.getPCD());
            }
        });
        popWidow.showAtLocation((View) findViewById(R.id.rush_delivery_root),
                Gravity.CENTER, 0, 0);
        // Cleared as soon as the popup opens, whether or not a city is then chosen. The bean name
        // is kept, so nextClickEvent rejects the empty detail text until a new address is picked.
        receiveDetailAddrText.setText("");
    }

    /**
     * 发货详细信息点击事件
     */
    public void sendDetailAdrrEdtClickEvent(View v) {
        // Passes the send bean's city as CITY; request code 9 sends the picked POI to the send
        // side in onActivityResult.
        Intent intent = new Intent(context, AddressSelectActivity.class);
        intent.putExtra("CITY", sendPoiBean.getCity());
        startActivityForResult(intent, 9);

    }

    /**
     * 收货详细信息点击事件
     */
    public void receiveDetailAddrEdtClickEvent(View v) {
        // Request code 10 sends the picked POI to the receive side in onActivityResult.
        Intent intent = new Intent(context, AddressSelectActivity.class);
        intent.putExtra("CITY", receivePoiBean.getCity());
        startActivityForResult(intent, 10);
    }

    /**
     * 发货省市区
     */
    public void sendCityClickEvent(View v) {
        // Same as the receive city handler but for the send side, including the back-truck limit
        // and the clearing of the detail text below.
        SelectCityPopupWidow popWidow = new SelectCityPopupWidow(context,
                sendPoiBean.getProvince(), sendPoiBean.getCity(), sendPoiBean
                .getDistrict());
        switch (backTruckType) {
            case 1:
                popWidow.setProvinceEnable(false);
                popWidow.setCityEnable(false);
                break;
            default:
                // 不作处理
                break;
        }
        popWidow.setCallback(new SelectCityPopupWidow.SelectCityCallBack() {

            @Override
            public void returnCity(String provinceName, String cityName,
                                   String districtName, String districtCode) {
                sendPoiBean.setProvince(provinceName);
                sendPoiBean.setCity(cityName);
                sendPoiBean.setDistrict(districtName);
                sendCityText.setText(sendPoiBean.getPCD());
            }
        });
        popWidow.showAtLocation((View) findViewById(R.id.rush_delivery_root),
                Gravity.CENTER, 0, 0);
        sendDetailAddrText.setText("");
    }

    /**
     * 下一步
     */
    public void nextClickEvent(View v) {
        // Checks the inputs in a fixed order and shows a toast for the first rule that fails; only
        // when every rule passes is the order built and AddSourceActivity started. The loading
        // dialog is created once and then reused.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        // 当前日期时间
        Date currentData = new Date();
        // Parsing is lenient by default, so adding " 24" to the day rolls hour 24 over to the
        // midnight that starts the next day, and a send date of today passes until today ends. If
        // sendDate is null, the text "null 24" fails to parse, sendData stays null, and the later
        // empty check reports it instead.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
        Date sendData = null;
        try {
            sendData = sdf.parse(sendDate + " 24");
        } catch (ParseException e) {

        }
        // For each side, a bean name that differs from the trimmed detail text is rejected, so the
        // text must come from a picked address. When the bean has no name, that check is skipped
        // and only emptiness is tested.
        if (StringUtils.isEmpty(sendCityText.getText())) {
            ToastUtils.showShort(context, "发货省市区未选择！");
        } else if (StringUtils.isEmpty(sendDetailAddrText.getText())) {
            ToastUtils.showShort(context, "发货具体地址不能为空！");
        } else if (StringUtils.isNotEmpty(sendPoiBean.getName())
                && !sendPoiBean.getName().equals(
                sendDetailAddrText.getText().toString().trim())) {
            ToastUtils.showShort(context, "发货具体地址错误，只支持系统提供地址！");
        } else if (StringUtils.isEmpty(receiveCityText.getText())) {
            ToastUtils.showShort(context, "到达省市区未选择！");
        } else if (StringUtils.isEmpty(receiveDetailAddrText.getText())) {
            ToastUtils.showShort(context, "到达具体地址不能为空！");

        } else if (StringUtils.isNotEmpty(receivePoiBean.getName())
                && !receivePoiBean.getName().equals(
                receiveDetailAddrText.getText().toString().trim())) {
            ToastUtils.showShort(context, "到达具体地址错误，只支持系统提供地址！");
        } else if (StringUtils.isEmpty(sendPhoneEdit.getText().toString())) {
            // For each phone, the empty check comes before the format check, so the two cases get
            // different messages.
            ToastUtils.showShort(context, "发货电话不能为空！");
        } else if (!PhoneUtils.isMobileNumber(sendPhoneEdit.getText().toString())) {
            ToastUtils.showShort(context, "发货电话不正确，请输入正确手机号！");
        } else if (StringUtils.isEmpty(receivePhoneEdit.getText().toString())) {
            ToastUtils.showShort(context, "收货电话不能为空！");
        } else if (!PhoneUtils.isMobileNumber(receivePhoneEdit.getText().toString())) {
            ToastUtils.showShort(context, "收货电话不正确，请输入正确手机号！");
        }
        else if (StringUtils.isEmpty(sendDate)) {
            ToastUtils.showShort(context, "发货日期不能为空！");
        } else if (sendData != null && currentData.after(sendData)) {
            // Reached only when sendData was parsed; the current time is after it only once the
            // whole send day is over.
            ToastUtils.showShort(context, "发货日期不能早于当前日期！");
        } else if (StringUtils.isEmpty(receiveDate)) {
            ToastUtils.showShort(context, "收货日期不能为空！");
        }

        else if (!isArriveNotBefore(sendDate, receiveDate)) {
            // isArriveNotBefore compares whole days, so equal send and receive dates pass.
            ToastUtils.showShort(context, "收货日期不能在发货日期前！");
        }

        else {
            // The order goes into a static field in AppConstants and replaces any earlier one;
            // AddSourceActivity gets only reuseFlag and HAS_VEHICLE_TYPES by intent.
            AppConstants.currentOrder = new OrderDto();
            List<OrderAddressDto> addressList = new ArrayList<OrderAddressDto>();
            OrderAddressDto sendAddress = new OrderAddressDto();
            sendAddress.setProvince(sendPoiBean.getProvince());
            sendAddress.setCity(sendPoiBean.getCity());
            sendAddress.setArea(sendPoiBean.getDistrict());
            sendAddress.setAddress(sendPoiBean.getName());
            sendAddress.setBusinessType("1");// 类型:1发货地址2收货地址
            sendAddress.setType(sendAddrType);
            sendAddress.setCoordinate(sendPoiBean.getAddLonLat());

            OrderAddressDto receiveAddress = new OrderAddressDto();
            receiveAddress.setProvince(receivePoiBean.getProvince());
            receiveAddress.setCity(receivePoiBean.getCity());
            receiveAddress.setArea(receivePoiBean.getDistrict());
            receiveAddress.setBusinessType("2");
            receiveAddress.setType(receiveAddrType);
            receiveAddress.setCoordinate(receivePoiBean.getAddLonLat());
            receiveAddress.setAddress(receivePoiBean.getName());

            // The send address is added first and the receive address second; fillOrder reads
            // addresses back by businessType, not by position.
            addressList.add(sendAddress);
            addressList.add(receiveAddress);
            AppConstants.currentOrder.setAddressArr(addressList);
            AppConstants.currentOrder.setShippingPhoneNumber(sendPhoneEdit
                    .getText().toString());
            AppConstants.currentOrder.setConsigneePhoneNumber(receivePhoneEdit
                    .getText().toString());
            AppConstants.currentOrder.setIntentShippingDate(sendDate);
            AppConstants.currentOrder.setIntentArriveDatetime(receiveDate);
            // 补充货源，车源与货源ID关联
            AppConstants.currentOrder.setIntentSpType(spType);
            // The IDs and vehicle values come straight from the intent extras, so the defaults 0
            // and -1 pass through when the caller sent none.
            AppConstants.currentOrder.setIntentLogisticsId(logisticsId);
            AppConstants.currentOrder.setIntentTruckId(truckId);
            AppConstants.currentOrder.setVehicleType(vehicleType);
            AppConstants.currentOrder.setVehicleLengthType(vehicleLengthType);
            AppConstants.currentOrder.setVehicleWeightType(vehicleWeightType);
            Intent intent = new Intent(context, AddSourceActivity.class);
            intent.putExtra("reuseFlag", reuseFlag);
            intent.putExtra("HAS_VEHICLE_TYPES", hasVehicleTypes);
            startActivity(intent);
        }
        // Dismissed in the same call in which it was shown, on every branch, so the dialog covers
        // only the checks and the order building done here.
        loadingDialog.dismiss();
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns true when the send day is not after the
     * receive day. For example, equal days give true, and a receive day one day before the send
     * day gives false.
     */
    private boolean isArriveNotBefore(String sendDate, String receiveDate) {
        Date sData = TimeUtils.parseDate(sendDate, "yyyy-MM-dd");
        Date rData = TimeUtils.parseDate(receiveDate, "yyyy-MM-dd");

        return !sData.after(rData);
    }

    /**
     * 初始化标题栏
     */
    private void initTopView() {
        // Sets up the title, a back arrow that finishes the activity, and a right-hand text that
        // restores the stored reusable order.
        topView.setShowFlag(3);
        topView.setTextStr("快速发货");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setRightStr("订单复用");

        topView.setCallBack(new TopView.TopCallBack() {

            @Override
            public void onRightTxtClick() {
                // The file name is a fixed prefix plus the current user's phone number, so each
                // user has a separate stored order; AppConstants.currentUser must be non-null when
                // this runs.
                AppConstants.pendingOrder = (OrderDto) ObjectStorageUtils
                        .readObject(context, FileNameUtils
                                .getFileName("fuyongdingdan"
                                        + AppConstants.currentUser
                                        .getPhoneNumber()));
                // The loaded order stays in AppConstants.pendingOrder whether or not it fills the
                // form.
                if (AppConstants.pendingOrder != null) {
                    // 填充数据
                    fillOrder(AppConstants.pendingOrder);
                } else {
                    // With no stored order, the form is left as it was and only this message is
                    // shown.
                    Toast.makeText(context, "没有复用订单", Toast.LENGTH_LONG).show();
                }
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
     * 填充数据
     */
    private void fillOrder(OrderDto orderDto) {
        // Copies each address into the send or receive side by businessType: "1" means send, and
        // any other value, including null, means receive, so with several addresses the last one
        // of each kind wins. The existing beans are updated through their setters rather than
        // replaced.
        List<OrderAddressDto> addressList = orderDto
                .getAddressArr();
        if (addressList != null && addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                // typeCode is declared inside the loop, so each address starts from 2 and a type
                // from an earlier address never carries over.
                OrderAddressDto addressDto = addressList.get(i);
                // When an address has no type, code 2 (companyTypes[1]) is used, which matches the
                // "2" default of sendAddrType and receiveAddrType.
                int typeCode = 2;
                if ("1".equals(addressDto
                        .getBusinessType())) {
                    sendPoiBean.setProvince(addressDto
                            .getProvince());
                    sendPoiBean.setCity(addressDto
                            .getCity());
                    sendPoiBean
                            .setDistrict(addressDto
                                    .getArea());
                    sendPoiBean.setName(addressDto
                            .getAddress());
                    sendPoiBean
                            .setAddLonLat(addressDto
                                    .getCoordinate());

                    sendCityText.setText(sendPoiBean
                            .getPCD());
                    sendDetailAddrText
                            .setText(sendPoiBean
                                    .getName());

                    sendAddrType = addressDto.getType();
                    if (StringUtils
                            .isNotEmpty(sendAddrType)) {
                        // The stored type code (1-4) is one more than its index in companyTypes.
                        typeCode = Integer
                                .valueOf(sendAddrType);
                    }

                    // Example: a stored type "3" gives typeCode 3 and the label companyTypes[2];
                    // an empty type gives typeCode 2 and companyTypes[1]. sendAddrType is then
                    // rewritten from typeCode, so an empty stored type becomes "2".
                    sendAddrTypeBtn
                            .setText(AppConstants.companyTypes[typeCode - 1]);
                    sendAddrType = String.valueOf(typeCode);

                } else {
                    // 收货地址
                    receivePoiBean
                            .setProvince(addressDto
                                    .getProvince());
                    receivePoiBean
                            .setCity(addressDto
                                    .getCity());
                    receivePoiBean
                            .setDistrict(addressDto
                                    .getArea());
                    receivePoiBean.setName(addressDto
                            .getAddress());
                    receivePoiBean
                            .setAddLonLat(addressDto
                                    .getCoordinate());

                    receiveCityText
                            .setText(receivePoiBean
                                    .getPCD());
                    receiveDetailAddrText
                            .setText(receivePoiBean
                                    .getName());

                    // Same conversion as the send branch, applied to the receive side's type and
                    // button.
                    receiveAddrType = addressDto.getType();
                    if (StringUtils
                            .isNotEmpty(receiveAddrType)) {
                        typeCode = Integer
                                .valueOf(receiveAddrType);
                    }
                    receiveAddrTypeBtn
                            .setText(AppConstants.companyTypes[typeCode - 1]);
                    receiveAddrType = String.valueOf(typeCode);
                }
            }
        }

        // The phones are taken from the order even when empty, replacing the user's phone set in
        // onCreate.
        shippingPhone = orderDto
                .getShippingPhoneNumber();
        sendPhoneEdit.setText(shippingPhone);

        consigneePhone = orderDto
                .getConsigneePhoneNumber();
        receivePhoneEdit
                .setText(consigneePhone);
        // Marks the form as filled from an existing order; nextClickEvent forwards this flag to
        // AddSourceActivity.
        reuseFlag = "1";
    }

    /**
     * Maps the label from SelectTypePopWindow to a code: 仓储 gives 1, 厂房 gives 2, 公司 gives 3, and
     * any other label, including null, gives 4.
     */
    private String convertAddrType(String addrName) {
        String addrType = "";
        if ("仓储".equals(addrName)) {
            addrType = "1";
        } else if ("厂房".equals(addrName)) {
            addrType = "2";
        } else if ("公司".equals(addrName)) {
            addrType = "3";
        } else {
            addrType = "4";
        }

        return addrType;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

    }

    /**
     * An rCode of 0 means success. Results are then used only when the query matches lastPoiQuery
     * and at least one POI was found, and each PoiItem becomes a PoiBean with its coordinate
     * stored as "longitude,latitude".
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(lastPoiQuery)) {
                    List<PoiItem> poiItems = result.getPois();
                    List<SuggestionCity> suggestionCities = result
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        List<PoiBean> tipBeans = new ArrayList<PoiBean>();
                        for (int i = 0; i < poiItems.size(); i++) {
                            PoiBean poiBean = new PoiBean();
                            poiBean.setProvince(poiItems.get(i)
                                    .getProvinceName());
                            poiBean.setCity(poiItems.get(i).getCityName());
                            poiBean.setDistrict(poiItems.get(i).getAdName());
                            poiBean.setName(poiItems.get(i).getTitle());
                            poiBean.setSnippet(poiItems.get(i).getSnippet());
                            poiBean.setAddLonLat(poiItems.get(i)
                                    .getLatLonPoint().getLongitude()
                                    + ","
                                    + poiItems.get(i).getLatLonPoint()
                                    .getLatitude());
                            tipBeans.add(poiBean);
                        }
                        // poiSearchType picks the target list: 1 fills the send adapter and any
                        // other value the receive adapter. Each adapter is created on first use
                        // and cleared before the new items are added, so old suggestions never mix
                        // with new ones.
                        if (poiSearchType == 1) {
                            if (sendTipAdapter == null)
                                sendTipAdapter = new PoiAddressAdapter(context);
                            sendTipAdapter.clear();
                            sendTipAdapter.addItems(tipBeans);
                        } else {
                            if (receiveTipAdapter == null)
                                receiveTipAdapter = new PoiAddressAdapter(
                                        context);
                            receiveTipAdapter.clear();
                            receiveTipAdapter.addItems(tipBeans);

                        }

                    } else if (suggestionCities != null) {
                        suggestionCities.size();
                    }
                }
            }
        } else if (rCode == 27) {
            // Codes 27 and 32 get their own messages; every other non-zero code gets a generic
            // retry message.
            Toast.makeText(context, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
        } else if (rCode == 32) {
            Toast.makeText(context, "key验证无效！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "未知错误，请稍后重试!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one message with a line for each suggested city, showing its name, city code and ad
     * code, then shows it in a single long toast.
     */
    private void showSuggestionCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        Toast.makeText(context, infomation, Toast.LENGTH_LONG).show();
    }
}
