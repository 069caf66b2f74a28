// Stand-in for the AMap search SDK class com.amap.api.services.route.RouteSearch (the SDK can't be had here).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Drive routes as straight legs from the start through the passed points to the end, answered on the main thread. */
public class RouteSearch {

	public static final int DrivingDefault = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint from = query.fromAndTo.from;
				LatLonPoint to = query.fromAndTo.to;
				if (from == null || to == null) {
					listener.onDriveRouteSearched(null, 24); // invalid parameter
					return;
				}
				List<LatLonPoint> points = new ArrayList<LatLonPoint>();
				points.add(from);
				if (query.passedByPoints != null) {
					for (LatLonPoint point : query.passedByPoints) {
						if (point != null) {
							points.add(point);
						}
					}
				}
				points.add(to);
				listener.onDriveRouteSearched(new DriveRouteResult(
						Collections.singletonList(new DrivePath(points)), from, to), 0);
			}
		});
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedByPoints;

		/** Avoided areas and the avoided road are not used by the stand-in. */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			// The mode is ignored too, so every driving mode gives the same straight-leg path,
			// whereas the AMap SDK plans the route by it.
			this.fromAndTo = fromAndTo;
			this.passedByPoints = passedByPoints;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
