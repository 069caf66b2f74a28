// Stand-in for the AMap map SDK class com.amap.api.maps.MapView (the SDK can't be had here).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A plain view with a solid background on which its AMap draws; a tap goes to the map. */
public class MapView extends View {

	private AMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
	}

	/**
	 * This is empty here, unlike AMap's MapView, which needs this call to create its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (map != null) {
			map.onSizeChanged();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map != null) {
			map.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && map != null) {
			map.tap(event.getX(), event.getY());
		}
		return true;
	}
}
