/*
 * Lists fixed source-type labels from a String array and colours the label at selectedPosition
 * differently from the rest. The selection starts at 0, so the first label is highlighted until
 * setSelectedPosition changes it.
 */
package com.sylero.logistics.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylero.logistics.R;

public class SourceTypeAdapter extends BaseAdapter {

	private String[] sourceTypes;
	private LayoutInflater inflater;
	private int selectedPosition;
	private Context context;
	
	public SourceTypeAdapter(Context context, String[] sourceType) {
		this.context = context;
		this.sourceTypes = sourceType;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The array given to the constructor must not be null, or this throws.
		return sourceTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return sourceTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SourceTypeAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_source_type, null);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.source_type_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTxt.setText(sourceTypes[position]);
		// The colour is set on every bind so a reused view does not keep the highlight of another
		// position.
		if (this.selectedPosition == position) {
			holder.nameTxt.setTextColor(context.getResources().getColor(R.color.c_009cfd));
		} else {
			holder.nameTxt.setTextColor(context.getResources().getColor(R.color.c_afafaf));
		}
		return convertView;
	}

	
	public int getSelectedPosition() {
		return this.selectedPosition;
	}
	
	/**
	 * Stores the index only; the list must be redrawn, for example with notifyDataSetChanged,
	 * before the new colour shows. A value outside the array highlights no label.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
	
	/**
	 * Looked-up label view of one row, kept as the row's tag.
	 */
	public final class ViewHolder {
		public TextView nameTxt;
	}
	
}
