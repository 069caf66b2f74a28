package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.FindSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.WheelView;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.TruckAppraisalDto;
import com.sylero.logistics.user.bean.TruckBriefDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find a truck by route, tab and vehicle filter; a row's call and appointment. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// Statics left by another test class would otherwise log a user in or supply a location.
		AppConstants.currentUser = null;
		AppConstants.currentLocation = null;
	}

	@Test
	public void findsTrucksByRouteTabAndFilterThenCallsAndBooksOne() throws InterruptedException {
		FindCarActivity a = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		// The route: the start from the city picker (its first entry, 上海市), the end left at 杭州市.
		View d = dialog();
		click(d, R.id.setting_start_city_lly);
		// OK on the city picker takes its first entry without moving a wheel.
		click(popup(), R.id.ok_txt);
		assertEquals("上海市  上海市  黄浦区", text(d, R.id.setting_start_city_txt));
		assertEquals("浙江省  杭州市  江干区", text(d, R.id.setting_end_city_txt));
		click(d, R.id.dialog_confirm);
		// Two empty trucks match the route.
		await(() -> rows(a).getCount() == 2);
		// Empty trucks leaving 上海市 (any destination or 杭州市), best ranking first.
		assertEquals("沪A12345", text(row(a, 0), R.id.car_id_txt));
		assertEquals("平板  5.2米  5吨", text(row(a, 0), R.id.car_type_txt));
		// The second row, below 沪A12345, is truck 4.
		assertEquals(4, (int) ((TruckBriefDto) rows(a).getItem(1)).getTruckId());

		click(a.getWindow().getDecorView(), R.id.return_car_lly);
		// The return tab lists only truck 2, and its label switches to the highlight colour.
		await(() -> rows(a).getCount() == 1 && ((TruckBriefDto) rows(a).getItem(0)).getTruckId() == 2);
		assertEquals(a.getResources().getColor(R.color.c_009cfd), ((TextView) a.findViewById(R.id.return_car_txt)).getCurrentTextColor());

		click(a.getWindow().getDecorView(), R.id.empty_car_lly);
		await(() -> rows(a).getCount() == 2);
		// Back to the empty trucks before the return trucks have come: those are not added.
		a.findViewById(R.id.return_car_lly).performClick();
		a.findViewById(R.id.empty_car_lly).performClick();
		await(() -> rows(a).getCount() >= 2);
		letRepliesLand();
		// Exactly 2 after every reply has landed proves the late return-truck reply added nothing.
		assertEquals(2, rows(a).getCount());
		click(a.getWindow().getDecorView(), R.id.car_search_lly);
		View filter = popup();
		// The wheels open on entry 3 of each list; 0 is "any".
		((WheelView) filter.findViewById(R.id.car_type_wheel)).setCurrentItem(1); // 平板
		((WheelView) filter.findViewById(R.id.car_length_wheel)).setCurrentItem(0);
		((WheelView) filter.findViewById(R.id.car_tons_wheel)).setCurrentItem(0);
		click(filter, R.id.ok_txt);
		await(() -> rows(a).getCount() == 1);
		// Of the two empty trucks, only truck 1 is a flatbed.
		assertEquals(1, (int) ((TruckBriefDto) rows(a).getItem(0)).getTruckId());

		// Call: the company's number, dialled after the confirm.
		click(row(a, 0), R.id.call_phone_lly);
		// Unlike a company's truck list, calling from this list asks for a confirm first.
		assertEquals("拨打：021-55550001", text(dialog(), R.id.dialog_msg_txt));
		click(dialog(), R.id.dialog_confirm);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55550001", dial.getDataString());

		// Booking needs a login; then the company's truck goes to the publish screen.
		click(row(a, 0), R.id.appointment_txt);
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
		// started returns null when no activity of that class was started.
		assertNull(started(a, RushDeliveryActivity.class));
		login();
		click(row(a, 0), R.id.appointment_txt);
		Intent book = started(a, RushDeliveryActivity.class);
		// Every value here is taken from truck 1's row: type 4, its company 1, truck 1, BACKTRUCK
		// 2 and length type 1.
		assertEquals(4, book.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(1, book.getIntExtra("LOGISTICS_ID", 0));
		assertEquals(1, book.getIntExtra("TRUCK_ID", 0));
		assertEquals(2, book.getIntExtra("BACKTRUCK", 0));
		assertEquals(1, book.getIntExtra("VEHICLE_LENGTH_TYPE", -1));

		tapRow(a, 0);
		// The truck id travels as a String extra, not as an int.
		assertEquals("1", started(a, CarDetailsActivity.class).getStringExtra("truckId"));
	}

	@Test
	public void truckDetailsShowTheTruckItsOwnerAndAppraisals() {
		// details returns only once the plate text is filled.
		CarDetailsActivity a = details("1");
		assertEquals("所属物流：申通达物流", text(a.getWindow().getDecorView(), R.id.car_logistics_txt));
		assertEquals("车型：平板", text(a.getWindow().getDecorView(), R.id.car_type_txt));
		assertEquals("车主：王师傅", text(a.getWindow().getDecorView(), R.id.driver_name_txt));
		assertEquals("驾龄：8年", text(a.getWindow().getDecorView(), R.id.driver_years_txt));
		assertEquals(3, ((ListView) a.findViewById(R.id.car_comment_listview)).getAdapter().getCount());
		// a review's stars only show its rank: a finger on them changes nothing
		settle();
		RatingBar stars = ((ListView) a.findViewById(R.id.car_comment_listview)).getChildAt(0).findViewById(R.id.user_appraise_ratingbar);
		float rank = stars.getRating();
		// The tap at x = 2 is near the bar's left end, where a live bar would take a low rating.
		FindSupport.fingerTap(stars, 2, stars.getHeight() / 2f);
		assertEquals(rank, stars.getRating(), 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.car_comment_lly).getVisibility());
		click(a.getWindow().getDecorView(), R.id.car_more_comment_txt);
		Intent more = started(a, MoreCommentActivity.class);
		// Type "2" asks for a truck's comments. A company's use type "1".
		assertEquals("2", more.getStringExtra("type"));
		assertEquals("1", more.getStringExtra("truckId"));
		click(a.getWindow().getDecorView(), R.id.send_goods_lly);
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
		login();
		click(a.getWindow().getDecorView(), R.id.send_goods_lly);
		Intent book = started(a, RushDeliveryActivity.class);
		assertEquals(4, book.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(1, book.getIntExtra("LOGISTICS_ID", 0));

		// A driver's own truck: no company, booked by its id alone.
		CarDetailsActivity own = details("4");
		assertEquals("所属物流：个人", text(own.getWindow().getDecorView(), R.id.car_logistics_txt));
		assertEquals(View.GONE, own.findViewById(R.id.car_logistics_lly).getVisibility());
		click(own.getWindow().getDecorView(), R.id.send_goods_lly);
		book = started(own, RushDeliveryActivity.class);
		// A driver's own truck is booked with type 3 and no company id.
		assertEquals(3, book.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(4, book.getIntExtra("TRUCK_ID", 0));
		assertEquals(0, book.getIntExtra("LOGISTICS_ID", 0));
	}

	@Test
	public void moreCommentsLoadPageByPage() throws InterruptedException {
		// Eight added to truck 1's four seeded comments make 12: a full page of 10 and a page of
		// 2.
		for (int i = 0; i < 8; i++) {
			server.addAppraisal(1, 4, "好评" + i);
		}
		MoreCommentActivity a = comments("2", "1", "");
		await(() -> rows(a).getCount() == 10);
		// A pull after a full page asks for the first page once: the cleared list's footer loads nothing,
		// so no row comes twice (the truck has 12 comments).
		settle();
		pull(a.getWindow().getDecorView());
		settle();
		await(() -> rows(a).getCount() >= 10);
		letRepliesLand();
		// Any page loaded twice would push the count past 12.
		assertTrue(rows(a).getCount() <= 12);
		scrollToEnd(a);
		await(() -> rows(a).getCount() == 12);
		// The last comment added ends the list.
		assertEquals("好评7", ((TruckAppraisalDto) rows(a).getItem(11)).getComment());
		// The short page was the last: scrolling on loads nothing more.
		scrollToEnd(a);
		settle();
		assertEquals(12, rows(a).getCount());

		// A company's comments are those of its trucks (4 + 1 seeded + 8).
		MoreCommentActivity company = comments("1", "", "1");
		await(() -> rows(company).getCount() == 10);
		scrollToEnd(company);
		// 13 comments in all: a page of 10, then 3.
		await(() -> rows(company).getCount() == 13);
	}

	private CarDetailsActivity details(String truckId) {
		CarDetailsActivity a = Robolectric.buildActivity(CarDetailsActivity.class, new Intent().putExtra("truckId", truckId)).setup().get();
		await(() -> text(a.getWindow().getDecorView(), R.id.car_num_txt).length() > 0);
		return a;
	}

	static MoreCommentActivity comments(String type, String truckId, String logisticsId) {
		Intent i = new Intent().putExtra("type", type).putExtra("truckId", truckId).putExtra("logisticsId", logisticsId);
		return Robolectric.buildActivity(MoreCommentActivity.class, i).setup().get();
	}

	/** The list shows its last row, so its scroll listener tells the footer to load on. */
	static void scrollToEnd(android.app.Activity a) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		settle();
		// Selecting the last row brings it on screen, and that triggers the scroll listener.
		list.setSelection(list.getCount() - 1);
		settle();
	}
}
