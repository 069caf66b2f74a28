// Stand-in for the AMap location SDK class com.amap.api.location.LocationManagerProxy (the SDK can't be had here).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The location device: it reports the position set in the System property "amap.location" ("lat,lng",
 * read at each fix), with the address of the nearest known place, at once and then every minTime ms.
 */
public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minDistance is ignored here, so a fix comes every minTime; the SDK also uses it as a
	 * distance threshold for updates.
	 */
	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				listener.onLocationChanged(currentFix());
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation currentFix() {
		String[] latLng = System.getProperty("amap.location", "31.230416,121.473701").split(",");
		AMapLocation location = new AMapLocation("lbs");
		location.setLatitude(Double.parseDouble(latLng[0].trim()));
		location.setLongitude(Double.parseDouble(latLng[1].trim()));
		location.setTime(System.currentTimeMillis());
		PoiItem place = Places.nearest(location.getLatitude(), location.getLongitude());
		if (place != null) {
			location.setAddressParts(place.getProvinceName(), place.getCityName(), place.getAdName(),
					place.getSnippet());
		}
		return location;
	}
}
