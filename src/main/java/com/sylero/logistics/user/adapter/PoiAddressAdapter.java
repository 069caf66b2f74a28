/*
 * Lists address search hits from the inherited items list. Each row shows the place name over a
 * line made of province, city, district and snippet joined with no separator. The adapter also
 * implements Filterable, handing out one filter object that is created on first request.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylero.logistics.R;
import com.sylero.logistics.user.base.BeanListAdapter;
import com.sylero.logistics.user.bean.PoiBean;

public class PoiAddressAdapter extends BeanListAdapter<PoiBean> implements
		Filterable {
	private PoiFilter filter;

	public PoiAddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only new rows inflate the layout and look up the two text views; recycled rows take the
		// holder from their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_address_select,
					null);
			vh.name = (TextView) convertView.findViewById(R.id.tv_tip_name);
			vh.district = (TextView) convertView
					.findViewById(R.id.tv_tip_district);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PoiBean tipBean = items.get(position);
		vh.name.setText(tipBean.getName());
		vh.district.setText(tipBean.getProvince() + tipBean.getCity()
				+ tipBean.getDistrict() + tipBean.getSnippet());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then kept, so every call returns the same instance.
		if (filter == null) {
			filter = new PoiFilter();
		}
		return filter;
	}

	private class PoiFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

		}

	}

	public final class ViewHolder {
		private TextView name;
		private TextView district;
	}

}
