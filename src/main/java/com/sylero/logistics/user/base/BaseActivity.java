/*
 * Base screen for the app: onCreate hides the title bar, points the activity and context fields at
 * the screen itself and registers it with ActivityStackManager, and onDestroy removes it again.
 * Each setContentView variant runs ViewInjectUtils on the new layout once the views exist, so
 * subclasses call it after super.onCreate.
 */
package com.sylero.logistics.user.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorvabex.lib.annotation.view.ViewInjectUtils;
import com.dorvabex.lib.manager.ActivityStackManager;
import com.sylero.logistics.appwidget.LoadingDialog;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
	protected Activity activity;
	protected Activity context;
	protected LoadingDialog loadingDialog = null;
	protected String className = null;
	
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both fields refer to this screen, and the injection below reads activity, so this has to
		// be set before any setContentView call.
		activity = this;
		context = this;
		className = getClass().getSimpleName();
		ActivityStackManager.getInstance().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 注入，把含有注解的控件传入到注入类的对应方法中去
		ViewInjectUtils.inject(activity);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		ViewInjectUtils.inject(activity);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ViewInjectUtils.inject(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().removeActivity(this);
	}

}
