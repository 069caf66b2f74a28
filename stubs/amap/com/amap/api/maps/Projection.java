// Stand-in for the AMap map SDK class com.amap.api.maps.Projection (the SDK can't be had here).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

/** Screen position of a point: the camera target is the view's centre, 256 * 2^zoom px per 360 degrees. */
public class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	/**
	 * Latitude scales linearly here, unlike AMap's Mercator projection.
	 */
	public Point toScreenLocation(LatLng point) {
		double scale = AMap.pixelsPerDegree(map.zoom);
		return new Point((int) Math.round(map.width() / 2.0 + (point.longitude - map.target.longitude) * scale),
				(int) Math.round(map.height() / 2.0 - (point.latitude - map.target.latitude) * scale));
	}
}
