/*
 * Shows a dialog that either displays an order's existing service-provider appraisal or collects a
 * new rating and comment. show inflates the default layout unless setLayout supplied one. It then
 * sizes the window and calls findView, which binds widgets, fills in the logo and name, and picks
 * read-only or editable mode from the order's truck appraisal. Confirm builds a TruckAppraisalDto
 * and hands it to the listener. showDialog is a separate path that shows any given view full
 * screen without that binding.
 */
package com.sylero.logistics.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.TruckAppraisalDto;

/**
 * @ClassName AppraiseDialog 评论View
 */
public class AppraiseDialog extends Dialog {

	/** 评论logistics图标 */
	private ImageView logisticsLogoImg;
	/** 评论logistics名称 */
	private TextView logisticsNameTxt;
	/** 评论内容 */
	private EditText appraiseEdt;
	/** 评论评级 */
	private RatingBar ratingBar;
	/** 评论确认 */
	private LinearLayout confirmLly;
	/** 评论布局 */
	private View view;
	/** 订单信息 */
	private Order mOrder;
	private Context context;
	private ImageLoader imageLoader;

	public AppraiseDialog(Context context, Order order) {
		super(context, R.style.dailog_base_style);
		this.context = context;
		this.mOrder = order;
		imageLoader = ImageLoaderHelper.getLoader(context);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/** 加载布局 **/
	public void setLayout(int id) {
		// A custom layout must contain every id that findView looks up, since show binds them
		// after this.
		view = LayoutInflater.from(context).inflate(id, null);
	}

	/** 显示Dialog **/
	@Override
	public void show() {
		// The default layout is inflated lazily, and only when setLayout was not called first.
		if (view == null) {
			setDefalutLayout();
		}
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		window.setAttributes(windowWM);
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives a width of (int)(1080 * 0.95) = 1026.
		int width = (int) (metric.widthPixels * 0.95); // 宽度设置为屏幕的0.95
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		// findView runs on each show, so it re-reads the order and re-attaches the confirm
		// listener every time.
		findView();
		super.show();

	}

	/**
	 * Does not call findView, so none of the appraisal widgets or the listener are bound; the
	 * window is offset by 30 on x and y and fills its parent.
	 */
	public void showDialog(View viewtag) {
		setContentView(viewtag);
		Window window = getWindow();
		WindowManager.LayoutParams windowWM = window.getAttributes();
		windowWM.x = 30;
		windowWM.y = 30;
		window.setAttributes(windowWM);
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		window.setGravity(Gravity.CENTER);
		super.show();
	}

	/** 设置默认布局 **/
	private void setDefalutLayout() {
		view = LayoutInflater.from(context).inflate(R.layout.appraise_dialog,
				null);
	}

	/** 查找详细布局的各控件 **/
	private void findView() {
		logisticsLogoImg = (ImageView) view
				.findViewById(R.id.logistics_logo_img);
		logisticsNameTxt = (TextView) view.findViewById(R.id.logistics_name_txt);
		ratingBar = (RatingBar) view
				.findViewById(R.id.logistics_appraise_ratingbar);

		appraiseEdt = (EditText) view
				.findViewById(R.id.logistics_appraise_content_txt);
		confirmLly = (LinearLayout) view.findViewById(R.id.dialog_confirm);
		
		// With an empty logo URL, the image keeps whatever the layout defines.
		if (StringUtils.isNotEmpty(mOrder.getSpLogoUrl())) {
			imageLoader.displayImage(mOrder.getSpLogoUrl(), logisticsLogoImg);
		}
		if (StringUtils.isNotEmpty(mOrder.getSpName())) {
			logisticsNameTxt.setText(mOrder.getSpName());
		}else {
			logisticsNameTxt.setText("");
		}
		// An existing appraisal makes the dialog read-only: the stored rank and comment are shown,
		// the rating cannot change, the text is disabled and confirm is hidden.
		if (mOrder.getTruckAppraisal() != null) {
			ratingBar.setRating(mOrder.getTruckAppraisal().getRank());
			ratingBar.setIsIndicator(true);
			appraiseEdt.setEnabled(false);
			appraiseEdt.setText(mOrder.getTruckAppraisal().getComment());
			confirmLly.setVisibility(View.GONE);
		}else {
			ratingBar.setIsIndicator(false);
			appraiseEdt.setEnabled(true);
			confirmLly.setVisibility(View.VISIBLE);
		}
		
		confirmLly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = appraiseEdt.getText().toString();
				float rank = ratingBar.getRating();
				// An empty comment is rejected with a toast, while a rating of 0 is accepted. The
				// listener must be set, and the dialog stays open after confirm.
				if (StringUtils.isNotEmpty(comment)) {
					TruckAppraisalDto truckAppraise = new TruckAppraisalDto();
					truckAppraise.setRank(rank);
					truckAppraise.setComment(comment);
					onClickListener.onClickConfirmListener(truckAppraise);
				}else {
					Toast.makeText(context, "亲，说两句吧！",Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/** 评论事件接口 **/
	private OnAppraiseClickListener onClickListener;
	public void setOnAppraiseClickListener(OnAppraiseClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	public interface OnAppraiseClickListener {
		/**
		 * 评论确认事件
		 */
		void onClickConfirmListener(TruckAppraisalDto truckAppraisal);
	}
}
