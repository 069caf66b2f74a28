// Stand-in for the AMap map SDK class com.amap.api.maps.UiSettings (the SDK can't be had here).
package com.amap.api.maps;

/** The map's on-screen controls; the stand-in draws none of them and only keeps the choices. */
public class UiSettings {

	boolean myLocationButtonEnabled;
	boolean tiltGesturesEnabled = true;
	boolean scaleControlsEnabled;
	boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
