/*
 * Shows a web page inside the app. The start address and the header title come from the launching
 * intent, and the page is loaded into a WebView on the first onResume. Link clicks are routed back
 * through loadPage, so navigation stays in the same view. Both the header's back arrow and the
 * hardware back key close the screen instead of stepping back through page history.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvabex.lib.utils.StringUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.base.BaseActivity;

import java.util.TimerTask;

public class MyBrowserActivity extends BaseActivity implements View.OnClickListener
{
	private WebView webView = null;
	/**
	 * Start address. onCreate replaces it with the htmlurl extra, or with a fixed default when
	 * that extra is absent or empty, and onResume reads it.
	 */
	private String url = "";
	private String title = "";
	private TopView topView;// 公共头部
	private LinearLayout toolbarLayout;
	private String linkType = "";

	private ImageView backImage = null;
	private TextView titleText = null;
	private String pendingUrl = "";

	@Override
	protected void onCreate(Bundle onSavedInstanceState)
	{
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_browser);
		Intent intent = getIntent();
		// The htmltitle extra feeds the header text and the linktype extra is kept in a field.
		url = intent.getStringExtra("htmlurl");
		title = intent.getStringExtra("htmltitle");
		linkType = intent.getStringExtra("linktype");
		if (StringUtils.isEmpty(url))
		{
			url = "http://www.baidu.com";
		}

		webView = (WebView) findViewById(R.id.my_browser);// 网页展示区域
		topView = (TopView) findViewById(R.id.top_view_custom);// 网页标题栏
		webView.requestFocus();
		final WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// JavaScript, DOM storage and window.open from scripts are enabled so that script-driven
		// pages work inside the view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
		webSettings.setAllowFileAccess(true); // 设置可以访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
		webSettings.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setBuiltInZoomControls(false);// 设置是否开启内置缩放页面的功能
		// 数据库设置
		webSettings.setDatabaseEnabled(true);
		// 设置启用 DOM storage API
		webSettings.setDomStorageEnabled(true);
		// 设置一个标记，它是一个布尔类型的值，决定地理位置API是否可用
		webSettings.setGeolocationEnabled(true);

		webView.setWebViewClient(new BrowserWebViewClient());
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
			}

		});

		topView.setShowFlag(2);
		// The header text is set only when a title was passed; otherwise the TopView keeps its
		// default text.
		if (StringUtils.isNotEmpty(title))
		{
			topView.setTextStr(title);
		}
		topView.setLeftImg(R.drawable.lg_return_arrive_style);
		topView.setCallBack(new TopView.TopCallBack()
		{

			@Override
			public void onRightTxtClick()
			{

			}

			@Override
			public void onRightImgClick()
			{

			}

			@Override
			public void onLeftTxtClick()
			{

			}

			// Of the four header callbacks, only the back arrow does anything, and it closes the
			// screen.
			@Override
			public void onLeftImgClik()
			{
				MyBrowserActivity.this.finish();

			}
		});

	}

	@Override
	protected void onResume()
	{
		// The start url is loaded on the first resume only, so a page the user navigated to stays
		// when the activity returns to the foreground.
		if (webView.getUrl() == null)
		{
			loadPage(webView, url);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{// 改写物理按键——返回的逻辑

		// Back always finishes the activity and consumes the key, even when the WebView has
		// history. Every other key returns false without calling super, so it is reported as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	final class BackgroundTaskRunner
	{
		public void runInBackground(final String url)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
				}
			}).start();
		}
	}

	/**
	 * Single loading entry point, used for the first load from onResume and for every link the
	 * client intercepts.
	 */
	public void loadPage(WebView webView, String url)
	{
		webView.loadUrl(url);
	}

	private class BrowserWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Every link is loaded again through loadPage into this same view and true is returned, so
		 * no other browser or app is asked to open it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			loadPage(view, url);
			return true;
		}

	}

	public class ProgressTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
			webView.getProgress();
		}
	}

}
