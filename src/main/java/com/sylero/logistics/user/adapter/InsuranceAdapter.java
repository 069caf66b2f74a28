/*
 * Builds list rows for insurance products, each with a logo, a name, a large picture and a short
 * introduction. Image sizes are fixed from the screen width, which the constructor reads once. The
 * two images load through the shared ImageLoader with separate option sets, so each has its own
 * placeholder for a missing or failed image.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvabex.lib.utils.ScreenUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.Insurance;

/**
 * 保险Adapter
 * 加载条目标题信息
 * 		1.从布局文件中获取item_insurance的View
 * 		2.从类ViewHolder中以View.findViewById获取控件ID
 * 		3.使用ImageLoader将网络服务器上的图片填充进ImageView
 */
public class InsuranceAdapter extends BeanListAdapter<Insurance> {

	private ImageLoader imageLoader;
	/**
	 * Screen width in pixels, read once in the constructor; each new row sizes its images from it.
	 */
	private int itemWidth;
	private DisplayImageOptions pictureOptions;
	private DisplayImageOptions logoOptions;

	public InsuranceAdapter(Context context) {
		super(context);
		imageLoader = ImageLoaderHelper.getLoader(context);
		// Both option sets cache in memory and on disk and decode to RGB_565, which uses half the
		// memory of ARGB_8888 and has no alpha.
		pictureOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_load_fail)
				.showImageOnFail(R.drawable.logo_load_fail)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		logoOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.lg_img_load_fail_default)
				.showImageOnFail(R.drawable.lg_img_load_fail_default)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		itemWidth = ScreenUtils.getScreenWidth(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_insurance, null);
			holder.introTxt = (TextView) convertView.findViewById(R.id.insurance_Intro_txt);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.insurance_name_txt);
			holder.logoIv = (ImageView) convertView.findViewById(R.id.insurance_logo_iv);
			holder.pictureIv = (ImageView) convertView.findViewById(R.id.insurance_pic_iv);
			// Sizes are set only when a row is first built, because reused rows keep them. On a
			// 1080-pixel screen the logo is 135 by 135 and the picture is 540 high, with its width
			// left to the layout.
			holder.logoIv.getLayoutParams().height = itemWidth / 8;
			holder.logoIv.getLayoutParams().width = itemWidth / 8;
			holder.pictureIv.getLayoutParams().height = itemWidth / 2;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Insurance insurance = items.get(position);
		// logoOptions shows a placeholder for an empty URI, so a row with no logo URL shows the
		// default logo, not a reused row's image.
		imageLoader.displayImage(insurance.getLogoUrl(), holder.logoIv, logoOptions);
		String name = insurance.getName();
		// An empty name shows an empty text, not that of the row this view last showed.
		if (!StringUtils.isEmpty(name)) {
			holder.nameTxt.setText(name);
		} else {
			holder.nameTxt.setText("");
		}
		imageLoader.displayImage(insurance.getPictureUrl(), holder.pictureIv, pictureOptions);
		String insuranceIntro = insurance.getBriefIntroduction();
		// An empty introduction shows a fixed "none" text after the same label prefix.
		if (StringUtils.isEmpty(insuranceIntro)) {
			holder.introTxt.setText("简介：暂无！");
		} else {
			holder.introTxt.setText("简介：" + insuranceIntro);
		}
		return convertView;
	}

	/**
	 * Looked-up child views of one insurance row, kept as the row's tag.
	 */
	public final class ViewHolder {
		public ImageView logoIv;
		public ImageView pictureIv;
		public TextView nameTxt;
		public TextView introTxt;

	}

}
