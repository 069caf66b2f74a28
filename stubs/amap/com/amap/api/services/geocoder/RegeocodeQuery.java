// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.RegeocodeQuery (the SDK can't be had here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	final LatLonPoint point;

	/** The radius and the coordinate system are not used by the stand-in. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
