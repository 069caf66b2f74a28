// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.RegeocodeAddress (the SDK can't be had here).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
