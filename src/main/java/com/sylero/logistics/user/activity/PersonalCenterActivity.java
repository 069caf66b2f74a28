/*
 * Shows the signed-in user's nickname, phone number and round-cornered avatar, and starts the
 * order list, common logistics, common address, setting and personal info activities from the
 * matching rows. loadUserInfo reads AppConstants.currentUser and fetches the avatar through the
 * shared image loader, falling back to a bundled default picture. Every path stores the bitmap in
 * headBitmap and posts message 101, so the handler scales it and shows it. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy shows a red dot when a personal message
 * arrives, and loadUserInfo hides the dot again. When the personal info screen returns result code
 * 2, the user data is reloaded.
 */
package com.sylero.logistics.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.BitmapUtils;
import com.dorvabex.lib.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.api.ImageLoaderHelper;

public class PersonalCenterActivity extends BaseActivity
        implements OnClickListener {
    private TopView topView;
    private ImageView userHeadPicImg;
    private TextView nicknameTxt;
    private TextView driverPhoneText;
    private RelativeLayout orderListDetailsRly;
    private RelativeLayout commonLogisticsRly;
    private RelativeLayout commonAddressRly;
    private RelativeLayout settingRly;
    private LinearLayout driverPhoneLly;
    private ImageView msgRedPointImg;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * The last avatar chosen by loadUserInfo. It is written from the image loader callbacks or the
     * no-user branch and read by the handler when message 101 arrives. It stays null until the
     * first load finishes.
     */
    private Bitmap headBitmap = null;
    /**
     * Null until registerMsgReceiver runs. onDestroy uses the null check so it only unregisters a
     * receiver that was registered.
     */
    private MessageReceiver msgReceiver;

    /**
     * 在主线程中把头像缩放并切成圆角后显示
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 101 is the only code posted, and each branch of loadUserInfo posts it.
                // The side and the corner radius are both screen width * 100 / 480 in integer
                // math. For example, a 1080 px wide screen gives 108000 / 480 = 225 px and a 720
                // px screen gives 150 px, so the avatar keeps the same share of the screen width
                // on any device.
                case 101:
                    // BitmapFactory.decodeResource returns null when decoding fails, so the
                    // default picture can also be null here; in that case the view is left as it
                    // is.
                    if (headBitmap != null) {
                        int deviceWidth = ScreenUtils.getScreenWidth(activity);
                        int cornerRadiuspx = deviceWidth * 100 / 480;
                        int imgWidth = deviceWidth * 100 / 480;
                        Bitmap photo = headBitmap;
                        photo = BitmapUtils.zoomBitmap(photo, imgWidth, imgWidth);
                        photo = BitmapUtils.toRoundCorner(photo, cornerRadiuspx);
                        userHeadPicImg.setImageBitmap(photo);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only result code 2 triggers a reload, and the request code is not checked.
     * PersonalInfoActivity sets code 2 after a successful save that returned a user with a phone
     * number, so the nickname, phone and avatar here pick up the new profile.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2:
                loadUserInfo();
                break;

            default:
                break;
        }
    }

    public static PersonalCenterActivity instance = null;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_personal_center);
        instance = this;
        LinearLayout personal_info_lly = (LinearLayout) findViewById(R.id.personal_info_lly);
        userHeadPicImg = (ImageView) findViewById(R.id.user_head_pic_img);
        nicknameTxt = (TextView) findViewById(R.id.nickname_txt);
        driverPhoneText = (TextView) findViewById(R.id.driver_phone_txt);
        orderListDetailsRly = (RelativeLayout) findViewById(R.id.order_list_details_rly);
        commonLogisticsRly = (RelativeLayout) findViewById(R.id.common_logistics_rly);
        commonAddressRly = (RelativeLayout) findViewById(R.id.common_address_rly);
        settingRly = (RelativeLayout) findViewById(R.id.setting_rly);
        driverPhoneLly = (LinearLayout) findViewById(R.id.driver_phone_lly);
        msgRedPointImg = (ImageView) findViewById(R.id.msg_red_point_img);
        topView = (TopView) findViewById(R.id.top_view_custom);
        // The avatar is cached in memory and on disk and decoded as RGB_565. An empty URI or a
        // failed load maps to the default head picture.
        imageLoader = ImageLoaderHelper.getLoader(activity);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.lg_default_head_pic)
                .showImageOnFail(R.drawable.lg_default_head_pic).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        topView.setShowFlag(2);
        topView.setTextStr("个人中心");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        // Only the left image callback does anything, and it closes this screen.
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

        // All six views share onClick, which switches on the view id. An id without a case there
        // does nothing.
        orderListDetailsRly.setOnClickListener(this);
        commonLogisticsRly.setOnClickListener(this);
        commonAddressRly.setOnClickListener(this);
        settingRly.setOnClickListener(this);
        driverPhoneLly.setOnClickListener(this);
        personal_info_lly.setOnClickListener(this);
        registerMsgReceiver();
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the nickname is refreshed on resume. The phone number and avatar change only
        // through loadUserInfo.
        if (AppConstants.currentUser != null) {
            nicknameTxt.setText(AppConstants.currentUser.getNickName());
        }
    }

    /**
     * 显示当前用户的昵称、手机号和头像
     */
    private void loadUserInfo() {
        // With no signed-in user, only the default avatar is shown and the text views keep their
        // layout values.
        if (AppConstants.currentUser != null) {
            nicknameTxt.setText(AppConstants.currentUser.getNickName());
            driverPhoneText.setText(AppConstants.currentUser.getPhoneNumber());
            // loadImage works asynchronously and reports back through onLoadingComplete or
            // onLoadingFailed. Both callbacks set headBitmap and post 101 instead of touching the
            // view themselves.
            imageLoader.loadImage(AppConstants.currentUser.getLogoUrl(),
                    displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage != null) {
                                headBitmap = loadedImage;
                            }
                            else {
                                headBitmap = BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.lg_default_head_pic);
                            }
                            // The no-argument Handler is bound to the looper of the thread that
                            // built this activity, the main thread. The scaling and setImageBitmap
                            // therefore run there, whatever thread the callback came from.
                            Message msg = new Message();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            headBitmap = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.lg_default_head_pic);
                            Message msg = new Message();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }
                    });
        }
        else {
            headBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.lg_default_head_pic);
            Message msg = new Message();
            msg.what = 101;
            handler.sendMessage(msg);
        }
        // The dot is hidden on every load, but AppConstants.hasNewMessage is left as it is.
        msgRedPointImg.setVisibility(View.GONE);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (msgReceiver != null) {
            activity.unregisterReceiver(msgReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the personal info row uses startActivityForResult, with request code 1, so that
        // onActivityResult can see result 2. The order list is opened with state 1.
        switch (v.getId()) {
            case R.id.personal_info_lly:
                Intent personalInfoIntent = new Intent(activity, PersonalInfoActivity.class);
                this.startActivityForResult(personalInfoIntent, 1);
                break;
            case R.id.order_list_details_rly:
                Intent orderListIntent = new Intent(activity, OrderListActivity.class);
                orderListIntent.putExtra("state", 1);
                startActivity(orderListIntent);
                break;
            case R.id.common_logistics_rly:
                Intent commonLogisticsIntent = new Intent(activity, CommonLogisticsActivity.class);
                startActivity(commonLogisticsIntent);
                break;
            case R.id.common_address_rly:
                Intent commonAddressIntent = new Intent(activity, CommonAddressActivity.class);
                startActivity(commonAddressIntent);
                break;
            case R.id.setting_rly:
                Intent settingIntent = new Intent(activity, SettingActivity.class);
                startActivity(settingIntent);
                break;

            default:
                break;
        }
    }

    /**
     * 注册个人消息广播接收器
     */
    public void registerMsgReceiver() {
        // The null check makes repeat calls no-ops, so each screen registers the receiver at most
        // once.
        if (msgReceiver == null) {
            msgReceiver = new MessageReceiver();
            IntentFilter infoFilter = new IntentFilter(
                    "com.sylero.logistics.personal.msg");
            activity.registerReceiver(msgReceiver, infoFilter);
        }
    }

    /**
     * 收到消息时显示小红点
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The lock is the receiver object itself. A receiver registered without a handler gets
            // onReceive on the main thread, so changing the view's visibility here runs on the UI
            // thread.
            synchronized (this) {

                AppConstants.hasNewMessage = true;
                msgRedPointImg.setVisibility(View.VISIBLE);
            }
        }
    }
}
