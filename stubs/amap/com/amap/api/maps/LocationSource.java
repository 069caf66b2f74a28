// Stand-in for the AMap map SDK interface com.amap.api.maps.LocationSource (the SDK can't be had here).
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
