/*
 * Shows a list of logistics images, each loaded by URL into an ImageView. All views get one size,
 * computed from the screen width in the constructor. The list is handed to the base adapter at
 * construction.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvabex.lib.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.LogisticsImage;

import java.util.List;

public class LogisticsImageAdapter extends BeanListAdapter<LogisticsImage> {

	private ImageLoader imageLoader;
	private int imageWidth;
	private int imageHeight;
	
	public LogisticsImageAdapter(Context context, List<LogisticsImage> list) {
		super(context, list);
		imageLoader = ImageLoaderHelper.getLoader(this.context);
		int width = ScreenUtils.getScreenWidth(context);
		// Integer division runs left to right: on a 1080-pixel screen, 1080 / 12 * 5 = 450 wide
		// and 450 / 4 * 3 = 336 high, close to 4:3.
		imageWidth = width / 12 * 5;
		imageHeight = imageWidth / 4 * 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LogisticsImage logisticsImage;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_logistics_image, null);
			holder.logisticsImg = (ImageView) convertView.findViewById(R.id.logistics_img);
			// The size is set only on first build; reused rows keep it.
			holder.logisticsImg.getLayoutParams().height = imageHeight;
			holder.logisticsImg.getLayoutParams().width = imageWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		logisticsImage = items.get(position);
		// Loaded with the loader's default display options.
		imageLoader.displayImage(logisticsImage.getUrl(), holder.logisticsImg);
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView logisticsImg; 
	}

}
