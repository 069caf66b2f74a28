package com.sylero.logistics.appwidget.datewheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is a centred TextView of the element's text; the
 * current item is drawn darker than the others.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, int maxWeight, View convertView, ViewGroup parent) {
        // A recycled TextView is reused when given. WheelView always passes null, so each rebuild
        // makes new views.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // A null element shows as an empty row instead of throwing.
        view.setText(items[index] == null ? "" : items[index].toString());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        // Outside a WheelView, every item is gray.
        view.setTextColor(parent instanceof WheelView && ((WheelView) parent).getCurrentItem() == index
                ? Color.BLACK : Color.GRAY);
        return view;
    }

    @Override
    public View getEmptyItem(int index, int maxWeight, View convertView, ViewGroup parent) {
        // Returning null makes WheelView fill the slot with a blank View.
        return null;
    }

    // The array never changes, so there is nothing to notify.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
