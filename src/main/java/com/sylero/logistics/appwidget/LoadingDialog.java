package com.sylero.logistics.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.sylero.logistics.R;

/**
 * 请求进行中显示的等待框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.dailog_base_style);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}

}
