/*
 * Shows one cargo insurance entry passed in the intent, with its logo and name in native views and
 * its details in a WebView. The detail URL carries the entry id, the current time and a token. The
 * token is FileNameUtils.encrypt over those two values plus a constant string, joined with '|'. A
 * tap on the contact area dials the entry's contact number when PhoneUtils accepts it as a mobile
 * number, and shows a toast otherwise.
 */
package com.sylero.logistics.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.dorvabex.lib.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.bean.Insurance;
import com.sylero.logistics.user.api.ImageLoaderHelper;

/**
 * @Desc 保险详情
 */
public class CargoInsuranceDetailActivity extends BaseActivity implements View.OnClickListener {

    private TopView topView;

    private WebView webView;

    private Insurance insurance;

    @Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_cargo_insurance_detail);
        topView=(TopView)findViewById(R.id.top_view_custom);
        topView.setShowFlag(2);
        topView.setTextStr("货运险详情");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setCallBack(new TopView.TopCallBack() {
            @Override
            public void onRightTxtClick() {}

            @Override
            public void onRightImgClick() {}

            @Override
            public void onLeftTxtClick() {}

            @Override
            public void onLeftImgClik() {
                finish();
            }
        });
        ImageView insurance_logo_iv=(ImageView) findViewById(R.id.insurance_logo_iv);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The logo is kept square at one eighth of the screen width; on a 1080-pixel-wide display
        // that is 135 by 135 pixels.
        insurance_logo_iv.getLayoutParams().height=metric.widthPixels/8;
        insurance_logo_iv.getLayoutParams().width=metric.widthPixels/8;
        TextView insurance_name_txt=(TextView) findViewById(R.id.insurance_name_txt);
        webView=(WebView) findViewById(R.id.my_browser);
        LinearLayout contact_customer_lly=(LinearLayout) findViewById(R.id.contact_customer_lly);
        contact_customer_lly.setOnClickListener(this);
        // The list screen puts the entry under this same key. When the extra is absent, no logo,
        // name or page is loaded, and a contact tap falls through to the toast.
        insurance = (Insurance) this.getIntent().getSerializableExtra("CARGO_INSURANCE");
        if (insurance != null){
            ImageLoader imageLoader = ImageLoaderHelper.getLoader(context);
            imageLoader.displayImage(insurance.getLogoUrl(), insurance_logo_iv);
            String insuranceName = insurance.getName();
            // An empty or missing name leaves whatever text the layout gives the view.
            if(!StringUtils.isEmpty(insuranceName)){
                insurance_name_txt.setText(insuranceName);
            }
            // 加载保险信息
            long timestamp = TimeUtils.getCurrentTime();
            long id = insurance.getId();
            // Timestamp, id and the constant are joined by '|'; for id 42 at time 1000 the string
            // begins with 1000|42|.
            StringBuilder param=new StringBuilder(timestamp+"").append("|").append(id+"").append("|").append("YOUR_INSURANCE_TOKEN_SALT");
            String token = FileNameUtils.encrypt(param.toString());

            // The path repeats the same timestamp and id that went into the token, so both must
            // come from the variables above; for the example the URL is the base followed by
            // /42/1000/ and the token.
            StringBuilder sb = new StringBuilder(ApiUrls.getInsuranceDetailUrl()).append("/").append(id).append("/").append(timestamp).append("/").append(token);
            webView.loadUrl(sb.toString());
        }
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(false);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setGeolocationEnabled(true);
        // Links followed inside the page stay in this WebView, because shouldOverrideUrlLoading
        // below loads them itself and returns true.
        webView.setWebViewClient(new InsuranceWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
	}

    /**
     * WebView Client
     */
    private class InsuranceWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading tells WebView the navigation has been handled here.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // In onCreate, the contact layout is the only view given this listener.
        switch (v.getId()) {
            case R.id.contact_customer_lly:
                // A null entry and a number rejected by isMobileNumber both lead to the toast.
                if (insurance != null && PhoneUtils.isMobileNumber(insurance.getContactPhoneNumber())) {
                    PhoneUtils.callPhone(context,insurance.getContactPhoneNumber());
                }else {
                    Toast.makeText(context,"暂无客服联系电话！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
