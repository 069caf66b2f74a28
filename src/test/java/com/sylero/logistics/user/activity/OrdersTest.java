/*
 * Drives the order list screen and the screens reached from it (quotes, tracking, details and
 * appraisal) as Robolectric activities talking to a StubServer, and checks both the views and the
 * server's JSON records. setUp resets the static AppConstants fields and the toast log, which
 * would otherwise carry over between tests in one JVM. publish creates orders through UserApi,
 * accept and server.setOrderStatus move them on, and order and cloud read the outcome back.
 * Replies land asynchronously, so each wait goes through await, which alternately runs the main
 * Looper and sleeps, or through list, which waits for a tab to hold a given number of orders plus
 * its footer.
 */
package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.common.map.LocationRoutePlanActivity;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.adapter.FinishOrderAdapter;
import com.sylero.logistics.user.adapter.UnderWayAdapter;
import com.sylero.logistics.user.adapter.WaitConfirmAdapter;
import com.sylero.logistics.user.api.AmapDataApi;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.MapDataOperationBackBean;
import com.sylero.logistics.user.bean.MessageBean;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.db.dao.MessageDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** The three order tabs, order details, quotes and tracking, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Coordinate strings for the pickup and delivery addresses of every order that publish builds;
	 * START is also the location a cloud row must carry.
	 */
	private static final String START = "121.472644,31.231706", DEST = "120.219,30.291";
	/**
	 * Queried directly by order and cloud, and changed by tests through addQuote, setOrderStatus
	 * and moveTruck to put orders into states the app does not reach by itself in a test.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		// Started before each test, so each test publishes its own orders; ids are read back from
		// the server rather than assumed.
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// The list and detail screens need a logged-in user; this one is the server's own JSON
		// record for the phone, parsed into User.
		AppConstants.currentUser = new Gson().fromJson(server.user("13800138000"), User.class);
		// Quote messages, the pending order and toasts live in static state, so they are cleared
		// here to keep one test's leftovers from changing another's red dots, order copies or
		// toast checks.
		AppConstants.messages.clear();
		AppConstants.pendingOrder = null;
		ShadowToast.reset();
	}

	@Test
	public void listOpensAtTheAskedTabAndTheWaitingTabShowsThePublishedOrder() throws Exception {
		// Arrival two days ahead keeps the order from counting as overdue; the countdown test
		// shows a past date as timed out.
		String id = publish(LocalDate.now().plusDays(2).toString(), 1);
		// The state extra is one-based: state 3 opens the pager on item 2, and that tab title is
		// drawn in c_009cfd.
		Activity a = orders(3);
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		ViewGroup tabs = a.findViewById(R.id.indicator);
		assertEquals("已完成", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(app.getResources().getColor(R.color.c_009cfd), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		// Clicking a tab title switches the pager and turns the previously selected title back to
		// c_b2b2b2.
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(app.getResources().getColor(R.color.c_b2b2b2), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());

		// Waits for the waiting tab's list to hold one order plus its footer; the row is then
		// built fresh by row, so its texts reflect the loaded Order.
		ListView list = list(a, WaitConfirmAdapter.class, 1);
		View row = row(list, 0);
		assertEquals(server.orders().get(0).get("orderNo").getAsString(), text(row, R.id.order_num_txt));
		// The address line joins province and city of the pickup with those of the delivery; the
		// detail line is built from goods type, estimateWeight 5, estimateVolume 20 and
		// vehicleType -1 as publish sends them.
		assertEquals("上海市 上海市 - 浙江省 杭州市", text(row, R.id.order_address_txt));
		assertEquals("设备 5.0吨 20.0立方米 不限车型", text(row, R.id.order_detail_txt));
		// A waiting row shows the look-price link; the quotes test clicks it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.look_price_lly).getVisibility());
		assertEquals(id, ((Order) list.getAdapter().getItem(0)).getId());

		// with a second page, a pull asks for the first page once, and the end of the list brings the second
		for (int i = 0; i < 10; i++) {
			publish(LocalDate.now().plusDays(2).toString(), 1);
		}
		// Run twice so that the second pull, made while two pages are already shown, must start
		// again from page one: both rounds must end with exactly 11 distinct ids and 12 adapter
		// items (11 orders plus the footer), so no page is appended twice.
		for (int pulls = 0; pulls < 2; pulls++) {
			FindSupport.pull((View) list.getParent().getParent());
			// The refreshed first page is in once the adapter holds at least 11 items.
			await(() -> list.getAdapter().getCount() >= 11);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the rows are laid out
			list.setSelection(list.getCount() - 2); // the last order, with the footer under it
			// Selecting near the end of the list triggers the next-page load, which brings the
			// remaining order.
			await(() -> list.getAdapter().getCount() >= 12);
			// Pending replies are let land before counting, so a late duplicate page would show up
			// in the counts below.
			FindSupport.letRepliesLand();
			Set<String> ids = new HashSet<>();
			// The last adapter item is the footer, not an Order, so it is left out of the id set.
			for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
				ids.add(((Order) list.getAdapter().getItem(i)).getId());
			}
			assertEquals(11, ids.size());
			assertEquals(12, list.getAdapter().getCount());
		}

		// With no logged-in user the list screen only shows its login toast.
		AppConstants.currentUser = null;
		orders(1);
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quotesAreListedSortedFourWaysAndAcceptingMovesTheOrderUnderWay() {
		// intentSpType 3 reaches the quote screen as the string extra "3" and keeps the
		// more-quotes button visible; the failure test, with "1", sees it hidden.
		String id = publish(LocalDate.now().plusDays(2).toString(), 3);
		long order = Long.parseLong(id);
		server.addQuote(order, 1, "3000");   // 申通达物流: 320 orders, weight 95
		server.addQuote(order, 4, "900");    // 孙师傅: 58 orders, weight 85
		server.addQuote(order, 3, "1500.5"); // 杭运快线: 150 orders, weight 80
		server.addQuote(order, 5, "2200");   // 周师傅: 7 orders, weight 40
		// Four quotes from trucks 1, 4, 3 and 5; each sort below is checked against the order
		// counts, weights and prices noted beside them.
		Activity a = orders(1);
		ListView wait = list(a, WaitConfirmAdapter.class, 1);
		row(wait, 0).findViewById(R.id.look_price_lly).performClick();
		ShadowActivity.IntentForResult look = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(QuoteActivity.class.getName(), look.intent.getComponent().getClassName());
		assertEquals(id, look.intent.getStringExtra("ORDER_ID"));
		assertEquals("3", look.intent.getStringExtra("INTENT_SP_TYPE"));

		QuoteActivity q = Robolectric.buildActivity(QuoteActivity.class, look.intent).setup().get();
		ListView quotes = q.findViewById(R.id.list_view);
		// The quote list has no footer, so its count equals the number of quotes.
		await(() -> quotes.getAdapter().getCount() == 4);
		assertEquals("[孙师傅, 杭运快线, 周师傅, 申通达物流]", names(quotes)); // price, the default
		assertEquals("900元", text(row(quotes, 0), R.id.estimate_price_txt));
		// Sorting by order count, highest first: 320, 150, 58, 7. The chosen sort title turns
		// c_fe7e00 and the price title goes back to c_333333.
		click(q, R.id.order_lly);
		assertEquals("[申通达物流, 杭运快线, 孙师傅, 周师傅]", names(quotes));
		assertEquals(q.getResources().getColor(R.color.c_fe7e00), ((TextView) q.findViewById(R.id.order_txt)).getCurrentTextColor());
		assertEquals(q.getResources().getColor(R.color.c_333333), ((TextView) q.findViewById(R.id.price_txt)).getCurrentTextColor());
		// The combined sort follows the weights 95, 85, 80 and 40.
		click(q, R.id.synthesize_lly);
		assertEquals("[申通达物流, 孙师傅, 杭运快线, 周师傅]", names(quotes));
		click(q, R.id.time_lly); // all quoted today: the same day keeps the order
		assertEquals("[申通达物流, 孙师傅, 杭运快线, 周师傅]", names(quotes));
		// Back to the price sort, so row 0 is the cheapest quote, 900 from truck 4, which is then
		// accepted.
		click(q, R.id.price_lly);

		row(quotes, 0).findViewById(R.id.appointment_txt).performClick();
		// Acceptance asks for confirmation first; after the server accepts, the quote screen
		// finishes with result code 8.
		confirmDialog();
		await(() -> q.isFinishing());
		assertEquals(8, shadowOf(q).getResultCode());
		assertEquals("接收报价成功", ShadowToast.getTextOfLatestToast());
		// The server marks the order status 2 and records the carrier name of the accepted quote.
		assertEquals(2, order(id).get("status").getAsInt());
		assertEquals("孙师傅", order(id).get("spName").getAsString());
		// Handing result 8 back to the list screen makes the waiting tab reload; the accepted
		// order has left it.
		shadowOf(a).receiveResult(look.intent, 8, null);
		assertEquals(1, wait.getAdapter().getCount()); // the footer alone

		// A new list screen on state 2 shows the order under way with the carrier of the accepted
		// quote.
		ListView underWay = list(orders(2), UnderWayAdapter.class, 1);
		assertEquals("待发车", text(row(underWay, 0), R.id.delivery_state_txt));
		assertEquals("车主：孙师傅", text(row(underWay, 0), R.id.lg_car_owner_txt));
	}

	@Test
	public void gettingMoreQuotesSendsTheOrderToEveryCarrierAndAddsItsCloudRow() {
		String id = publish(LocalDate.now().plusDays(2).toString(), 3);
		Activity a = orders(1);
		row(list(a, WaitConfirmAdapter.class, 1), 0).findViewById(R.id.look_price_lly).performClick();
		ShadowActivity.IntentForResult look = shadowOf(a).getNextStartedActivityForResult();
		QuoteActivity q = Robolectric.buildActivity(QuoteActivity.class, look.intent).setup().get();
		View more = q.findViewById(R.id.get_more_quote_lly);
		// Shown because the order was published with intentSpType 3.
		assertEquals(View.VISIBLE, more.getVisibility());
		click(q, R.id.get_more_quote_lly);
		// The click creates a cloud row and stores its id on the order; waiting for mapId waits
		// for both steps.
		await(() -> order(id).has("mapId"));
		assertEquals(View.GONE, more.getVisibility());
		// Afterwards the button is hidden, the screen sets result code 16 and the order's
		// intentSpType becomes 1.
		assertEquals(16, shadowOf(q).getResultCode());
		assertEquals("订单已经发送给更多的企业和个人司机！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, order(id).get("intentSpType").getAsInt());
		// The cloud row is named after the order id and placed at the pickup coordinate START.
		JsonObject row = cloud(order(id).get("mapId").getAsString());
		assertEquals(id, row.get("_name").getAsString());
		assertEquals(START, row.get("_location").getAsString());
		// After result 16 the waiting tab reloads and its Order carries the new intentSpType.
		shadowOf(a).receiveResult(look.intent, 16, null);
		assertEquals(1, ((Order) list(a, WaitConfirmAdapter.class, 1).getAdapter().getItem(0)).getIntentSpType());
	}

	@Test
	public void trackingShowsTheCarrierItsPlaceAndProgressAndOpensTheRoute() {
		String id = publish(LocalDate.now().plusDays(2).toString(), 3);
		// Truck 1's quote is accepted; status 3 then makes the under-way row show its tracking
		// link.
		accept(id, 1);
		server.setOrderStatus(Long.parseLong(id), 3);
		// Puts the truck at a point whose values lie between those of START and DEST, so the
		// progress is expected strictly between 20 and 80.
		server.moveTruck(1, "120.9,30.8");
		Activity a = orders(2);
		View row = row(list(a, UnderWayAdapter.class, 1), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.logistics_trucking_txt).getVisibility());
		row.findViewById(R.id.logistics_trucking_txt).performClick();
		// Tracking is started with the order id as the orderId extra.
		Intent track = shadowOf(a).getNextStartedActivity();
		assertEquals(id, track.getStringExtra("orderId"));

		Activity t = Robolectric.buildActivity(LogisticsTrackingActivity.class, track).setup().get();
		// The current-location text gets its suffix only after the truck's place has been looked
		// up, so waiting on it waits for the whole load; carrier, driver, plate and distance are
		// filled by then.
		await(() -> text(t, R.id.current_location_txt).endsWith("附近"));
		assertEquals("申通达物流", text(t, R.id.logistics_name_txt));
		assertEquals("物流状态：已发车", text(t, R.id.logistics_state_txt));
		assertEquals("王师傅", text(t, R.id.driver_name_txt));
		assertEquals("沪A12345", text(t, R.id.plate_num_txt));
		// The distance carries one decimal, e.g. 12.3公里.
		assertTrue(text(t, R.id.distance_txt).matches("\\d+\\.\\d公里"));
		int progress = ((SeekBar) t.findViewById(R.id.car_run_seekbar)).getProgress();
		assertTrue("progress " + progress, progress > 20 && progress < 80);
		// The location button opens the route screen with the order id, the serializable
		// orderLogistics and FLAG_ACTIVITY_REORDER_TO_FRONT, so an already running route screen is
		// brought forward instead of being stacked again.
		click(t, R.id.location_btn);
		Intent route = shadowOf(t).getNextStartedActivity();
		assertEquals(LocationRoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(id, route.getStringExtra("orderId"));
		assertNotNull(route.getSerializableExtra("orderLogistics"));
		assertTrue((route.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

		// a truck that has gone past the destination is held short of arrival
		server.moveTruck(1, "119.5,30.0");
		// Each new tracking activity loads the truck position again, so the same intent serves
		// every case below.
		Activity past = Robolectric.buildActivity(LogisticsTrackingActivity.class, track).setup().get();
		await(() -> ((SeekBar) past.findViewById(R.id.car_run_seekbar)).getProgress() == 99);

		// a truck not yet located: the distance is the whole way, and no progress
		server.moveTruck(1, null);
		Activity unlocated = Robolectric.buildActivity(LogisticsTrackingActivity.class, track).setup().get();
		await(() -> text(unlocated, R.id.distance_txt).endsWith("公里"));
		assertEquals(0, ((SeekBar) unlocated.findViewById(R.id.car_run_seekbar)).getProgress());
		// With no truck position the location text stays empty.
		assertEquals("", text(unlocated, R.id.current_location_txt));
	}

	@Test
	public void confirmingReceiptMovesTheOrderToFinished() {
		String id = publish(LocalDate.now().plusDays(2).toString(), 3);
		// Truck 4 is accepted; status 5 makes the row show the arrival icon and the
		// confirm-receipt button.
		accept(id, 4);
		server.setOrderStatus(Long.parseLong(id), 5);
		Activity a = orders(2);
		ListView list = list(a, UnderWayAdapter.class, 1);
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.waybill_arrival_img).getVisibility());
		row.findViewById(R.id.confirm_receive_btn).performClick();
		assertEquals("您要确认收货吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg_txt));
		confirmDialog();
		// The success toast marks the server reply; the order is then status 6 and gone from the
		// under-way adapter, which is read through the HeaderViewListAdapter to leave out the
		// footer.
		await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, order(id).get("status").getAsInt());
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// The finished tab shows the order awaiting appraisal.
		Activity f = orders(3);
		ListView finished = list(f, FinishOrderAdapter.class, 1);
		assertEquals("待评价", text(row(finished, 0), R.id.appraise_txt));
		// the footer under the list ("没有更多了") is no order: a tap on it opens nothing
		tap(finished, 1);
		assertNull(shadowOf(f).getNextStartedActivity());
		// A real tap on row 0 passes through the list's touch handling and opens the details
		// screen.
		tap(finished, 0);
		assertEquals(OrderDetailsActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		// its details show when it was shipped and when it arrived
		finished.performItemClick(row(finished, 0), 0, 0);
		Activity d = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(f).getNextStartedActivity()).setup().get();
		// Both dates start with a yyyy-MM-dd date followed by a time part.
		assertTrue(text(d, R.id.send_date_txt).matches("\\d{4}-\\d{2}-\\d{2} .*"));
		assertTrue(text(d, R.id.receive_date_txt).matches("\\d{4}-\\d{2}-\\d{2} .*"));
	}

	@Test
	public void aFinishedOrderIsAppraisedOnceShippedAgainOrAppliedTo() {
		String id = publish(LocalDate.now().plusDays(2).toString(), 3);
		accept(id, 1);
		// Status 6 puts the order in the finished tab, ready for appraisal.
		server.setOrderStatus(Long.parseLong(id), 6);
		Activity a = orders(3);
		ListView list = list(a, FinishOrderAdapter.class, 1);
		assertEquals("物流：申通达物流", text(row(list, 0), R.id.lg_company_name_txt));
		row(list, 0).findViewById(R.id.appraise_lly).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("申通达物流", text(dialog, R.id.logistics_name_txt));
		// Confirming with no comment only shows a prompt toast.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("亲，说两句吧！", ShadowToast.getTextOfLatestToast());
		((RatingBar) dialog.findViewById(R.id.logistics_appraise_ratingbar)).setRating(4);
		((EditText) dialog.findViewById(R.id.logistics_appraise_content_txt)).setText("准时送达");
		// With rating 4 and a comment the appraisal is sent and stored on the server order as
		// truckAppraisal with comment and rank.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		await(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject appraisal = order(id).getAsJsonObject("truckAppraisal");
		assertEquals("准时送达", appraisal.get("comment").getAsString());
		assertEquals(4.0, appraisal.get("rank").getAsDouble(), 0);
		// The row switches to the appraised text, and reopening the dialog shows the stored
		// comment with its confirm button hidden, so no second appraisal can be sent.
		assertEquals("已评价", text(row(list, 0), R.id.appraise_txt));
		row(list, 0).findViewById(R.id.appraise_lly).performClick();
		View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(View.GONE, again.findViewById(R.id.dialog_confirm).getVisibility());
		assertEquals("准时送达", text(again, R.id.logistics_appraise_content_txt));

		// Shipping again opens RushDeliveryActivity with INTENT_SP_TYPE 4, the carrier's truck 1
		// and a copy of the order keeping the delivery address publish sent; it also sets
		// AppConstants.pendingOrder, which setUp cleared, with the order's remark.
		row(list, 0).findViewById(R.id.shipping_again_lly).performClick();
		Intent ship = shadowOf(a).getNextStartedActivity();
		assertEquals(RushDeliveryActivity.class.getName(), ship.getComponent().getClassName());
		assertEquals(4, ship.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(1, ship.getIntExtra("TRUCK_ID", 0));
		OrderDto copy = (OrderDto) ship.getSerializableExtra("OrderDto");
		assertEquals("杭州东站", copy.getAddressArr().get(1).getAddress());
		assertEquals("轻放", AppConstants.pendingOrder.getRemark());
		// Applying to the carrier passes its id as the string "1".
		row(list, 0).findViewById(R.id.application_logistics_lly).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("logisticsId"));
	}

	@Test
	public void cancellingFromTheDetailsRemovesTheOrderAndItsCloudRow() {
		final String id = publish(LocalDate.now().plusDays(2).toString(), 3);
		// Creates the order's cloud row directly and, once it exists, stores its mapId and the
		// pickup address on the order, so the cancel below has a cloud row to remove.
		AmapDataApi.addMapData(app, id, 5, START, "人民广场", new AmapDataApi.MapDataListener() {
			@Override
			public void onSuccess(MapDataOperationBackBean b) {
				UserApi.updateOrderAddress(app, id, b.getMapID(), START, "上海市", "上海市", "黄浦区", new SimpleResponseLister<BaseResponseDto<String>>());
			}

			@Override
			public void onFailure() {
			}
		});
		// Both calls are asynchronous; mapId on the server order shows that the second has
		// completed.
		await(() -> order(id).has("mapId"));
		String mapId = order(id).get("mapId").getAsString();
		assertNotNull(cloud(mapId));
		Activity a = orders(1);
		ListView list = list(a, WaitConfirmAdapter.class, 1);
		// A row click on the waiting tab opens the details for result with ORDER_TYPE 1.
		list.performItemClick(row(list, 0), 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1, open.intent.getIntExtra("ORDER_TYPE", 0));
		Activity d = Robolectric.buildActivity(OrderDetailsActivity.class, open.intent).setup().get();
		// The pickup line joins province, city, area and address with two spaces; vehicle type,
		// length and weight of -1 each show as unrestricted.
		assertEquals("上海市  上海市  黄浦区  人民广场", text(d, R.id.send_cargo_address_txt));
		assertEquals("13912345678", text(d, R.id.receive_phone_txt));
		assertEquals("不限  不限  不限", text(d, R.id.car_details_txt));
		// With no carrier the driver phone and tracking rows are hidden, the no-logistics image is
		// shown, and the top-right action offers cancelling.
		assertEquals(View.GONE, d.findViewById(R.id.driver_phone_lly).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.logistics_trucking_lly).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.logistics_no_img_lly).getVisibility());
		assertEquals("取消订单", text(d, R.id.top_right_txt));
		click(d, R.id.top_right_txt);
		confirmDialog();
		// Cancelling finishes the screen with result code 12 and sets the order to status 7.
		await(() -> d.isFinishing());
		assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(12, shadowOf(d).getResultCode());
		assertEquals(7, order(id).get("status").getAsInt());
		// The cloud row is deleted by a separate request that may end after the screen has
		// finished, so it is awaited on its own.
		await(() -> cloud(mapId) == null);
		// Result 12 makes the waiting tab reload, leaving only the footer.
		shadowOf(a).receiveResult(open.intent, 12, null);
		assertEquals(1, list.getAdapter().getCount()); // the footer alone
	}

	@Test
	public void waitingRowsCountDownAndShowTheQuoteMessageDotUntilQuotesAreLookedAt() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // no summer time: every day has 24 hours
		Thread.sleep(LocalTime.now().getMinute() == 59 ? 60_000 : 0); // publish and count within one hour
		// Arrival dates of yesterday, today and two days ahead give the three countdown cases:
		// timed out, hours left today, and days plus hours.
		String late = publish(LocalDate.now().minusDays(1).toString(), 1);
		String today = publish(LocalDate.now().toString(), 1);
		String later = publish(LocalDate.now().plusDays(2).toString(), 1);
		server.addQuote(Long.parseLong(today), 4, "800");
		// Both messages share uuid 1 and type 0 and point at today's order; they go both into
		// memory and into the database, and looking at the quotes must clear both stores.
		for (int quote = 0; quote < 2; quote++) { // two quote messages for one order
			MessageBean m = new Gson().fromJson("{uuid:1,orderId:'" + today + "',type:0}", MessageBean.class);
			AppConstants.messages.add(m);
			new MessageDao(app).insert(m);
		}
		Activity a = orders(1);
		// Rows come latest arrival first: two days ahead, today, yesterday.
		ListView list = list(a, WaitConfirmAdapter.class, 3);
		int hour = LocalTime.now().getHour();
		List<String> left = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			left.add(text(row(list, i), R.id.order_remaining_time_txt));
		}
		// With the default zone at UTC, at hour 10 the expected texts are 2天13小时 and 13小时; in hour
		// 23 they are 2天 and 1小时, as this expression and the next line build them.
		String todayLeft = hour < 23 ? (23 - hour) + "小时" : "1小时";
		assertEquals("[" + (hour < 23 ? "2天" + todayLeft : "2天") + ", " + todayLeft + ", 已超时]", left.toString());
		assertEquals(later, ((Order) list.getAdapter().getItem(0)).getId());
		// Only the row of the order with quote messages shows the red dot.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.msg_red_point_img).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.msg_red_point_img).getVisibility());
		assertEquals(late, ((Order) list.getAdapter().getItem(2)).getId());

		// Opening that order's quotes removes its messages from AppConstants.messages and from
		// MessageDao, and the dot is hidden when the row is built again.
		row(list, 1).findViewById(R.id.look_price_lly).performClick();
		assertTrue(AppConstants.messages.isEmpty());
		assertTrue(new MessageDao(app).queryByUuidAndType(1, 0).isEmpty());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.msg_red_point_img).getVisibility());
		TimeZone.setDefault(zone);
	}

	@Test
	public void underWayRowsAndDetailsFollowTheOrderStatus() {
		List<String> ids = new ArrayList<>();
		// One order per status 2 to 5, each accepted by truck 1; adding each id at the front keeps
		// ids in list order, newest first, so rows 0 to 3 hold statuses 5, 4, 3 and 2.
		for (int status = 2; status <= 5; status++) {
			String id = publish(LocalDate.now().plusDays(2).toString(), 3);
			accept(id, 1);
			server.setOrderStatus(Long.parseLong(id), status);
			ids.add(0, id);
		}
		Activity a = orders(2);
		ListView list = list(a, UnderWayAdapter.class, 4);
		String[] states = {"已到达", "运输中", "已发车", "待发车"};
		int[][] shown = {{0, 1, 1, 0}, {1, 0, 0, 0}, {1, 0, 0, 0}, {0, 0, 0, 1}}; // track, receive, arrival icon, cancel
		// Row 0 (arrived) shows receipt and the arrival icon but no tracking; rows 1 and 2 show
		// only tracking; row 3 (awaiting its truck) shows only cancel and the delivery-time line.
		for (int i = 0; i < 4; i++) {
			View row = row(list, i);
			assertEquals(states[i], text(row, R.id.delivery_state_txt));
			assertEquals(shown[i][0] == 1, row.findViewById(R.id.logistics_trucking_txt).getVisibility() == View.VISIBLE);
			assertEquals(shown[i][1] == 1, row.findViewById(R.id.confirm_receive_btn).getVisibility() == View.VISIBLE);
			assertEquals(shown[i][2] == 1, row.findViewById(R.id.waybill_arrival_img).getVisibility() == View.VISIBLE);
			assertEquals(shown[i][3] == 1, row.findViewById(R.id.cancel_order_txt).getVisibility() == View.VISIBLE);
			assertEquals(i == 3, row.findViewById(R.id.order_delivery_time_ll).getVisibility() == View.VISIBLE);
		}
		// Row 1's details show tracking and the carrier phone label and hide the cancel action;
		// tracking from there passes the same order id.
		list.performItemClick(row(list, 1), 1, 1);
		ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
		Activity d = Robolectric.buildActivity(OrderDetailsActivity.class, open.intent).setup().get();
		assertEquals(View.VISIBLE, d.findViewById(R.id.logistics_trucking_lly).getVisibility());
		assertEquals("物流电话：", text(d, R.id.driver_phone_lab_txt));
		assertEquals(View.GONE, d.findViewById(R.id.top_right_txt).getVisibility());
		click(d, R.id.logistics_trucking_lly);
		assertEquals(ids.get(1), shadowOf(d).getNextStartedActivity().getStringExtra("orderId"));

		// the order waiting for its truck is cancelled from its row
		row(list, 3).findViewById(R.id.cancel_order_txt).performClick();
		confirmDialog();
		await(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, order(ids.get(3)).get("status").getAsInt());
		// Cancelling from the row sets status 7 and leaves three orders in the wrapped adapter.
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void refusalsAndFailuresShowTheirMessages() throws Exception {
		String id = publish(LocalDate.now().plusDays(2).toString(), 1);
		// the server is down: the tab shows the failure, and a tap loads it again
		String base = System.getProperty("logistics.server");
		// A port just released by a closed socket; pointing the logistics.server property at it
		// makes the list's request fail.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("logistics.server", "http://127.0.0.1:" + closed.getLocalPort());
		Activity a = orders(1);
		// The tab's list exists before its data fails; the loading view is the list's grandparent,
		// whose text then shows the retry prompt.
		await(() -> find(a.findViewById(R.id.pager), WaitConfirmAdapter.class) != null);
		View loading = (View) find(a.findViewById(R.id.pager), WaitConfirmAdapter.class).getParent().getParent();
		await(() -> "加载失败，轻触重试".equals(text(loading, R.id.loading_text)));
		// The saved address is put back before the tap, so the retry loads the published order.
		System.setProperty("logistics.server", base);
		loading.findViewById(R.id.loading_container).performClick();
		list(a, WaitConfirmAdapter.class, 1);

		// no carrier yet: nothing to track
		Robolectric.buildActivity(LogisticsTrackingActivity.class, new Intent().putExtra("orderId", id)).setup();
		// The order has no accepted carrier, so tracking gets no information and toasts.
		await(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));

		// the order was cancelled meanwhile: the quote can't be accepted
		server.addQuote(Long.parseLong(id), 4, "900");
		// Built directly with INTENT_SP_TYPE "1", under which the more-quotes button is hidden.
		QuoteActivity q = Robolectric.buildActivity(QuoteActivity.class, new Intent().putExtra("ORDER_ID", id).putExtra("INTENT_SP_TYPE", "1")).setup().get();
		ListView quotes = q.findViewById(R.id.list_view);
		await(() -> quotes.getAdapter().getCount() == 1);
		assertEquals(View.GONE, q.findViewById(R.id.get_more_quote_lly).getVisibility());
		// The order is cancelled on the server after the quote list has loaded, so acceptance
		// fails: a failure toast, and the screen stays open.
		server.setOrderStatus(Long.parseLong(id), 7);
		row(quotes, 0).findViewById(R.id.appointment_txt).performClick();
		confirmDialog();
		await(() -> "接收报价失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!q.isFinishing());
	}

	// ---- helpers ----

	/** Publishes an order of user 1 from 上海 to 杭州 through UserApi; returns its id. */
	private String publish(String arrive, int intentSpType) {
		// Gson parses this lenient JSON text (unquoted names, single quotes) into the OrderDto:
		// shipping date today, vehicle fields -1, remark 轻放 as the ship-again test checks, and two
		// addresses with businessType 1 and 2 at START and DEST.
		OrderDto o = new Gson().fromJson("{userId:1,intentSpType:" + intentSpType + ",intentTruckId:4,shippingPhoneNumber:'13800138000',"
				+ "consigneePhoneNumber:'13912345678',goodsType:1,estimateWeight:5,estimateVolume:20,vehicleType:-1,vehicleLengthType:-1,"
				+ "vehicleWeightType:-1,insurance:0,remark:'轻放',intentShippingDate:'" + LocalDate.now() + "',intentArriveDatetime:'" + arrive
				+ "',addressArr:[{businessType:'1',province:'上海市',city:'上海市',area:'黄浦区',address:'人民广场',coordinate:'" + START
				+ "'},{businessType:'2',province:'浙江省',city:'杭州市',area:'上城区',address:'杭州东站',coordinate:'" + DEST + "'}]}", OrderDto.class);
		// One-element array so the anonymous listener can hand the id back; await polls it until
		// the reply sets it.
		final Object[] r = new Object[1];
		// No images are sent; the id comes from the orderId entry of the response content.
		UserApi.uploadOrderWithImages(app, o, null, null, null, null, new SimpleResponseLister<BaseResponseDto<Map<String, String>>>() {
			@Override
			public void onSuccussResponse(BaseResponseDto<Map<String, String>> response) {
				r[0] = response.getContent().get("orderId");
			}
		});
		await(() -> r[0] != null);
		return (String) r[0];
	}

	private void accept(String id, long truck) {
		// Adds a 2000 quote from the given truck and accepts it, then waits until the server order
		// reaches status 2, so callers can set a later status afterwards.
		long quote = server.addQuote(Long.parseLong(id), truck, "2000");
		UserApi.acceptQuote(app, id, quote + "", "2000", new SimpleResponseLister<BaseResponseDto<User>>());
		await(() -> order(id).get("status").getAsInt() == 2);
	}

	/**
	 * Linear search of the server's orders by id; a missing id fails the test with an
	 * AssertionError instead of returning null.
	 */
	private JsonObject order(String id) {
		for (JsonObject o : server.orders()) {
			if (o.get("id").getAsString().equals(id)) {
				return o;
			}
		}
		throw new AssertionError("no order " + id);
	}

	/**
	 * Returns null when no cloud row has this _id, which lets the cancel test wait for the row's
	 * deletion.
	 */
	private JsonObject cloud(String mapId) {
		for (JsonObject r : server.cloudRows()) {
			if (r.get("_id").getAsString().equals(mapId)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * setup() takes the activity through create, start and resume, so the screen begins loading
	 * its tab straight away.
	 */
	private Activity orders(int state) {
		return Robolectric.buildActivity(OrderListActivity.class, new Intent(app, OrderListActivity.class).putExtra("state", state)).setup().get();
	}

	/** The tab list whose adapter is of this class, once it holds this many orders. */
	private static ListView list(Activity a, Class<?> adapter, int rows) {
		// Holder so the lambda can store the list it found; the lookup is repeated on every poll
		// because the pager may build its pages later.
		ListView[] found = new ListView[1];
		await(() -> {
			found[0] = find(a.findViewById(R.id.pager), adapter);
			// rows + 1 because each tab list carries one footer item: list(a,
			// WaitConfirmAdapter.class, 1) waits for a count of 2, and a count above rows + 1
			// keeps waiting until the timeout.
			return found[0] != null && found[0].getAdapter().getCount() == rows + 1;
		});
		return found[0];
	}

	private static ListView find(View v, Class<?> adapter) {
		// A ListView matches only when its adapter is a HeaderViewListAdapter wrapping an instance
		// of the class; any other ListView returns null here, its children not searched.
		if (v instanceof ListView) {
			ListAdapter l = ((ListView) v).getAdapter();
			return l instanceof HeaderViewListAdapter && adapter.isInstance(((HeaderViewListAdapter) l).getWrappedAdapter()) ? (ListView) v : null;
		}
		// Depth-first over the children; the first match wins, so of several matching lists the
		// earliest in view order is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = find(((ViewGroup) v).getChildAt(i), adapter);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	private static View row(ListView list, int pos) {
		// Builds a new row from the adapter with no view to reuse, so it reflects current data
		// even before the list lays out; it is not the row on screen.
		return list.getAdapter().getView(pos, null, list);
	}

	private static String names(ListView list) {
		List<String> names = new ArrayList<>();
		// The quote list has no footer, so every item is a quote row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(text(row(list, i), R.id.logistics_name_txt));
		}
		return names.toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main Looper runs work the click posted, such as a re-sort or a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the row at this position, as the list gets it. */
	private static void tap(ListView list, int pos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list lays out its rows
		// getChildAt counts from the first visible row, so the position is shifted by
		// getFirstVisiblePosition.
		View child = list.getChildAt(pos - list.getFirstVisiblePosition());
		FindSupport.fingerTap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void confirmDialog() {
		// Clicks confirm on the most recent dialog; the caller must have just opened one.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	private static void await(BooleanSupplier done) {
		// Up to 500 rounds of 20 ms Looper time and 20 ms real sleep, about 10 seconds of real
		// time, before failing with "timed out".
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the views' delayed steps run
			// The condition is checked only after an idle step, so even one already true costs one
			// step.
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
