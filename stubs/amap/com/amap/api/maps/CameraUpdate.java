// Stand-in for the AMap map SDK class com.amap.api.maps.CameraUpdate (the SDK can't be had here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** A camera move: to a zoom level, or to show some bounds with a padding. */
public final class CameraUpdate {

	final float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(float zoom, LatLngBounds bounds, int padding) {
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
