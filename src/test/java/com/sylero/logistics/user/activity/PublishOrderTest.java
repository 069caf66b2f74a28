/*
 * Drives the order-publishing screens under Robolectric against a StubServer. Step one
 * (RushDeliveryActivity) checks addresses, phones and dates and hands an intent to step two
 * (AddSourceActivity), which checks cargo fields, takes pictures and publishes. Other tests cover
 * the address search, the common-address list with its add, edit and delete dialog, and the
 * waiting screen that counts quotes from a push and asks for more. Screens share state through
 * static AppConstants fields, which setUp resets and then fills with a logged-in user. Helpers act
 * as a user would: clicks idle the main looper, other screens' results are injected with
 * receiveResult, and server replies are waited on with FindSupport.await.
 */
package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.FindSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvabex.lib.utils.SpUtils;
import com.google.gson.JsonObject;
import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.WheelView;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.CommonUsesAddress;
import com.sylero.logistics.user.bean.Order;
import com.sylero.logistics.user.bean.OrderDto;
import com.sylero.logistics.user.bean.PoiBean;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.receiver.PushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Publishing an order in two steps, address search, common addresses, waiting for quotes. */
@RunWith(RobolectricTestRunner.class)
public class PublishOrderTest {
	/**
	 * The phone the stub login uses; step one is expected to prefill the sender phone with it.
	 */
	private static final String PHONE = "13800138000";
	/**
	 * Started anew in each setUp; the assertions on server.orders().get(0) rely on the published
	 * order being the first one it holds.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		// These statics carry state from screen to screen, so without this reset one test's order,
		// location or messages would reach the next.
		AppConstants.currentOrder = null;
		AppConstants.pendingOrder = null;
		AppConstants.currentLocation = null;
		AppConstants.messages.clear();
		// A one-element array lets the anonymous callback store the user where the await lambda
		// and the line after it can read it.
		final Object[] user = new Object[1];
		UserApi.loginWithCid(app, PHONE, "cid", new SimpleResponseLister<BaseResponseDto<User>>() {
			@Override
			public void onSuccussResponse(BaseResponseDto<User> r) {
				user[0] = r.getContent();
			}
		});
		await(() -> user[0] != null);
		// Later calls such as getUserOrders read the user id from here.
		AppConstants.currentUser = (User) user[0];
	}

	@Test
	public void step1ShowsEachCheckThenBuildsTheOrder() {
		RushDeliveryActivity a = rush(1);
		// Each expect presses next and checks only the message of the first failing check, so the
		// sequence below also fixes the order in which the activity checks fields.
		expect(a, "发货省市区未选择！");
		pickCommonAddress(a, true, "人民广场");
		click(a, R.id.send_ctiy_txt); // the region picker clears the detail
		// Dismissing without confirming still leaves the sending region counted as chosen, so the
		// next failure is about the empty detail.
		latestPopup().dismiss();
		expect(a, "发货具体地址不能为空！");
		pickCommonAddress(a, true, "人民广场");
		// Typed text is rejected even when not empty; only a picked address passes.
		text(a, R.id.send_detail_address_txt).setText("随便写的地址");
		expect(a, "发货具体地址错误，只支持系统提供地址！");
		// Re-picking restores a valid sender so the first failing check moves to the receiving
		// side.
		pickCommonAddress(a, true, "人民广场");
		expect(a, "到达省市区未选择！");
		pickCommonAddress(a, false, "杭州东站");
		click(a, R.id.receive_city_txt);
		latestPopup().dismiss();
		expect(a, "到达具体地址不能为空！");
		pickCommonAddress(a, false, "杭州东站");
		text(a, R.id.receive_detail_address_txt).setText("别处");
		expect(a, "到达具体地址错误，只支持系统提供地址！");
		pickCommonAddress(a, false, "杭州东站");
		// The sender phone starts filled from the logged-in user.
		assertEquals(PHONE, text(a, R.id.send_phone_txt).getText().toString());
		text(a, R.id.send_phone_txt).setText("");
		expect(a, "发货电话不能为空！");
		text(a, R.id.send_phone_txt).setText("12345");
		expect(a, "发货电话不正确，请输入正确手机号！");
		text(a, R.id.send_phone_txt).setText(PHONE);
		expect(a, "收货电话不能为空！");
		// Eleven digits are not enough on their own: this number is rejected while 13912345678
		// passes.
		text(a, R.id.receive_phone_txt).setText("23912345678");
		expect(a, "收货电话不正确，请输入正确手机号！");
		text(a, R.id.receive_phone_txt).setText("13912345678");
		expect(a, "发货日期不能为空！");
		pickDate(a, R.id.send_date_txt, 1); // last year
		expect(a, "发货日期不能早于当前日期！");
		pickDate(a, R.id.send_date_txt, 2);
		expect(a, "收货日期不能为空！");
		// Year index 1 for receiving falls before the sending date picked at index 2, giving the
		// ordering error.
		pickDate(a, R.id.receive_date_txt, 1);
		expect(a, "收货日期不能在发货日期前！");
		pickDate(a, R.id.receive_date_txt, 3);
		// Reset so the assertNull below proves a fully valid form raises no toast at all.
		ShadowToast.reset();
		click(a, R.id.next_step_lly);
		assertNotNull(started(a, AddSourceActivity.class));
		assertNull(ShadowToast.getTextOfLatestToast());
		// Step one leaves the built order in this static for step two to finish.
		OrderDto o = AppConstants.currentOrder;
		assertEquals("1", o.getAddressArr().get(0).getBusinessType());
		assertEquals("人民广场", o.getAddressArr().get(0).getAddress());
		assertEquals("2", o.getAddressArr().get(0).getType()); // the layout's 厂房
		assertEquals("杭州东站", o.getAddressArr().get(1).getAddress());
		assertEquals("13912345678", o.getConsigneePhoneNumber());
		// Matches the INTENT_SP_TYPE extra that rush(1) passed in.
		assertEquals(1, (int) o.getIntentSpType());
	}

	@Test
	public void step2PublishesWithTwoPicturesAndTheOrderWaitsForQuotes() {
		// step1 returns the intent step one started; setup runs the create, start and resume
		// calls.
		AddSourceActivity a = Robolectric.buildActivity(AddSourceActivity.class, step1(rush(1))).setup().get();
		// The vehicle summary shows before any input, in exactly this text with two spaces between
		// the parts.
		assertEquals("平板  4.2米  2吨", text(a, R.id.select_car_txt).getText().toString());
		expect(a, "请选择货物类型");
		click(a, R.id.source_type_txt);
		View grid = latestPopup().getContentView();
		AdapterView<?> types = (AdapterView<?>) grid.findViewById(R.id.source_type_gridview);
		// A click at position 1 with a null view selects cargoTypes[1], as the assertion after the
		// ok button shows.
		types.performItemClick(null, 1, 1);
		grid.findViewById(R.id.ok_txt).performClick();
		assertEquals(AppConstants.cargoTypes[1], text(a, R.id.source_type_txt).getText().toString());
		expect(a, "预估重量要大于0");
		// A lone decimal point gets the same message as an empty field.
		text(a, R.id.estimate_widget_edt).setText(".");
		expect(a, "预估重量要大于0");
		text(a, R.id.estimate_widget_edt).setText("2.5");
		expect(a, "预估体积要大于0");
		text(a, R.id.estimate_size_edt).setText("3");
		// 200000000 is over the upper bound in the message; a lone "." is rejected too.
		text(a, R.id.support_value_edt).setText("200000000");
		expect(a, "保价范围0~100000000");
		text(a, R.id.support_value_edt).setText(".");
		expect(a, "保价范围0~100000000");
		text(a, R.id.support_value_edt).setText("5000");
		// Fifty-one characters, one more than the limit the message states.
		text(a, R.id.remark_edt).setText("123456789012345678901234567890123456789012345678901");
		expect(a, "备注不能大于50字");
		text(a, R.id.remark_edt).setText("轻放");
		// Two pictures fill the first two slots, so the delete icon of slot 2 shows.
		pickPicture(a, R.id.add_img_1);
		pickPicture(a, R.id.add_img_2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.delete_img_2).getVisibility());

		click(a, R.id.next_step_lly);
		// The toast appears only after the server replies, so it is polled for rather than read at
		// once.
		await(() -> "创建订单成功，请等待报价".equals(ShadowToast.getTextOfLatestToast()));
		// Runs main-looper work posted up to 300 ms ahead, so a delayed start of the waiting
		// screen has happened before the started intents are read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Intent wait = started(a, WaitOrderReceivingActivity.class);
		assertNotNull(wait);
		String orderId = wait.getStringExtra("ORDER_ID");
		// The stored order gets its mapId later than the creation reply, so the test waits for it
		// before comparing.
		await(() -> server.orders().get(0).has("mapId"));
		JsonObject o = server.orders().get(0);
		assertEquals(orderId, o.get("id").getAsString());
		assertEquals(wait.getStringExtra("MAPID"), o.get("mapId").getAsString());
		assertEquals("人民广场", o.getAsJsonArray("addressArr").get(0).getAsJsonObject().get("address").getAsString());
		assertEquals("杭州东站", o.getAsJsonArray("addressArr").get(1).getAsJsonObject().get("address").getAsString());
		// Two pictures give exactly the first two picture fields and no third.
		assertTrue(o.has("goodsPictureUrl1") && o.has("goodsPictureUrl2") && !o.has("goodsPictureUrl3"));
		assertEquals(2.5, o.get("estimateWeight").getAsDouble(), 0.001);

		final Object[] waiting = new Object[1];
		// The new order also shows up when the user's orders are read through the API as the app
		// reads them.
		UserApi.getUserOrders(app, AppConstants.currentUser.getId() + "", "1", "0", new SimpleResponseLister<BaseResponseDto<List<Order>>>() {
			@Override
			public void onSuccussResponse(BaseResponseDto<List<Order>> r) {
				waiting[0] = r.getContent();
			}
		});
		await(() -> waiting[0] != null);
		assertEquals(orderId, ((List<Order>) waiting[0]).get(0).getId());
	}

	@Test
	public void reuseFillsBothStepsFromTheLastPublishedOrder() {
		publish(1);
		AppConstants.pendingOrder = null; // as after a restart: the reuse order comes from storage
		RushDeliveryActivity a = rush(1);
		// On step one the title bar's right button fills the form from the last published order.
		a.findViewById(R.id.top_right_txt).performClick();
		assertEquals("人民广场", text(a, R.id.send_detail_address_txt).getText().toString());
		assertEquals("杭州东站", text(a, R.id.receive_detail_address_txt).getText().toString());
		assertEquals("厂房", text(a, R.id.send_address_type_btn).getText().toString());
		assertEquals("13912345678", text(a, R.id.receive_phone_txt).getText().toString());
		// Dates are picked again before going on.
		pickDate(a, R.id.send_date_txt, 2);
		pickDate(a, R.id.receive_date_txt, 3);
		click(a, R.id.next_step_lly);
		Intent next = started(a, AddSourceActivity.class);
		// reuseFlag "1" makes step two refill cargo type, weight, remark and picture, as the
		// assertions below show.
		assertEquals("1", next.getStringExtra("reuseFlag"));
		AddSourceActivity s = Robolectric.buildActivity(AddSourceActivity.class, next).setup().get();
		assertEquals(AppConstants.cargoTypes[1], text(s, R.id.source_type_txt).getText().toString());
		assertEquals("2.5", text(s, R.id.estimate_widget_edt).getText().toString());
		assertEquals("轻放", text(s, R.id.remark_edt).getText().toString());
		assertEquals(View.VISIBLE, s.findViewById(R.id.delete_img_1).getVisibility());
		// The picture loads after setup returns, so the test waits until the slot holds a
		// BitmapDrawable.
		await(() -> ((ImageView) s.findViewById(R.id.add_img_1)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void addressSearchStartsAtTheFirstPageAndReturnsThePick() {
		// The CITY extra is the search city; the picked place comes back with it as its province.
		Intent start = new Intent(app, AddressSelectActivity.class).putExtra("CITY", "上海市");
		AddressSelectActivity a = Robolectric.buildActivity(AddressSelectActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		text(a, R.id.address_et).setText("火车站");
		// Idling lets the search started by the text change run and the list update.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount() - 1); // 上海火车站, 虹桥火车站 and the footer
		text(a, R.id.address_et).setText("外滩");
		shadowOf(Looper.getMainLooper()).idle();
		// The count drops when the query changes, so each search replaces the earlier results and
		// does not add to them.
		assertEquals(1, list.getAdapter().getCount() - 1);
		// With one result, position 1 is the footer row, which cannot be clicked.
		assertFalse(list.getAdapter().isEnabled(1)); // the footer row is not a place
		list.performItemClick(null, 0, 0);
		ShadowActivity sa = shadowOf(a);
		// pickPlace hands the same result code 11 back to the common-address dialog.
		assertEquals(11, sa.getResultCode());
		PoiBean poi = (PoiBean) sa.getResultIntent().getSerializableExtra("POI_BEAN");
		assertEquals("外滩", poi.getName());
		assertEquals("上海市", poi.getProvince());
		// The coordinate string puts longitude first.
		assertTrue(poi.getAddLonLat().startsWith("121.49"));
	}

	@Test
	public void commonAddressesAreAddedEditedDeletedAndPicked() throws Exception {
		// DELIVERY_PLACE "1" is saved as the address type "1" on the server; ADDRESS_SELECT makes
		// a row click return that address.
		Intent start = new Intent(app, CommonAddressActivity.class).putExtra("DELIVERY_PLACE", "1")
				.putExtra("ADDRESS_SELECT", true);
		CommonAddressActivity a = Robolectric.buildActivity(CommonAddressActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		settle(); // the first, empty, load
		a.findViewById(R.id.top_right_txt).performClick(); // 添加
		View dialog = dialogView();
		// Confirming an empty dialog fails first on the region.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertEquals("省市区未选择！", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.setting_city_txt).performClick();
		// Confirming the region popup without turning a wheel takes the region it opens with.
		latestPopup().getContentView().findViewById(R.id.ok_txt).performClick();
		pickPlace(a, dialog, "外滩");
		dialog.findViewById(R.id.dialog_confirm).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.commonAddresses().get(0).get("type").getAsString());

		row(list, 0).findViewById(R.id.update_common_addr_txt).performClick();
		dialog = dialogView();
		pickPlace(a, dialog, "静安寺");
		dialog.findViewById(R.id.dialog_confirm).performClick();
		// The list can be empty between the toast and the reload, so both are awaited before
		// counting.
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() > 0);
		FindSupport.letRepliesLand();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("静安寺", server.commonAddresses().get(0).get("address").getAsString());
		// An edit keeps the address type the add set.
		assertEquals("1", server.commonAddresses().get(0).get("type").getAsString());

		row(list, 0).findViewById(R.id.delete_common_addr_txt).performClick();
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(server.commonAddresses().isEmpty());

		addCommonAddress(a, "人民广场");
		await(() -> list.getAdapter().getCount() == 1);
		// In select mode a row click ends the screen with code 4 and the address, the same code
		// pickCommonAddress feeds step one for the sending side.
		list.performItemClick(null, 0, 0);
		assertEquals(4, shadowOf(a).getResultCode());
		CommonUsesAddress picked = (CommonUsesAddress) shadowOf(a).getResultIntent().getSerializableExtra("address");
		assertEquals("人民广场", picked.getAddress());
	}

	/** After an add the list is emptied and reloaded; a touch on the list before the reload lands finds no stale row. */
	@Test
	public void commonAddressListLaysOutWhileReloading() throws Exception {
		Intent start = new Intent(app, CommonAddressActivity.class).putExtra("DELIVERY_PLACE", "1");
		CommonAddressActivity a = Robolectric.buildActivity(CommonAddressActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		settle();
		addCommonAddress(a, "外滩");
		await(() -> list.getAdapter().getCount() == 1);
		FindSupport.settle();
		assertEquals(1, list.getChildCount());
		addCommonAddress(a, "静安寺");
		// Polls up to 250 times at 20 ms, about 5 s, until the second add reaches the server; it
		// sleeps the thread instead of idling the looper.
		for (int i = 0; i < 250 && server.commonAddresses().size() < 2; i++) {
			Thread.sleep(20); // the reply waits on the main looper
		}
		synchronized (server) { // the server answers the reload only after this block
			// Reset so the await below waits for this add's toast and not the first one's.
			ShadowToast.reset();
			await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
			// A press at (10, 10) falls where the first row was laid out, while the list is
			// emptied for the reload.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the tap timeout: a row would be pressed
		}
		// Once the lock is released the reload lands and both addresses are listed.
		await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void waitingScreenCountsQuotesGetsMoreAndShowsQuotes() {
		Intent waitIntent = publish(1);
		String orderId = waitIntent.getStringExtra("ORDER_ID");
		ActivityController<WaitOrderReceivingActivity> waiting = Robolectric.buildActivity(WaitOrderReceivingActivity.class, waitIntent).setup();
		WaitOrderReceivingActivity w = waiting.get();
		// For sp type 1 the get-more button stays hidden.
		assertEquals(View.GONE, w.findViewById(R.id.get_more_quote_lly).getVisibility());
		// The server holds one quote for the order before the push arrives.
		server.addQuote(Long.parseLong(orderId), 1, "800");
		SpUtils.put(app, "share_data", "sp_key_close_tone", true);
		// The push carries action 10001 and a JSON payload in bytes naming the order, as
		// PushReceiver reads it.
		Intent push = new Intent().putExtra("action", 10001)
				.putExtra("payload", ("{\"messageType\":0,\"content\":{\"orderId\":\"" + orderId + "\"}}").getBytes());
		new PushReceiver().onReceive(app, push);
		shadowOf(Looper.getMainLooper()).idle();
		// The waiting screen's count shows the one quote after the push is handled.
		assertEquals("1", text(w, R.id.search_num_txt).getText().toString());

		w.findViewById(R.id.look_quote_lly).performClick();
		Intent quotes = started(w, QuoteActivity.class);
		assertEquals(orderId, quotes.getStringExtra("ORDER_ID"));
		assertEquals(waitIntent.getStringExtra("MAPID"), quotes.getStringExtra("MAPID"));
		Order order = (Order) quotes.getSerializableExtra("OrderDto");
		assertEquals("人民广场", order.getAddressArr().get(0).getAddress());
		// Opening the quotes also finishes the waiting screen.
		assertTrue(w.isFinishing());
		// the closed screen counts quotes no more
		waiting.destroy();
		// After destroy no receiver remains for the quote broadcast.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.sylero.logistics.quote")));

		// This sp type is passed as the String "3", while rush passes an int; with it the get-more
		// button is shown.
		Intent truckOrder = new Intent(app, WaitOrderReceivingActivity.class).putExtra("ORDER_ID", orderId)
				.putExtra("INTENT_SP_TYPE", "3");
		w = Robolectric.buildActivity(WaitOrderReceivingActivity.class, truckOrder).setup().get();
		String oldMap = server.orders().get(0).get("mapId").getAsString();
		w.findViewById(R.id.get_more_quote_lly).performClick();
		// Asking for more gives the stored order a new mapId, so the test waits for the value to
		// change.
		await(() -> !oldMap.equals(server.orders().get(0).get("mapId").getAsString()));
		assertEquals("订单已经发送给更多的企业和个人司机！", ShadowToast.getTextOfLatestToast());
		// The button hides itself once more quotes have been asked for.
		assertEquals(View.GONE, w.findViewById(R.id.get_more_quote_lly).getVisibility());
		w.findViewById(R.id.look_quote_lly).performClick();
		// The quotes screen gets type "1" here even though this waiting screen was opened with
		// "3".
		assertEquals("1", started(w, QuoteActivity.class).getStringExtra("INTENT_SP_TYPE"));
	}

	// ---- the app's screens, driven as a user does ----

	private RushDeliveryActivity rush(int spType) {
		// The sp type goes in as an int extra.
		Intent i = new Intent(app, RushDeliveryActivity.class).putExtra("INTENT_SP_TYPE", spType);
		return Robolectric.buildActivity(RushDeliveryActivity.class, i).setup().get();
	}

	/** Fills step 1 validly and returns the intent of step 2. */
	private Intent step1(RushDeliveryActivity a) {
		// The minimal valid step one: both addresses, the receiver phone and the two dates; the
		// sender phone stays as prefilled.
		pickCommonAddress(a, true, "人民广场");
		pickCommonAddress(a, false, "杭州东站");
		text(a, R.id.receive_phone_txt).setText("13912345678");
		pickDate(a, R.id.send_date_txt, 2);
		pickDate(a, R.id.receive_date_txt, 3);
		click(a, R.id.next_step_lly);
		return started(a, AddSourceActivity.class);
	}

	/** Publishes an order through both steps with one picture; returns the waiting screen's intent. */
	private Intent publish(int spType) {
		// Unlike the step-two test, this fills no insured value and adds one picture.
		AddSourceActivity a = Robolectric.buildActivity(AddSourceActivity.class, step1(rush(spType))).setup().get();
		click(a, R.id.source_type_txt);
		View grid = latestPopup().getContentView();
		((AdapterView<?>) grid.findViewById(R.id.source_type_gridview)).performItemClick(null, 1, 1);
		grid.findViewById(R.id.ok_txt).performClick();
		text(a, R.id.estimate_widget_edt).setText("2.5");
		text(a, R.id.estimate_size_edt).setText("3");
		text(a, R.id.remark_edt).setText("轻放");
		pickPicture(a, R.id.add_img_1);
		click(a, R.id.next_step_lly);
		final Intent[] next = new Intent[1];
		// Each poll first idles 300 ms of looper time and then looks for the started screen; the
		// found intent is kept because started consumes what it reads.
		await(() -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return (next[0] = started(a, WaitOrderReceivingActivity.class)) != null;
		});
		await(() -> server.orders().get(0).has("mapId"));
		return next[0];
	}

	/** The next screen of this class that the activity started, skipping the system's picker. */
	private static Intent started(Activity a, Class<?> screen) {
		// getNextStartedActivity removes each intent it returns, so intents skipped here, such as
		// the picker's, are gone for later calls.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		return null;
	}

	private void pickCommonAddress(Activity a, boolean send, String place) {
		// The common-address screen is only asked for; the test builds its answer itself.
		click(a, send ? R.id.send_commonly_used_addr_btn : R.id.receive_commonly_used_addr_btn);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CommonAddressActivity.class.getName(), started.intent.getComponent().getClassName());
		CommonUsesAddress c = new CommonUsesAddress();
		c.setProvince(send ? "上海市" : "浙江省");
		c.setCity(send ? "上海市" : "杭州市");
		c.setArea(send ? "黄浦区" : "上城区");
		c.setAddress(place);
		// Coordinates are written as longitude then latitude.
		c.setCoordinate(send ? "121.472644,31.231706" : "120.219,30.291");
		// The reply uses result code 4 for the sending side and 6 for the receiving side.
		shadowOf(a).receiveResult(started.intent, send ? 4 : 6, new Intent().putExtra("address", c));
	}

