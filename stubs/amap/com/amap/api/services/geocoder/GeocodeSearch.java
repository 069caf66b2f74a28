// Stand-in for the AMap search SDK class com.amap.api.services.geocoder.GeocodeSearch (the SDK can't be had here).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

/** Reverse geocoding: the address of the nearest known place, answered on the main thread. */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				PoiItem place = query.point == null ? null
						: Places.nearest(query.point.getLatitude(), query.point.getLongitude());
				if (place == null) {
					listener.onRegeocodeSearched(null, 24); // invalid parameter
					return;
				}
				String province = place.getProvinceName().equals(place.getCityName()) ? "" : place.getProvinceName();
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(province + place.getCityName()
						+ place.getAdName() + place.getSnippet() + place.getTitle())), 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
