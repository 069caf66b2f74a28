package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.FindSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.WheelView;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.TruckBriefDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: find a truck by route, tab and vehicle filter; a row's call and appointment. */
@RunWith(RobolectricTestRunner.class)
public class FindCarTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		AppConstants.currentUser = null;
		AppConstants.currentLocation = null;
	}

	@Test
	public void findsTrucksByRouteTabAndFilterThenCallsAndBooksOne() {
		FindCarActivity a = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		// The route: the start from the city picker (its first entry, 上海市), the end left at 杭州市.
		View d = dialog();
		click(d, R.id.setting_start_city_lly);
		click(popup(), R.id.ok_txt);
		assertEquals("上海市  上海市  黄浦区", text(d, R.id.setting_start_city_txt));
		assertEquals("浙江省  杭州市  江干区", text(d, R.id.setting_end_city_txt));
		click(d, R.id.dialog_confirm);
		await(() -> rows(a).getCount() == 2);
		// Empty trucks leaving 上海市 (any destination or 杭州市), best ranking first.
		assertEquals("沪A12345", text(row(a, 0), R.id.car_id_txt));
		assertEquals("平板  5.2米  5吨", text(row(a, 0), R.id.car_type_txt));
		assertEquals(4, (int) ((TruckBriefDto) rows(a).getItem(1)).getTruckId());

		click(a.getWindow().getDecorView(), R.id.return_car_lly);
		await(() -> rows(a).getCount() == 1 && ((TruckBriefDto) rows(a).getItem(0)).getTruckId() == 2);
		assertEquals(a.getResources().getColor(R.color.c_009cfd), ((android.widget.TextView) a.findViewById(R.id.return_car_txt)).getCurrentTextColor());

		click(a.getWindow().getDecorView(), R.id.empty_car_lly);
		await(() -> rows(a).getCount() == 2);
		click(a.getWindow().getDecorView(), R.id.car_search_lly);
		View filter = popup();
		((WheelView) filter.findViewById(R.id.car_type_wheel)).setCurrentItem(1); // 平板
		click(filter, R.id.ok_txt);
		settle();
		for (int i = 0; i < 50; i++) { settle(); try { Thread.sleep(50); } catch (Exception e) {} }
		System.err.println("DBG count=" + rows(a).getCount() + " wheel=" + ((WheelView) filter.findViewById(R.id.car_type_wheel)).getCurrentItem());
		for (String f : new String[]{"carTypeFilter","carLengthFilter","carTonsFilter","searchMode","fromCity","toCity"}) { try { java.lang.reflect.Field x = FindCarActivity.class.getDeclaredField(f); x.setAccessible(true); System.err.println("DBG " + f + "=" + x.get(a)); } catch (Exception e) { throw new RuntimeException(e); } }
		await(() -> rows(a).getCount() == 1);
		assertEquals(1, (int) ((TruckBriefDto) rows(a).getItem(0)).getTruckId());

		// Call: the company's number, dialled after the confirm.
		click(row(a, 0), R.id.call_phone_lly);
		assertEquals("拨打：021-55550001", text(dialog(), R.id.dialog_msg_txt));
		click(dialog(), R.id.dialog_confirm);
		Intent dial = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55550001", dial.getDataString());

		// Booking needs a login; then the company's truck goes to the publish screen.
		click(row(a, 0), R.id.appointment_txt);
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
		assertNull(started(a, RushDeliveryActivity.class));
		login();
		click(row(a, 0), R.id.appointment_txt);
		Intent book = started(a, RushDeliveryActivity.class);
		assertEquals(4, book.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(1, book.getIntExtra("LOGISTICS_ID", 0));
		assertEquals(1, book.getIntExtra("TRUCK_ID", 0));
		assertEquals(2, book.getIntExtra("BACKTRUCK", 0));
		assertEquals(1, book.getIntExtra("VEHICLE_LENGTH_TYPE", -1));

		tapRow(a, 0);
		assertEquals("1", started(a, CarDetailsActivity.class).getStringExtra("truckId"));
	}
}
