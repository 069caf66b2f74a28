/*
 * Tests the screens around logistics companies against the stub server. These cover search by
 * route and vehicle filter, one company's truck list, company details with their popups, and a
 * single-company appointment view. They also cover the companies that carried the user's orders
 * and an order picture shown full screen. FindSupport's helpers drive dialogs, popups, rows and
 * waits. filter fills the vehicle wheels, and publish creates an order through UserApi. Tests seed
 * what they need through the server or the API with a logged-in user, then build the activity and
 * wait for its rows. setUp clears the static user and location, so each test starts logged out.
 */
package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.FindSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.WheelView;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.LogisticsBriefDto;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderAddressDto;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.TruckBriefDto;
import com.sylero.logistics.user.bean.User;

import uk.co.senab.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Find a logistics company, its trucks, details, appointment, the user's common companies, a photo. */
@RunWith(RobolectricTestRunner.class)
public class FindLogisticsTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		AppConstants.currentUser = null;
		AppConstants.currentLocation = null;
	}

	@Test
	public void findsCompaniesByRouteAndFilterThenSendsGoodsToOne() {
		FindLogisticsActivity a = Robolectric.buildActivity(FindLogisticsActivity.class).setup().get();
		// The dialog's own route, 杭州市 to 浙江省: the Hangzhou company.
		click(dialog(), R.id.dialog_confirm);
		await(() -> rows(a).getCount() == 1 && "杭运快线".equals(((LogisticsBriefDto) rows(a).getItem(0)).getName()));
		// The top-right button opens the route dialog again for a new route.
		click(a.getWindow().getDecorView(), R.id.top_right_txt);
		click(dialog(), R.id.setting_start_city_lly);
		click(popup(), R.id.ok_txt); // 上海市
		click(dialog(), R.id.dialog_confirm);
		await(() -> rows(a).getCount() == 1 && "申通达物流".equals(((LogisticsBriefDto) rows(a).getItem(0)).getName()));
		View row = row(a, 0);
		// Truck kinds are joined with 、 and the count is given in 辆.
		assertEquals("平板、高栏", text(row, R.id.lg_car_type_txt));
		assertEquals("车辆数目：2辆", text(row, R.id.lg_car_amount_txt));
		assertEquals("所在地：上海市", text(row, R.id.lg_city_txt));

		// Only companies with a truck of the chosen kind: none of its trucks is 厢式.
		filter(a, R.id.logistics_search_lly, 4);
		await(() -> rows(a).getCount() == 0);
		// Entry 2 is a kind the company has, so it returns.
		filter(a, R.id.logistics_search_lly, 2);
		await(() -> rows(a).getCount() == 1);

		// Sending goods while logged out only shows the login toast. The same click after login
		// opens the publish screen.
		click(row(a, 0), R.id.lg_send_goods_lly);
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
		login();
		click(row(a, 0), R.id.lg_send_goods_lly);
		Intent send = started(a, RushDeliveryActivity.class);
		// The company id comes from the clicked row: 1 for 申通达物流.
		assertEquals(2, send.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(1, send.getIntExtra("LOGISTICS_ID", 0));
		// A tap on the row itself, not on its send button, opens the company's truck list with its
		// id and name.
		tapRow(a, 0);
		Intent trucks = started(a, LogisticsCarActivity.class);
		assertEquals(1, trucks.getIntExtra("logisticsId", 0));
		assertEquals("申通达物流", trucks.getStringExtra("logisticsName"));
	}

	@Test
	public void listsOneCompanysTrucksAndBooksOne() {
		// The id is put as an Integer because the activity reads it with getIntExtra, which
		// returns the default when the extra has another type.
		Intent i = new Intent().putExtra("logisticsId", (Integer) 1).putExtra("logisticsName", "申通达物流");
		LogisticsCarActivity a = Robolectric.buildActivity(LogisticsCarActivity.class, i).setup().get();
		await(() -> rows(a).getCount() == 2);
		filter(a, R.id.lg_car_search_lly, 2); // 高栏
		await(() -> rows(a).getCount() == 1 && ((TruckBriefDto) rows(a).getItem(0)).getTruckId() == 2);
		// A pull reloads the first page in place of the rows.
		pull(a.getWindow().getDecorView());
		settle();
		// The test waits for one row and settles again before the check. A late reply that
		// appended rows instead of replacing them would show up as a second row.
		await(() -> rows(a).getCount() == 1);
		settle();
		assertEquals(1, rows(a).getCount());

		click(row(a, 0), R.id.call_phone_lly);
		// On this screen the call dials the truck's mobile number at once, with no confirm dialog
		// as on the search screen.
		assertEquals("tel:13700000012", shadowOf(a).getNextStartedActivity().getDataString());
		login();
		click(row(a, 0), R.id.appointment_txt);
		Intent book = started(a, RushDeliveryActivity.class);
		assertEquals(4, book.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(2, book.getIntExtra("TRUCK_ID", 0));
		tapRow(a, 0);
		assertEquals("2", started(a, CarDetailsActivity.class).getStringExtra("truckId"));
		click(a.getWindow().getDecorView(), R.id.top_right_txt); // 简介
		assertEquals("1", started(a, LogisticsDetailsActivity.class).getStringExtra("logisticsId"));
	}

	@Test
	public void companyDetailsShowAreasPicturesAndCommentsWithTheirPopups() {
		LogisticsDetailsActivity a = Robolectric.buildActivity(LogisticsDetailsActivity.class, new Intent().putExtra("logisticsId", "1")).setup().get();
		View root = a.getWindow().getDecorView();
		// The detail arrives asynchronously, and a non-empty name marks its arrival.
		await(() -> text(root, R.id.logistics_name_txt).length() > 0);
		assertEquals("申通达物流", text(root, R.id.logistics_name_txt));
		assertEquals("华北 华东 华南", text(root, R.id.delivery_range_txt));
		assertEquals("平板 高栏", text(root, R.id.car_type_txt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.logistics_logo_img_2).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.logistics_logo_img_3).getVisibility());
		assertEquals(3, ((ListView) a.findViewById(R.id.logistics_comment_listview)).getAdapter().getCount());

		click(root, R.id.logistics_about_txt);
		assertEquals("上海至江浙、北京、广东专线，门到门配送。", text(popup(), R.id.content_txt).trim());
		// The popup is kept so it can be checked after its content's parent is clicked.
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((View) popup().findViewById(R.id.content_txt).getParent()).performClick();
		// A tap on the popup's content area dismisses it.
		assertFalse(shown.isShowing());
		click(root, R.id.car_type_txt);
		assertEquals("平板 高栏", text(popup(), R.id.content_txt));

		click(root, R.id.logistics_more_comment_txt);
		Intent more = started(a, MoreCommentActivity.class);
		assertEquals("1", more.getStringExtra("type"));
		assertEquals("1", more.getStringExtra("logisticsId"));
		click(root, R.id.lg_call_phone_lly);
		assertEquals("tel:021-55550001", shadowOf(a).getNextStartedActivity().getDataString());

		// A company serving every region.
		LogisticsDetailsActivity all = Robolectric.buildActivity(LogisticsDetailsActivity.class, new Intent().putExtra("logisticsId", "3")).setup().get();
		await(() -> text(all.getWindow().getDecorView(), R.id.delivery_range_txt).length() > 0);
		// A company serving every region shows 全国 rather than a list of regions.
		assertEquals("全国", text(all.getWindow().getDecorView(), R.id.delivery_range_txt));
	}

	@Test
	public void companyDetailsIgnoreTheIntroAndTheCallWithoutADetail() throws InterruptedException {
		// No such company: no detail comes, so a tap on the intro or the call row does nothing.
		LogisticsDetailsActivity a = Robolectric.buildActivity(LogisticsDetailsActivity.class, new Intent().putExtra("logisticsId", "99")).setup().get();
		// Replies land first, so the taps below come after the failed detail lookup.
		letRepliesLand();
		click(a.getWindow().getDecorView(), R.id.logistics_about_txt);
		click(a.getWindow().getDecorView(), R.id.lg_call_phone_lly);
		// Neither tap opened a popup or started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void appointmentShowsTheOneCompanyAndSendsGoods() {
		LogisticsAppointmentActivity a = Robolectric.buildActivity(LogisticsAppointmentActivity.class, new Intent().putExtra("logisticsId", "2")).setup().get();
		await(() -> rows(a).getCount() == 1);
		assertEquals("杭运快线", text(row(a, 0), R.id.logistics_name_txt));
		login();
		click(row(a, 0), R.id.lg_send_goods_lly);
		assertEquals(2, started(a, RushDeliveryActivity.class).getIntExtra("LOGISTICS_ID", 0));
		tapRow(a, 0);
		Intent trucks = started(a, LogisticsCarActivity.class);
		assertEquals(2, trucks.getIntExtra("logisticsId", 0));
		assertEquals("杭运快线", trucks.getStringExtra("logisticsName"));
	}

	@Test
	public void commonLogisticsAreTheCompaniesThatCarriedTheUsersOrders() {
		login();
		for (int truck : new int[]{6, 2}) { // trucks of 京华通运, which has no logo, and of 申通达物流
			// Each order is published and then quoted by a different company's truck.
			String orderId = publish(null);
			long quote = server.addQuote(Long.parseLong(orderId), truck, "800");
			// The one-element array lets the anonymous listener hand back its result; await polls
			// it.
			final Object[] done = new Object[1];
			UserApi.acceptQuote(RuntimeEnvironment.getApplication(), orderId, "" + quote, "800",
					new SimpleResponseLister<BaseResponseDto<User>>() {
						@Override
						public void onSuccussResponse(BaseResponseDto<User> r) {
							done[0] = r;
						}
					});
			await(() -> done[0] != null);
		}
		CommonLogisticsActivity a = Robolectric.buildActivity(CommonLogisticsActivity.class).setup().get();
		// Two rows, one for each company whose quote was accepted.
		await(() -> rows(a).getCount() == 2);
		assertEquals("申通达物流", text(row(a, 0), R.id.logistics_name_txt));
		// A row recycled for the company without a logo shows none.
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// The row is built outside the list so it can be passed back as convertView for position 1
		// below, which is the recycling path.
		View row = list.getAdapter().getView(0, null, list);
		ImageView logo = (ImageView) row.findViewById(R.id.logistics_logo_img);
		// The logo of row 0 must have loaded before the row is recycled. The null drawable
		// afterwards then shows that the adapter cleared it for the company without a logo.
		await(() -> logo.getDrawable() != null);
		assertEquals("京华通运", text(list.getAdapter().getView(1, row, list), R.id.logistics_name_txt));
		assertNull(logo.getDrawable());
		click(row(a, 0), R.id.appointment_lly);
		Intent send = started(a, RushDeliveryActivity.class);
		assertEquals(2, send.getIntExtra("INTENT_SP_TYPE", 0));
		assertEquals(1, send.getIntExtra("LOGISTICS_ID", 0));
	}

	@Test
	public void photoViewShowsAnOrdersPictureFullScreenUntilTapped() throws Exception {
		login();
		// A 40×30 PNG in the app's cache directory serves as the order's picture.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		publish(photo.getPath());
		final List<Order> orders = new ArrayList<>();
		// Fetches the logged-in user's orders; the listener copies the reply content into the
		// list.
		UserApi.getUserOrders(RuntimeEnvironment.getApplication(), "" + AppConstants.currentUser.getId(), "1", "0",
				new SimpleResponseLister<BaseResponseDto<List<Order>>>() {
					@Override
					public void onSuccussResponse(BaseResponseDto<List<Order>> r) {
						orders.addAll(r.getContent());
					}
				});
		await(() -> !orders.isEmpty());
		// The fetched order goes to the detail screen as its "order" extra.
		OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("order", orders.get(0))).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.logistics_image_grid);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking the grid's only picture opens the popup.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PopupWindow photoView = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(photoView.isShowing());
		View image = photoView.getContentView().findViewById(R.id.iv_photo);
		// The image loads asynchronously, so the tap waits for a drawable.
		await(() -> ((ImageView) image).getDrawable() != null);
		((PhotoView) image).getOnViewTapListener().onViewTap(image, 1, 1);
		// A tap on the photo closes the popup.
		assertFalse(photoView.isShowing());
	}

	/** Picks the wheel entries of the vehicle filter: the type given, any length and weight. */
	private static void filter(Activity a, int button, int type) {
		// Opens the filter popup from the given button; the three wheels are set before OK is
		// clicked.
		click(a.getWindow().getDecorView(), button);
		View f = popup();
		((WheelView) f.findViewById(R.id.car_type_wheel)).setCurrentItem(type);
		((WheelView) f.findViewById(R.id.car_length_wheel)).setCurrentItem(0);
		((WheelView) f.findViewById(R.id.car_tons_wheel)).setCurrentItem(0);
		click(f, R.id.ok_txt);
	}

	/** An order of the logged-in user, published the way the app's second step does. */
	private static String publish(String picture) {
		// The order carries minimal values and an empty address list. The picture path may be
		// null, as the first caller passes.
		OrderDto o = new OrderDto();
		o.setUserId(AppConstants.currentUser.getId());
		o.setGoodsType(0);
		o.setEstimateWeight(1f);
		o.setEstimateVolume(1f);
		o.setVehicleType(0);
		o.setVehicleLengthType(0);
		o.setVehicleWeightType(0);
		o.setIntentSpType(1);
		o.setAddressArr(new ArrayList<OrderAddressDto>());
		// A holder for the new order id, set by the listener and polled by await.
		final String[] id = new String[1];
		UserApi.uploadOrderWithImages(RuntimeEnvironment.getApplication(), o, picture, null, null, null,
				new SimpleResponseLister<BaseResponseDto<Map<String, String>>>() {
					@Override
					public void onSuccussResponse(BaseResponseDto<Map<String, String>> r) {
						// The server returns the new id under content.orderId.
						id[0] = r.getContent().get("orderId");
					}
				});
		await(() -> id[0] != null);
		return id[0];
	}
}
