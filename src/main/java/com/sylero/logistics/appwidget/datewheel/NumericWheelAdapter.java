package com.sylero.logistics.appwidget.datewheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric wheel adapter: the items are the numbers min..max, each followed by the text type (e.g.
 * "年").
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	private Context context;
	private int minValue;
	private int maxValue;
	private int textSize = 18;
	private String textType = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Size in sp; it applies only to views built after the change.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Suffix shown after each number
	 */
	public void setTextType(String textType) {
		this.textType = textType;
	}

	public CharSequence getItemText(int index) {
		// Index 0 is minValue. With min 2000 and type "年", index 5 gives "2005年".
		return (minValue + index) + textType;
	}

	/**
	 * Styles an item; the wheel's current item is drawn darker than the others.
	 */
	protected void configureTextView(int index, int currentItem, TextView view) {
		view.setTextColor(index == currentItem ? Color.BLACK : Color.GRAY);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, int maxWeight, View convertView, ViewGroup parent) {
		// Out-of-range rows return null, which WheelView replaces with a blank View.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(getItemText(index));
		// -1 matches no index, so outside a WheelView all items are gray.
		configureTextView(index, parent instanceof WheelView ? ((WheelView) parent).getCurrentItem() : -1, view);
		return view;
	}

	@Override
	public View getEmptyItem(int index, int maxWeight, View convertView, ViewGroup parent) {
		return null;
	}

	// The range never changes, so there is nothing to notify.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
