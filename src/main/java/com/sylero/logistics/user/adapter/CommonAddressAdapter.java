/*
 * Lists saved common addresses. Each row shows province, city and area joined together above the
 * street address, with update and delete buttons. The adapter keeps the list passed to its
 * constructor rather than a copy. Button taps report the row position to a Callback set through
 * setCallback.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylero.logistics.R;
import com.sylero.logistics.user.bean.CommonUsesAddress;

import java.util.List;

public class CommonAddressAdapter extends BaseAdapter {
	private Context context;
	private List<CommonUsesAddress> addresses;
	private LayoutInflater inflater;
	private Callback callback;

	public CommonAddressAdapter(Context context,
			List<CommonUsesAddress> addresses) {
		this.context = context;
		this.addresses = addresses;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// getCount, getItem and getItemId all read the stored list directly; the id is just the
		// position.
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_common_address, null);
			holder.cityText = (TextView) convertView
					.findViewById(R.id.address_city_txt);
			holder.detailText = (TextView) convertView
					.findViewById(R.id.address_detail_txt);
			holder.updateText = (TextView) convertView
					.findViewById(R.id.update_common_addr_txt);
			holder.deleteText = (TextView) convertView
					.findViewById(R.id.delete_common_addr_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are filled only when the list has entries; the province, city and area strings are
		// joined with no separator.
		if (addresses != null && addresses.size() > 0) {
			String city = addresses.get(position).getProvince()
					+ addresses.get(position).getCity()
					+ addresses.get(position).getArea();
			holder.cityText.setText(city);
			holder.detailText.setText(addresses.get(position).getAddress());
			// Listeners are set again on every bind, so a recycled row reports its current
			// position and not the one it first showed.
			holder.updateText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onUpdate(position);
				}
			});
			holder.deleteText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					callback.onDelete(position);
				}
			});
		}
		return convertView;
	}

	public final class ViewHolder {
		private TextView cityText;
		private TextView detailText;
		private TextView updateText;
		private TextView deleteText;
	}

	/**
	 * Receives the position of the row whose update or delete text was tapped.
	 */
	public interface Callback {
		void onUpdate(int pos);

		void onDelete(int pos);
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