	private void addCommonAddress(Activity a, String place) {
		a.findViewById(R.id.top_right_txt).performClick();
		View dialog = dialogView();
		dialog.findViewById(R.id.setting_city_txt).performClick();
		// The region is confirmed as the popup opens, as in the add test.
		latestPopup().getContentView().findViewById(R.id.ok_txt).performClick();
		pickPlace(a, dialog, place);
		dialog.findViewById(R.id.dialog_confirm).performClick();
	}

	private void pickDate(Activity a, int id, int yearIndex) {
		click(a, id);
		View v = latestPopup().getContentView();
		((WheelView) v.findViewById(R.id.year)).setCurrentItem(yearIndex);
		v.findViewById(R.id.ok_txt).performClick();
	}

	/** The system's picker hands back a photo; ImagePicker crops it into the step's file. */
	private void pickPicture(Activity a, int id) {
		click(a, id);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		// A 400 by 400 PNG in the cache directory, written again on each call.
		File photo = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// A failed write fails the test instead of passing on a missing photo.
			throw new AssertionError(e);
		}
		// The photo comes back as a file Uri in the result's data, the form an ACTION_GET_CONTENT
		// reply takes.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** The dialog's detail address comes from the address search, returned to the host activity. */
	private void pickPlace(Activity a, View dialog, String place) {
		dialog.findViewById(R.id.address_details_txt).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		PoiBean poi = new PoiBean();
		poi.setName(place);
		poi.setAddLonLat("121.47,31.23");
		shadowOf(a).receiveResult(started.intent, 11, new Intent().putExtra("POI_BEAN", poi));
		// The dialog shows the picked name once the host activity has passed the result on.
		assertEquals(place, ((TextView) dialog.findViewById(R.id.address_details_txt)).getText().toString());
	}

	private void expect(Activity a, String toast) {
		// Resetting first keeps an older toast from passing; with no new toast the read gives null
		// and the assertion fails.
		ShadowToast.reset();
		click(a, R.id.next_step_lly);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs whatever the click posted, such as popups or the next screen's start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	private static PopupWindow latestPopup() {
		// The most recent popup of the app; the assertion fails at once if the click opened none.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		return p;
	}

	private static View dialogView() {
		// The decor view of the newest dialog, so its buttons and fields can be found by id.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static View row(ListView list, int pos) {
		// Builds a new row without a convertView; clicks on it reach the listeners the adapter
		// sets on its rows.
		return list.getAdapter().getView(pos, null, list);
	}

	private static void settle() {
		// Spends at least 500 ms of wall-clock time inside await, so replies arriving meanwhile
		// are handled as await waits.
		long end = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > end);
	}

}
