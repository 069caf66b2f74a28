/*
 * Message settings screen: it inflates its layout, finds the title bar by id, and sets the title
 * and back arrow. Only the left image callback does anything, finishing the activity; the other
 * three callbacks are empty.
 */
package com.sylero.logistics.user.activity;

import android.os.Bundle;

import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.base.BaseActivity;

/**
 * 消息设置界面
 * 
 */
public class MessageSettingActivity extends BaseActivity {
	private TopView topView;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {

		super.onCreate(onSavedInstanceState);
		// 页面布局
		setContentView(R.layout.activity_message_setting);
		// 顶部自定义view
		topView = (TopView) findViewById(R.id.top_view_custom);
		topView.setTextStr("消息设置");
		topView.setShowFlag(3);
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

}
