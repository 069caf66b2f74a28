/*
 * Builds list rows for the quotes on an order: provider name, price, estimated arrival date, order
 * count, phone, star rank and logo. It extends BaseAdapter directly and keeps its own List<Quote>,
 * which setQuotes swaps. Tapping the phone area opens a confirm dialog that dials the number.
 * Tapping the appointment text hands the row position to the AcceptQuoteListener set by
 * setListener, which must be set before that tap.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvabex.lib.utils.PhoneUtils;
import com.dorvabex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.MyCommonDialog;
import com.sylero.logistics.user.api.ImageLoaderHelper;
import com.sylero.logistics.user.bean.Quote;

import java.util.List;

/**
 * 报价列表Adapter
 * 加载条目标题信息
 */
public class QuoteAdapter extends BaseAdapter {

	/**
	 * Backing list, read by every adapter method and by the click handlers at click time. It must
	 * not be null, since getCount calls size on it.
	 */
	private List<Quote> quotes;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private AcceptQuoteListener listener;
	private Context context;

	public QuoteAdapter(Context context, List<Quote> quotes) {
		this.context = context;
		this.quotes = quotes;
		inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoaderHelper.getLoader(this.context);
	}

	/**
	 * A null list is ignored and the old list is kept. Swapping the list does not redraw the view,
	 * so callers need notifyDataSetChanged afterwards.
	 */
	public void setQuotes(List<Quote> items) {
		if (items != null) {
			this.quotes = items;
		}
	}

	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public Object getItem(int position) {
		return quotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id does not follow a quote when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_quote, null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.logistics_name_txt);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.estimate_price_txt);
			holder.dayTxt = (TextView) convertView.findViewById(R.id.estimate_day_txt);
			holder.amountTxt = (TextView) convertView.findViewById(R.id.order_amount_txt);
			holder.carDetailTxt = (TextView) convertView.findViewById(R.id.car_detail_txt);
			holder.phoneTxt = (TextView) convertView.findViewById(R.id.phone_txt);
			holder.carFlagImg = (ImageView) convertView.findViewById(R.id.logistics_car_flag_img);
			holder.logoImg = (ImageView) convertView.findViewById(R.id.logistics_logo_img);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.quote_ratingbar);
			holder.appointmentTxt = (TextView) convertView.findViewById(R.id.appointment_txt);
			holder.callPhoneLly = (LinearLayout) convertView.findViewById(R.id.call_phone_lly);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTxt.setText(quotes.get(position).getProviderName());
		// The price is shown as the number plus "元", for example 350 gives "350元".
		String priceStr = quotes.get(position).getQuotePrice() + "元";
		holder.priceTxt.setText(priceStr);
		String date = quotes.get(position).getEstimateArriveDate();
		// Without a date the text view is hidden, and a reused row that gets a date makes it
		// visible again.
		if (StringUtils.isEmpty(date)) {
			holder.dayTxt.setText("");
			holder.dayTxt.setVisibility(View.GONE);
		} else {
			holder.dayTxt.setText(date);
			holder.dayTxt.setVisibility(View.VISIBLE);
		}
		String amountStr = "订单量：" + quotes.get(position).getOrderCount();
		holder.amountTxt.setText(amountStr);
		String phoneStr = "电话：";
		// A missing number shows a fixed "none" text, but the call dialog below is still offered
		// with the raw value.
		if (StringUtils.isEmpty(quotes.get(position).getContactPhoneNumber())) {
			phoneStr += "暂无电话";
		} else {
			phoneStr += quotes.get(position).getContactPhoneNumber();
		}
		holder.phoneTxt.setText(phoneStr);
		holder.callPhoneLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quote is read from the list when tapped, not at bind time, so a list swapped
				// by setQuotes before the tap gives the new list's entry at that position.
				final MyCommonDialog dialog = new MyCommonDialog(context, "拨打：" + quotes.get(position).getContactPhoneNumber());
				dialog.setOnDialogClickListener(new MyCommonDialog.OnDialogClickListener() {
					@Override
					public void onClickConfirmListener() {
						dialog.dismiss();
						PhoneUtils.callPhone(context, quotes.get(position).getContactPhoneNumber());

					}

					@Override
					public void onClickCancelListener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		// Five stars in half-star steps, read-only, set again on each bind.
		holder.ratingBar.setMax(10);
		holder.ratingBar.setNumStars(5);
		holder.ratingBar.setStepSize(0.5f);
		holder.ratingBar.setIsIndicator(true);
		holder.ratingBar.setRating(quotes.get(position).getRank());
		// Without a logo URL the row shows the default picture, not a recycled row's logo.
		if (StringUtils.isNotEmpty(quotes.get(position).getLogoUrl())) {
			imageLoader.displayImage(quotes.get(position).getLogoUrl(), holder.logoImg);
		} else {
			imageLoader.cancelDisplayTask(holder.logoImg);
			holder.logoImg.setImageResource(R.drawable.lg_car_default);
		}

		holder.appointmentTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is passed and the listener looks up the quote; this throws a
				// NullPointerException if no listener was set.
				listener.onAcceptQuoteClick(position);
			}
		});

		return convertView;
	}

	public AcceptQuoteListener getListener() { return listener; }

	public void setListener(AcceptQuoteListener acceptQuote) {
		this.listener = acceptQuote;
	}

	/**
	 * Looked-up child views of one quote row, kept as the row's tag.
	 */
	public final class ViewHolder {
		public TextView nameTxt;
		public TextView priceTxt;
		public TextView dayTxt;
		public TextView amountTxt;
		public TextView carDetailTxt;
		public TextView phoneTxt;
		public ImageView carFlagImg;
		public ImageView logoImg;
		public RatingBar ratingBar;
		public TextView appointmentTxt;
		public LinearLayout callPhoneLly;
	}
	
	/**
	 * Implemented by the host screen to accept the quote at the given position.
	 */
	public interface AcceptQuoteListener {
		public void onAcceptQuoteClick(int position);
	}

}
