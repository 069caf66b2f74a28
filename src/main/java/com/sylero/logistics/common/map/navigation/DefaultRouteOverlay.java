/*
 * Draws a driving route the same way as the blue overlay but with a different look: it reuses the
 * start icon, takes its end icon from lg_thumb_bar and colors the line red_peony. All of this goes
 * through the hooks that the base driving overlay calls.
 */
package com.sylero.logistics.common.map.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.sylero.logistics.R;

public class DefaultRouteOverlay extends DrivingRouteOverlay {
	
	/**
	 * Kept so each hook can decode drawables and read colors; every call decodes a new bitmap.
	 */
	private Context context;
	
	public DefaultRouteOverlay(Context context, AMap amap,
			DrivePath drivePath, LatLonPoint start,
			LatLonPoint end) {
		super(context, amap, drivePath, start, end);
		this.context = context;
	}

	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.lg_start_img);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.lg_thumb_bar);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	@Override
	protected int getDriveColor() {
		return context.getResources().getColor(R.color.red_peony);
	}

}
