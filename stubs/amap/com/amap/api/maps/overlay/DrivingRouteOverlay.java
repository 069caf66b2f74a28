// Stand-in for the AMap map SDK class com.amap.api.maps.overlay.DrivingRouteOverlay (the SDK can't be had here).
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/** Draws a drive path on a map: its line, a start and an end marker, and optionally markers on the points between. */
public class DrivingRouteOverlay {

	private final AMap map;
	private final DrivePath path;
	private final LatLonPoint start;
	private final LatLonPoint end;
	private boolean nodeIconVisible = true;
	private boolean throughPointIconVisible = true;
	private final List<Marker> markers = new ArrayList<Marker>();
	private AMap.Line line;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.path = path;
		this.start = start;
		this.end = end;
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		// Returns null here, so the map draws a plain red dot; the real overlay supplies its
		// built-in start icon, and likewise its end icon below.
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	public void setThroughPointIconVisibility(boolean visible) {
		throughPointIconVisible = visible;
	}

	public void addToMap() {
		List<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint point : path.getPolyline()) {
			points.add(latLng(point));
		}
		line = map.addLine(points, getDriveColor());
		markers.add(map.addMarker(new MarkerOptions().position(latLng(start)).icon(getStartBitmapDescriptor())));
		markers.add(map.addMarker(new MarkerOptions().position(latLng(end)).icon(getEndBitmapDescriptor())));
		if (nodeIconVisible || throughPointIconVisible) {
			// Unlike the real overlay, which marks each drive step and through point separately,
			// this stub marks every polyline point between start and end, and either flag turns
			// them all on.
			for (int i = 1; i < points.size() - 1; i++) {
				markers.add(map.addMarker(new MarkerOptions().position(points.get(i))));
			}
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (line != null) {
			map.removeLine(line);
			line = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLonPoint point : path.getPolyline()) {
			builder.include(latLng(point));
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}

	private static LatLng latLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
