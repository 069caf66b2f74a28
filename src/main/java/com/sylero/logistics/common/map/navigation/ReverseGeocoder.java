/*
 * Turns a latitude and longitude into an address through AMap's asynchronous reverse geocoding and
 * hands the outcome to a single registered listener. The constructor binds this object as the
 * search callback, reverseGeocode sends the query, and onRegeocodeSearched later reports success
 * or failure. Set the listener before the answer arrives, or the result is dropped.
 */
package com.sylero.logistics.common.map.navigation;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class ReverseGeocoder implements GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Search radius around the point, passed to the query together with the AMap coordinate
	 * system.
	 */
	private static final float SEARCH_RADIUS = 50.0f;
	private GeocodeSearch geocodeSearch;
	private OnRegeocodeGetListener listener;

	// 策略 : 设置回调, 在context 中实现该接口从而获得结果

	public ReverseGeocoder (Context context) {
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	public void reverseGeocode(double lantitude, double longitude) {
		/** 逆地理编码查询条件：查询的地理坐标点、查询范围、坐标系 */
		RegeocodeQuery regecodeQuery = new RegeocodeQuery(new LatLonPoint(
				lantitude, longitude), SEARCH_RADIUS, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(regecodeQuery);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeReult, int rCode) {

		// Success needs code 0 plus a result that carries an address; anything else goes to
		// onRegeocodeFailure.
		if (rCode == 0 && regeocodeReult != null
				&& regeocodeReult.getRegeocodeAddress() != null) {
			if (listener != null) {
				listener.onRegeocodeSuccess(regeocodeReult);
			}
		} else if (listener != null) {
			listener.onRegeocodeFailure();
		}
	}

	public interface OnRegeocodeGetListener {
		public void onRegeocodeSuccess(RegeocodeResult regeocodeReult);
		public void onRegeocodeFailure();
	}

	public void setOnRegeocodeGetListener(OnRegeocodeGetListener listener) {
		this.listener = listener;
	}
}
