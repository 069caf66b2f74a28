// Stand-in for the AMap map SDK class com.amap.api.maps.model.MyLocationStyle (the SDK can't be had here).
package com.amap.api.maps.model;

import android.graphics.Color;

/** How the map draws my position: an icon and an accuracy circle. */
public class MyLocationStyle {

	public BitmapDescriptor icon;
	/**
	 * This is never drawn here; in AMap it is the border of the accuracy circle.
	 */
	public int strokeColor = Color.BLUE;
	public int radiusFillColor = Color.argb(40, 0, 0, 255);

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}
}
