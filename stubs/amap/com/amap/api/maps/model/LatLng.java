// Stand-in for the AMap map SDK class com.amap.api.maps.model.LatLng (the SDK can't be had here).
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
