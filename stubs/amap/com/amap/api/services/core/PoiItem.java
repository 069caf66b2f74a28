// Stand-in for the AMap search SDK class com.amap.api.services.core.PoiItem (the SDK can't be had here).
package com.amap.api.services.core;

/** A place: its area names, name (title), street address (snippet) and position. */
public class PoiItem {

	private final String provinceName;
	private final String cityName;
	private final String adName;
	private final String title;
	private final String snippet;
	private final LatLonPoint latLonPoint;
	final String cityCode;
	final String adCode;

	PoiItem(String[] f) {
		provinceName = f[0];
		cityName = f[1];
		adName = f[2];
		title = f[3];
		snippet = f[4];
		latLonPoint = new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
		cityCode = f[7];
		adCode = f[8];
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
