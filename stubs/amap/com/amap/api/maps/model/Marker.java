// Stand-in for the AMap map SDK class com.amap.api.maps.model.Marker (the SDK can't be had here).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** A marker on an AMap; the map draws it and opens its info window. */
public class Marker {

	private final AMap map;
	private final MarkerOptions options;
	private Object object;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		map.invalidate();
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void remove() {
		map.removeMarker(this);
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			map.showInfoWindow(null);
		}
	}
}
