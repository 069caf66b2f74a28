/*
 * Covers the nearby-warehouse list from start to finish. Setup starts StubServer and the location
 * service so that a position exists. The test then waits for three rows, checks the first row and
 * its call dialog, and opens the second row's details and calls from there. Last, it sets a new
 * position, moves the clock a minute, and pulls to refresh, which leaves one row. Static location
 * state in AppConstants survives between tests, so tearDown resets it.
 */
package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.lib.widget.XLoadingView;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.WarehouseDto;
import com.sylero.logistics.user.service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/** Warehouses: ids around my position from the map cloud, their details from the server, refresh, details, call. */
@RunWith(RobolectricTestRunner.class)
public class WareHouseActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		// Clears any position left in this property so that the location service created next
		// reads the default setting.
		System.clearProperty("amap.location");
		Robolectric.buildService(LocationService.class).create();
		// Runs the main-thread work queued by the service's create step so that a position exists
		// before any screen is built.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// AppConstants fields are static and outlive the test, so they are cleared here; otherwise
		// a later test would start with this test's position.
		System.clearProperty("amap.location");
		AppConstants.currentLocation = null;
		AppConstants.lastAMapLocation = null;
	}

	/** Runs the main looper while the clock moves on (ptr's scroller reposts itself at the same time) until done. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds, each sleeping 20 ms of real time so that background network threads
		// can progress, and each moving the clock 50 ms. That gives about 6 s of real time and 15
		// s of clock time.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			// Runs at most 100 tasks per round. A task that reposts itself at the same clock time
			// would keep the looper busy forever, so the cap lets the clock move again.
			for (int n = 0; n < 100 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
		}
		// Fails the test if the condition still does not hold after the last round.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void listsNearbyWarehousesRefreshesForANewPositionOpensDetailsAndCalls() throws Exception {
		WareHouseActivity activity = Robolectric.buildActivity(WareHouseActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		final XLoadingView loading = (XLoadingView) activity.findViewById(R.id.xloadingview);
		// Waits for three rows and for the loading view to show child 1. FoundationTest shows that
		// child 0 is the panel shown during loading.
		await(() -> list.getAdapter().getCount() == 3 && loading.getDisplayedChild() == 1);

		// nearest first: the three Shanghai warehouses within 15 km of the location setting
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("人民广场中转仓", ((TextView) row.findViewById(R.id.warehouse_name_txt)).getText().toString());
		assertEquals("类型：普通仓库", ((TextView) row.findViewById(R.id.warehouse_type_txt)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.warehouse_distance_txt)).getText().toString().matches("距离：0\\.\\d+千米"));
		assertEquals("1500平方米", ((TextView) row.findViewById(R.id.warehouse_area_txt)).getText().toString());
		// Tapping the call area of a row opens a dialog with that warehouse's service number.
		// Confirming the dialog starts a dial intent for that number.
		row.findViewById(R.id.call_phone_lly).performClick();
		assertEquals("联系客服：021-55551002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_txt)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55551002", dial.getDataString());

		// The position argument, 1, decides which warehouse opens: the second one. The row view
		// passed in is the first row's, and only the position counts.
		list.performItemClick(row, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(WareHouseDetailsActivity.class.getName(), open.getComponent().getClassName());
		// Builds the details screen from the intent the list started, so the screen gets exactly
		// the extras the list passed.
		WareHouseDetailsActivity details = Robolectric.buildActivity(WareHouseDetailsActivity.class, open).setup().get();
		assertEquals("外滩冷链仓", ((TextView) details.findViewById(R.id.warehouse_name_txt)).getText().toString());
		assertEquals("类型：冷藏仓库", ((TextView) details.findViewById(R.id.warehouse_type_txt)).getText().toString());
		assertEquals("冷藏仓储，24小时值守。", ((TextView) details.findViewById(R.id.warehouse_introduce_txt)).getText().toString().trim());
		details.findViewById(R.id.call_phone_lly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertEquals("tel:021-55551001", shadowOf(details).getNextStartedActivity().getDataString());

		// a fix in Beijing a minute later, then pull to refresh: only the Beijing warehouse is near
		System.setProperty("amap.location", "39.9042,116.4074");
		// Moves the main looper clock a full minute so that the service takes in the new position
		// set just before.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		((PtrClassicFrameLayout) activity.findViewById(R.id.ptr_frame)).autoRefresh(true);
		// After the refresh, the list shrinks from three rows to one.
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("北京南仓", ((WarehouseDto) list.getAdapter().getItem(0)).getName());
	}
}
