/*
 * Declares lookup of wheel items as strings, an item count and a maximum length.
 */
package com.sylero.logistics.appwidget.datewheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	public String getItem(int index);
	public int getItemsCount();
	public int getMaximumLength();
}
