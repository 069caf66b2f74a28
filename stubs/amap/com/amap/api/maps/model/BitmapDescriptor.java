// Stand-in for the AMap map SDK class com.amap.api.maps.model.BitmapDescriptor (the SDK can't be had here).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** A marker icon: a bitmap, or a drawable resource that the map view decodes when it draws. */
public final class BitmapDescriptor {

	public final Bitmap bitmap;
	public final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}
}
