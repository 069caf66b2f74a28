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

	PoiItem(String[] columns) {
		provinceName = columns[0];
		cityName = columns[1];
		adName = columns[2];
		title = columns[3];
		snippet = columns[4];
		latLonPoint = new LatLonPoint(Double.parseDouble(columns[5]), Double.parseDouble(columns[6]));
		cityCode = columns[7];
		adCode = columns[8];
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
