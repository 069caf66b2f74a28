// Stand-in for the AMap search SDK class com.amap.api.services.core.SuggestionCity (the SDK can't be had here).
package com.amap.api.services.core;

/** A city that has places matching a keyword that found nothing in the city asked for. */
public class SuggestionCity {

	private final PoiItem place;

	public SuggestionCity(PoiItem place) {
		this.place = place;
	}

	public String getCityName() {
		return place.getCityName();
	}

	public String getCityCode() {
		return place.cityCode;
	}

	public String getAdCode() {
		return place.adCode;
	}
}
