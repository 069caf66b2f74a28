/*
 * A settings screen that shows the app version, opens the about and license pages in
 * MyBrowserActivity, toggles the notification-tone preference and logs the user out. The tone flag
 * lives under key "sp_key_close_tone" in the "share_data" preferences. onCreate reads it, and
 * setVoiceClosed both stores it and updates the icon. Logout goes to the server through
 * logoutUser. On success, handleLogoutResponse clears the session state and returns to
 * MainActivity. showUpgradeDialog checks free storage before starting UpgradeService with a
 * download URL.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvabex.lib.utils.AppUtils;
import com.dorvabex.lib.utils.SpUtils;
import com.dorvabex.lib.utils.ToastUtils;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.LoadingDialog;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.api.MessageCache;
import com.sylero.logistics.user.api.StorageUtil;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.service.UpgradeService;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionTxt;
    private RelativeLayout aboutMeLayout, protocolLayout;
    private ImageView voiceBtn;
    private TopView topView;
    private LinearLayout logoutLayout;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_setting);

        versionTxt = (TextView) findViewById(R.id.version_txt);
        aboutMeLayout = (RelativeLayout) findViewById(R.id.about_me_rly);
        protocolLayout = (RelativeLayout) findViewById(R.id.software_protocol_rly);
        voiceBtn = (ImageView) findViewById(R.id.voice_on_off_btn);
        topView = (TopView) findViewById(R.id.top_view_custom);
        logoutLayout = (LinearLayout) findViewById(R.id.log_out);

        aboutMeLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);

        topView.setShowFlag(2);
        topView.setTextStr("设置");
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

        logoutLayout.setOnClickListener(this);

        // Falls back to "1.0" when the version name cannot be read.
        String version = AppUtils.getVersionName(context, "1.0");
        versionTxt.setText(version);
        // With no stored value the tone counts as on, because the default for "closed" is false.
        boolean isClose = SpUtils.getBoolean(context, "share_data", "sp_key_close_tone", false);
        setVoiceClosed(isClose);

    }

    @Override
    public void onClick(View view) {
        boolean isClose;
        switch (view.getId()) {
            case R.id.about_me_rly:
                // 关于我们
                Intent aboutIntent = new Intent(context, MyBrowserActivity.class);
                // The about page is requested with page number 5 and the license page with 1. Both
                // open with the same link type.
                aboutIntent.putExtra("htmlurl", ApiUrls.agreementPageUrl(5));
                aboutIntent.putExtra("htmltitle", "关于我们");
                aboutIntent.putExtra("linktype","-2");
                context.startActivity(aboutIntent);
                break;
            case R.id.software_protocol_rly:
                // 软件许可服务协议
                Intent protocolIntent = new Intent(context,MyBrowserActivity.class);
                protocolIntent.putExtra("htmlurl",ApiUrls.agreementPageUrl(1));
                protocolIntent.putExtra("htmltitle","软件许可服务协议");
                protocolIntent.putExtra("linktype","-2");
                context.startActivity(protocolIntent);
                break;

            case R.id.voice_on_off_btn:
                // Reads the stored flag instead of the icon state and stores its inverse. For
                // example, a stored true becomes false and shows the open icon.
                isClose = SpUtils.getBoolean(context, "share_data", "sp_key_close_tone", false);
                if (isClose) {
                    isClose = false;
                } else {
                    isClose = true;
                }
                setVoiceClosed(isClose);
                break;
            case R.id.log_out:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the flag before changing the icon. Called from onCreate, this rewrites the value just
     * read.
     */
    public void setVoiceClosed(boolean isClose) {
        SpUtils.put(context, "share_data", "sp_key_close_tone", isClose);
        if (isClose) {
            voiceBtn.setImageResource(R.drawable.lg_voice_close);
        } else {
            voiceBtn.setImageResource(R.drawable.lg_voice_open);
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // Without a logged-in user, no request is sent and only a toast is shown.
        if (AppConstants.currentUser != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show();
            // The numeric user id is sent as a String by prefixing "".
            UserApi.logoutUser(context, "" + AppConstants.currentUser.getId(), new SimpleResponseLister() {
                @Override
                public void onSuccussResponse(Object response) {
                    handleLogoutResponse((BaseResponseDto<String>) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, "登出失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinishResponse() {
                    loadingDialog.dismiss();
                }
            });
        } else {
            ToastUtils.showShort(context, "用户未登录！");
        }

    }

    private void handleLogoutResponse(BaseResponseDto<String> baseResponseDto) {
        if (baseResponseDto != null) {
            if (baseResponseDto.getFlag() == 1) {
                // The in-memory user, the stored login flag and the message cache are all cleared
                // before any screen changes, so MainActivity starts logged out.
                AppConstants.currentUser = null;
                SpUtils.put(context, "share_data", "sp_key_login_flag", false);
                MessageCache.clearMessageCache();

                Intent intent = new Intent(SettingActivity.this.context, MainActivity.class);
                startActivity(intent);
                // Also ends the PersonalCenterActivity held in its static instance field, along
                // with this screen.
                PersonalCenterActivity.instance.finish();
                finish();
            } else {
                Toast.makeText(context, "登出失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 提示升级新版本
     */
    public void showUpgradeDialog(final String softwareurl) {
        final MyCommonDialog dialog = new MyCommonDialog(context, "发现新版本，是否升级？");
        dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
            @Override
            public void onClickConfirmListener() {
                dialog.dismiss();
                // The download service starts only when StorageUtil reports enough space.
                // Otherwise a long toast explains why nothing happens.
                if (StorageUtil.hasEnoughSpace()) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, UpgradeService.class);
                    intent.putExtra("url", softwareurl);
                    startService(intent);
                } else {
                    Toast.makeText(context, "空间不足，无法安装", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClickCancelListener() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
