// Stand-in for the AMap search SDK class com.amap.api.services.route.DrivePath (the SDK can't be had here).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** A drive path: the stand-in drives straight legs from point to point. */
public class DrivePath {

	private final List<LatLonPoint> polyline;

	DrivePath(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
