/*
 * Tests the vehicle-route screen against the stub server. Each test builds an order over HTTP and
 * has the server accept truck 1's quote and move that truck. It then fetches the order's logistics
 * data and opens the activity with that data as extras. The tests wait for the loading view's
 * second child, or for a retry click listener, and then read the polylines on the map. A failed
 * car's way leaves no line at all, and a retry draws both again.
 */
package com.sylero.logistics.common.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dorvabex.lib.widget.XLoadingView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.activity.WareHouseActivityTest;
import com.sylero.logistics.user.bean.OrderLogisticsDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Vehicle route: the order's track from the server, start→destination in blue and the car's way in red. */
@RunWith(RobolectricTestRunner.class)
public class LocationRoutePlanActivityTest {

	/**
	 * One stub server per test, started in setUp. Both post and the server's own helpers
	 * (addQuote, moveTruck) go through it.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	/**
	 * Posts a URL-encoded form to the operation's path under the server's base and parses the
	 * whole reply as a JSON object. Every reply must carry flag 1, so a call the server rejects
	 * fails the test here and not later inside the activity.
	 */
	private JsonObject post(String op, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/" + op).openConnection();
		// setDoOutput turns the request into a POST with a body once the output stream is opened.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so such a reply fails before the flag is
		// read.
		JsonObject r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(1, r.get("flag").getAsInt());
		return r;
	}

	/** An order from 人民广场 to 苏州 taken by truck 1, which reports these positions after the acceptance. */
	private String acceptedOrder(String... positions) throws Exception {
		// Coordinates are "longitude,latitude". That is why the blue line's first point has
		// latitude 31.2317 and its second has longitude 120.6107.
		String order = "{\"userId\":\"1\",\"addressArr\":[{\"businessType\":\"1\",\"coordinate\":\"121.472644,31.231706\"},"
				+ "{\"businessType\":\"2\",\"coordinate\":\"120.610700,31.330500\"}]}";
		// The order id comes back as a string under content.orderId. It is parsed to a long only
		// for addQuote; forms and extras keep the string.
		String orderId = post("publishOrder", "order=" + URLEncoder.encode(order, "UTF-8")).getAsJsonObject("content").get("orderId").getAsString();
		// A quote of 800 from truck 1; accepting it below is what makes the positions moved
		// afterwards count as this order's track.
		long quoteId = server.addQuote(Long.parseLong(orderId), 1, "800");
		post("acceptQuote", "orderId=" + orderId + "&quoteId=" + quoteId + "&amount=800");
		// Positions are reported in argument order. With no arguments the truck reports nothing,
		// as in the last test.
		for (String lonLat : positions) {
			server.moveTruck(1, lonLat);
		}
		return orderId;
	}

	private LocationRoutePlanActivity open(String orderId) throws Exception {
		// The activity gets the logistics object the server returns, deserialised by Gson, plus
		// the order id under "orderId".
		OrderLogisticsDto logistics = new Gson().fromJson(post("orderLogistics", "orderId=" + orderId).get("content"), OrderLogisticsDto.class);
		Intent intent = new Intent().putExtra("orderLogistics", logistics).putExtra("orderId", orderId);
		return Robolectric.buildActivity(LocationRoutePlanActivity.class, intent).setup().get();
	}

	/**
	 * The count is checked first, so a way with an extra or missing point fails even when its
	 * leading longitudes match. After that only longitudes are compared, within 1e-6.
	 */
	private static void assertWay(List<LatLng> way, double... lons) {
		assertEquals(lons.length, way.size());
		for (int i = 0; i < lons.length; i++) {
			assertEquals(lons[i], way.get(i).longitude, 1e-6);
		}
	}

	@Test
	public void drawsTheOrderRouteAndTheCarsWayThroughItsTrack() throws Exception {
		LocationRoutePlanActivity activity = open(acceptedOrder("121.47,31.228", "121.30,31.26", "121.10,31.29", "120.90,31.31", "120.75,31.32"));
		final XLoadingView loading = (XLoadingView) activity.findViewById(R.id.xloadingview);
		final AMap map = ((MapView) activity.findViewById(R.id.routemap)).getMap();
		// The lines are read only once the loading view shows child 1.
		WareHouseActivityTest.await(() -> loading.getDisplayedChild() == 1);

		List<AMap.Line> lines = map.getLines();
		assertEquals(2, lines.size());
		assertEquals(activity.getResources().getColor(R.color.blue), lines.get(0).color);
		assertEquals(2, lines.get(0).points.size());
		assertEquals(31.2317, lines.get(0).points.get(0).latitude, 1e-4);
		assertEquals(120.6107, lines.get(0).points.get(1).longitude, 1e-4);
		// five track samples reduced to [middle-1, middle, middle+1] in track order; the car's way starts at
		// the first of them, passes all three and ends at the car
		assertEquals(activity.getResources().getColor(R.color.red_peony), lines.get(1).color);
		// Trace: the samples are 121.47, 121.30, 121.10, 120.90, 120.75. The middle index is 2, so
		// the waypoints are 121.30, 121.10, 120.90. The way is the first waypoint, then the three
		// waypoints, then the car at 120.75, which gives five points.
		assertWay(lines.get(1).points, 121.30, 121.30, 121.10, 120.90, 120.75);
		assertEquals(4, map.getMapScreenMarkers().size());
	}

	@Test
	public void aRetryAfterTheCarsWayFailedPlansBothRoutesAgain() throws Exception {
		// the first track sample has no longitude, so the car's way (stage 2) can't be planned
		String orderId = acceptedOrder(",31.30", "121.30,31.26");
		LocationRoutePlanActivity activity = open(orderId);
		final XLoadingView loading = (XLoadingView) activity.findViewById(R.id.xloadingview);
		final AMap map = ((MapView) activity.findViewById(R.id.routemap)).getMap();
		final View retry = activity.findViewById(R.id.loading_container);
		// When the car's way fails, the test waits for a click listener on the loading container
		// instead of for the content child.
		WareHouseActivityTest.await(() -> retry.hasOnClickListeners());
		// The exact toast text is checked, trailing number included.
		assertEquals("车辆位置查询出错！24", ShadowToast.getTextOfLatestToast());
		// Neither line is drawn when stage 2 fails, not even the blue one.
		assertEquals(0, map.getLines().size());

		// Two more samples are reported before the retry, so the retry sees four samples.
		server.moveTruck(1, "121.10,31.29");
		server.moveTruck(1, "120.90,31.31");
		retry.performClick();
		WareHouseActivityTest.await(() -> loading.getDisplayedChild() == 1);
		List<AMap.Line> lines = map.getLines();
		assertEquals(2, lines.size());
		assertEquals(2, lines.get(0).points.size());
		// samples [bad, 121.30, 121.10, 120.90] give waypoints [121.30, 121.10, 120.90]; the car was at 121.30
		assertWay(lines.get(1).points, 121.30, 121.30, 121.10, 120.90, 121.30);
	}

	@Test
	public void aCarThatHasReportedNoPositionYetShowsTheOrdersRouteAlone() throws Exception {
		// No positions are reported, so only the order's own route appears.
		LocationRoutePlanActivity activity = open(acceptedOrder());
		final XLoadingView loading = (XLoadingView) activity.findViewById(R.id.xloadingview);
		WareHouseActivityTest.await(() -> loading.getDisplayedChild() == 1);
		List<AMap.Line> lines = ((MapView) activity.findViewById(R.id.routemap)).getMap().getLines();
		assertEquals(1, lines.size());
		assertEquals(activity.getResources().getColor(R.color.blue), lines.get(0).color);
	}
}
