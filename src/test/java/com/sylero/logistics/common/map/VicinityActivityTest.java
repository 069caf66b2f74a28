/*
 * Tests the nearby-map screen against the stub server. A location service is created in setUp so
 * the activity has a position to search around. One test waits for the cloud markers and taps the
 * marker titled with a plate using real touch events. It then checks the truck's info window,
 * closes the window with a second tap, and shows that subscribing needs a login before it opens
 * the publish screen. The other test starts with no stored location and expects the same markers.
 */
package com.sylero.logistics.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.activity.RushDeliveryActivity;
import com.sylero.logistics.user.activity.WareHouseActivityTest;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nearby map: cloud items around my position as markers, a truck's window with its data, subscribe. */
@RunWith(RobolectricTestRunner.class)
public class VicinityActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		// The service is only created, not started. The looper is then idled so the work it posted
		// on the main thread has run before any activity is built.
		Robolectric.buildService(LocationService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// These AppConstants fields are static and outlive a test, so a user or location left
		// behind would change the next test's login checks and search centre.
		AppConstants.currentUser = null;
		AppConstants.currentLocation = null;
		AppConstants.lastAMapLocation = null;
	}

	/**
	 * Sends down and then up at the same point, 50 ms apart, through dispatchTouchEvent, so the
	 * map's own touch handling decides what was hit.
	 */
	private static void tap(MapView view, Point p) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static String text(View window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCloudItemsAroundMeAndATrucksWindowThenSubscribes() throws Exception {
		VicinityActivity activity = Robolectric.buildActivity(VicinityActivity.class).setup().get();
		MapView mapView = (MapView) activity.findViewById(R.id.vcinity_map);
		final AMap map = mapView.getMap();
		// the cloud table's rows within 15 km of the location setting: 2 companies, 3 warehouses, 5 trucks
		WareHouseActivityTest.await(() -> map.getMapScreenMarkers().size() >= 10);
		// If several markers carried this title, the last one in the list would be kept.
		Marker truck = null;
		for (Marker marker : map.getMapScreenMarkers()) {
			if ("沪A12345".equals(marker.getTitle())) {
				truck = marker;
			}
		}
		// The marker's position is converted to screen pixels through the map's projection, so the
		// tap lands on it wherever the camera sits.
		Point at = map.getProjection().toScreenLocation(truck.getPosition());
		tap(mapView, at);
		// The lambda needs an effectively final variable, so the found marker is copied here.
		final Marker shown = truck;
		// The window can be shown before its fields are filled. Requiring a non-empty phone text
		// makes the assertions below read filled fields.
		WareHouseActivityTest.await(() -> shown.isInfoWindowShown()
				&& text(map.getInfoWindowView(), R.id.map_phone_txt).length() > 0);
		View window = map.getInfoWindowView();
		assertEquals("沪A12345", text(window, R.id.map_car_licese_txt));
		assertEquals("平板  5.2米  5吨", text(window, R.id.map_car_type_txt));
		// The distance depends on the position, so only its form is checked: "0.", one or more
		// digits, then 公里.
		assertTrue(text(window, R.id.map_car_distance_txt).matches("0\\.\\d+公里"));
		assertEquals("50万", text(window, R.id.map_car_insurance_txt));
		assertEquals("申通达物流", text(window, R.id.map_logistics_name_txt));
		assertEquals("13700000011", text(window, R.id.map_phone_txt));
		assertEquals(View.GONE, window.findViewById(R.id.return_flag_img).getVisibility());
		// a tap on the window closes it
		tap(mapView, new Point(at.x, at.y - 40));
		assertNull(map.getInfoWindowMarker());

		View subscribe = activity.findViewById(R.id.logistics_subscribe_lly);
		subscribe.performClick();
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
		// A bare User with no fields set is enough for the subscribe action to go past its login
		// check.
		AppConstants.currentUser = new User();
		subscribe.performClick();
		Intent publish = shadowOf(activity).getNextStartedActivity();
		assertEquals(RushDeliveryActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(1, publish.getIntExtra("INTENT_SP_TYPE", 0));
	}

	@Test
	public void searchesAroundTheFirstFixWhenOpenedWithNoStoredLocation() throws Exception {
		// These are cleared after setUp has run, so anything the location service stored during
		// setUp is gone before the activity starts.
		AppConstants.currentLocation = null;
		AppConstants.lastAMapLocation = null;
		VicinityActivity activity = Robolectric.buildActivity(VicinityActivity.class).setup().get();
		final AMap map = ((MapView) activity.findViewById(R.id.vcinity_map)).getMap();
		// Same threshold of ten markers as the first test, now with no stored position to centre
		// on.
		WareHouseActivityTest.await(() -> map.getMapScreenMarkers().size() >= 10);
	}
}
