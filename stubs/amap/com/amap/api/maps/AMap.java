// Stand-in for the AMap map SDK class com.amap.api.maps.AMap (the SDK can't be had here).
package com.amap.api.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: it keeps the markers, route lines, camera and my position, draws them onto
 * the view, and on a tap calls the marker-click, info-window and info-window-click listeners.
 */
public class AMap {

	private static final int ICON_SIZE = 32;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Line> lines = new ArrayList<Line>();
	LatLng target = new LatLng(39.90923, 116.397428);
	float zoom = 10;

	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = 1;
	/**
	 * The angle is stored but never read when drawing in this stub, whereas the real map rotates
	 * the my-location icon by it.
	 */
	float myLocationRotateAngle;
	private LatLng myLocation;

	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindowView;
	private CameraUpdate pendingBounds;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			if (myLocationType == 1) {
				target = myLocation;
			}
			invalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		// Returns a copy holding every marker ever added and not removed, even those off screen;
		// the real map returns only the markers inside the visible area.
		return new ArrayList<Marker>(markers);
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null && width() == 0) {
			pendingBounds = update; // fitted once the view has a size
		} else if (update.bounds != null) {
			LatLngBounds b = update.bounds;
			target = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
					(b.southwest.longitude + b.northeast.longitude) / 2);
			double spanPx = Math.max(1, Math.min(width(), height()) - 2 * update.padding);
			double spanDeg = Math.max(b.northeast.latitude - b.southwest.latitude,
					b.northeast.longitude - b.southwest.longitude);
			zoom = spanDeg <= 0 ? 18 : (float) Math.max(3, Math.min(19,
					Math.log(spanPx / spanDeg * 360 / 256) / Math.log(2)));
		} else {
			// A plain zoom is taken as given, with no clamping to a minimum or maximum level,
			// unlike the real map, which keeps zoom within its supported levels.
			zoom = update.zoom;
		}
		invalidate();
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void clear() {
		markers.clear();
		lines.clear();
		showInfoWindow(null);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning it on activates the location source, which then reports fixes to the map. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	/** 1 = locate: the camera moves to each new position. */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// ---- used by the stand-in's Marker, MapView and route overlay ----

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (infoWindowMarker == marker) {
			showInfoWindow(null);
		}
		invalidate();
	}

	/** Opens the marker's window from the adapter (its window, else its contents); null closes it. */
	public void showInfoWindow(Marker marker) {
		View window = null;
		if (marker != null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		infoWindowMarker = window == null ? null : marker;
		infoWindowView = window;
		invalidate();
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public View getInfoWindowView() {
		return infoWindowView;
	}

	public Line addLine(List<LatLng> points, int color) {
		Line line = new Line(points, color);
		lines.add(line);
		invalidate();
		return line;
	}

	public void removeLine(Line line) {
		lines.remove(line);
		invalidate();
	}

	public List<Line> getLines() {
		return new ArrayList<Line>(lines);
	}

	public void invalidate() {
		view.postInvalidate();
	}

	/** A tap on the map view: the open info window, else the marker under it. */
	void tap(float x, float y) {
		if (infoWindowView != null && infoWindowBounds().contains(x, y)) {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
			}
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			RectF bounds = iconBounds(marker);
			bounds.inset(-8, -8);
			if (bounds.contains(x, y)) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
	}

	void onSizeChanged() {
		if (pendingBounds != null && width() > 0) {
			CameraUpdate update = pendingBounds;
			pendingBounds = null;
			moveCamera(update);
		}
	}

	void draw(Canvas canvas) {
		Projection projection = getProjection();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		for (Line line : lines) {
			paint.setColor(line.color);
			for (int i = 1; i < line.points.size(); i++) {
				Point a = projection.toScreenLocation(line.points.get(i - 1));
				Point b = projection.toScreenLocation(line.points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : markers) {
			drawIcon(canvas, marker.getIcon(), iconBounds(marker), Color.RED, paint);
		}
		if (myLocationEnabled && myLocation != null) {
			Point p = projection.toScreenLocation(myLocation);
			paint.setColor(myLocationStyle.radiusFillColor);
			// The circle is always 32 px with no outline here, and the style's stroke colour goes
			// unused; the real map sizes this circle to the fix's accuracy and strokes it.
			canvas.drawCircle(p.x, p.y, ICON_SIZE, paint);
			drawIcon(canvas, myLocationStyle.icon, new RectF(p.x - ICON_SIZE / 2, p.y - ICON_SIZE / 2,
					p.x + ICON_SIZE / 2, p.y + ICON_SIZE / 2), Color.BLUE, paint);
		}
		if (infoWindowView != null) {
			RectF bounds = infoWindowBounds();
			canvas.save();
			canvas.translate(bounds.left, bounds.top);
			infoWindowView.draw(canvas);
			canvas.restore();
		}
	}

	/** The open info window is laid out at its own size, centred just above its marker's icon. */
	private RectF infoWindowBounds() {
		RectF icon = iconBounds(infoWindowMarker);
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		infoWindowView.measure(unspecified, unspecified);
		int w = infoWindowView.getMeasuredWidth();
		int h = infoWindowView.getMeasuredHeight();
		infoWindowView.layout(0, 0, w, h);
		return new RectF(icon.centerX() - w / 2f, icon.top - h, icon.centerX() + w / 2f, icon.top);
	}

	private RectF iconBounds(Marker marker) {
		Point p = getProjection().toScreenLocation(marker.getPosition());
		BitmapDescriptor icon = marker.getIcon();
		float w = icon != null && icon.bitmap != null ? icon.bitmap.getWidth() : ICON_SIZE;
		float h = icon != null && icon.bitmap != null ? icon.bitmap.getHeight() : ICON_SIZE;
		float left = p.x - marker.getAnchorU() * w;
		float top = p.y - marker.getAnchorV() * h;
		return new RectF(left, top, left + w, top + h);
	}

	private void drawIcon(Canvas canvas, BitmapDescriptor icon, RectF bounds, int color, Paint paint) {
		if (icon != null && icon.bitmap != null) {
			canvas.drawBitmap(icon.bitmap, bounds.left, bounds.top, paint);
		} else if (icon != null && icon.resourceId != 0) {
			Drawable drawable = view.getContext().getResources().getDrawable(icon.resourceId);
			drawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
			drawable.draw(canvas);
		} else {
			paint.setColor(color);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 3, paint);
		}
	}

	int width() {
		return view.getWidth();
	}

	int height() {
		return view.getHeight();
	}

	/**
	 * Latitude and longitude share this one linear scale in this stub, while the real map uses a
	 * Mercator projection, so north–south distances on screen differ away from the equator.
	 */
	static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/** A route line drawn by a route overlay. */
	public static final class Line {
		public final List<LatLng> points;
		public final int color;

		Line(List<LatLng> points, int color) {
			this.points = points;
			this.color = color;
		}
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
