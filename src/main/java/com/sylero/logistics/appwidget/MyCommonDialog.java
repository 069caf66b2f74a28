/*
 * Shows a message with confirm and cancel buttons and reports the choice to an
 * OnDialogClickListener. show() inflates the default layout unless setLayout ran first, sizes the
 * window from the display, and then findView sets the message and binds both buttons. Neither
 * button handler dismisses the dialog, and back press and outside touches are disabled, so closing
 * is up to the caller, for example from inside the listener.
 */
package com.sylero.logistics.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylero.logistics.R;

public class MyCommonDialog extends Dialog {

	private Context context;
	private View view;
	private LinearLayout confirmLly;
	private LinearLayout cancelLly;
	private OnDialogClickListener onClickListener;
	private String msgStr = "";
	private TextView dialogMsgTxt;

	public MyCommonDialog(Context context, String msg) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.msgStr = msg;
		// The back key and touches outside the window do not close the dialog.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Must be called before show() and must supply dialog_confirm, dialog_cancel and
	 * dialog_msg_txt, which findView looks up.
	 */
	public void setLayout(int id) {
		view = LayoutInflater.from(context).inflate(id, null);
	}

	@Override
	public void show() {
		if (view == null) {
			setDefalutLayout();
		}
		this.setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		window.setAttributes(windowWM);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1000×2000 display gives a window of 1000*24/25 = 960 by 2000*3/10 = 600
		// pixels.
		int width = wm.getDefaultDisplay().getWidth() * 24 / 25;
		int height = wm.getDefaultDisplay().getHeight() * 3 / 10;
		window.setLayout(width, height);
		window.setGravity(Gravity.CENTER);
		// Runs on every show(), so the message and listeners are set again each time.
		findView();
		super.show();
	}

	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(
				R.layout.cancel_order_dialog, null);
	}

	private void findView() {
		confirmLly = (LinearLayout) view.findViewById(R.id.dialog_confirm);
		cancelLly = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		dialogMsgTxt = (TextView) view.findViewById(R.id.dialog_msg_txt);
		dialogMsgTxt.setText(msgStr);
		// setOnDialogClickListener must be called before either button is tapped, because both
		// handlers call the listener directly.
		confirmLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onClickConfirmListener();
			}
		});
		cancelLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickListener.onClickCancelListener();
			}
		});

	}

	/**
	 * 回调
	 */
	public interface OnDialogClickListener {
		void onClickConfirmListener();

		void onClickCancelListener();
	}

	public void setOnDialogClickListener(
			OnDialogClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
