/*
 * Binds truck appraisal records from the inherited items list to recycled rows that show the
 * reviewer's avatar, nickname, date, comment and a read-only star rating. Avatars load through the
 * shared image loader, using display options built once in the constructor.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.TruckAppraisalDto;
import com.sylero.logistics.user.api.ImageLoaderHelper;

public class AppraisalAdapter extends BeanListAdapter<TruckAppraisalDto> {
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public AppraisalAdapter(Context context) {
		super(context);
		imageLoader = ImageLoaderHelper.getLoader(context);
		// An empty or failing avatar URL falls back to the default head picture, nothing is cached
		// in memory or on disk, and RGB_565 decodes at two bytes per pixel with no alpha.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.lg_default_head_pic)
				.showImageOnFail(R.drawable.lg_default_head_pic)
				.cacheOnDisk(false).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_car_appraise,
					null);
			vh.headPic = (ImageView) convertView
					.findViewById(R.id.user_head_pic_img);
			vh.nameText = (TextView) convertView
					.findViewById(R.id.user_name_txt);
			vh.ratingBar = (RatingBar) convertView
					.findViewById(R.id.user_appraise_ratingbar);
			vh.dateText = (TextView) convertView
					.findViewById(R.id.user_appraise_date_txt);
			vh.contentText = (TextView) convertView
					.findViewById(R.id.user_appraise_content_txt);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TruckAppraisalDto appraisalDto = items.get(position);
		imageLoader.displayImage(appraisalDto.getUserLogoUrl(), vh.headPic, displayOptions);
		vh.nameText.setText(appraisalDto.getUserNickName());
		vh.dateText.setText(appraisalDto.getCreateTime());
		vh.contentText.setText(appraisalDto.getComment());
		// Ten steps across five stars at 0.5 each allow half stars, so a rank of 3.5 fills three
		// and a half stars; indicator mode stops the user from changing it.
		vh.ratingBar.setMax(10);
		vh.ratingBar.setNumStars(5);
		vh.ratingBar.setStepSize(0.5f);
		vh.ratingBar.setIsIndicator(true);
		vh.ratingBar.setRating(appraisalDto.getRank());
		return convertView;
	}

	public final class ViewHolder {
		public ImageView headPic;
		public TextView nameText;
		public RatingBar ratingBar;
		public TextView dateText;
		public TextView contentText;
	}

}
