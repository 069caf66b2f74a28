package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvabex.lib.utils.SpUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.common.map.VicinityActivity;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Home: the server's banners in the carousel, and the tiles and title bar, some of them gated by login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		// AppConstants is static. The user, the push client id and both message lists are cleared
		// so that no test sees another test's state.
		server = StubServer.start();
		AppConstants.currentUser = null;
		AppConstants.clientId = null;
		AppConstants.quoteMessages.clear();
		AppConstants.systemMessages.clear();
	}

	private static ViewPager pager(MainActivity activity) {
		// Follows the first child down each level until it reaches the ViewPager. If it hits a
		// leaf first, the cast to ViewGroup fails.
		View v = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView();
		while (!(v instanceof ViewPager)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ViewPager) v;
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** The server's three banners cycle with a copy at each end; a tap on one with a link opens its page. */
	@Test
	public void bannersFromTheServerOpenTheirLinks() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager pager = pager(activity);
		// Three banners plus a copy at each end make 5 pages. Item 1 is the first real banner.
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		assertEquals(1, pager.getCurrentItem());

		// Lets the pager lay out its pages so that a child exists to be tapped.
		ShadowLooper.idleMainLooper();
		pager.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertOpens(MyBrowserActivity.class, intent);
		assertEquals(server.base() + "/page/agreement?type=1", intent.getStringExtra("htmlurl"));
		assertEquals("新用户发货立减", intent.getStringExtra("htmltitle"));

		// the page keeps a link the user followed when its screen comes back
		ActivityController<MyBrowserActivity> page = Robolectric.buildActivity(MyBrowserActivity.class, intent).setup();
		WebView web = (WebView) page.get().findViewById(R.id.my_browser);
		assertEquals(server.base() + "/page/agreement?type=1", shadowOf(web).getLastLoadedUrl());
		// Following a link inside the page stands for the user's own navigation.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/page/agreement?type=5");
		// After the screen goes through stop and restart, the last loaded URL must still be the
		// followed link, not the one from the extra.
		page.pause().stop().restart().start().resume();
		assertEquals(server.base() + "/page/agreement?type=5", shadowOf(web).getLastLoadedUrl());
	}

	/** Without an answer from the server the carousel holds three blank placeholders and a toast says so. */
	@Test
	public void bannerFailureShowsPlaceholders() throws Exception {
		System.setProperty("logistics.server", "http://127.0.0.1:1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager pager = pager(activity);
		// With no reply the carousel holds 3 pages, with no copies at the ends.
		await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		assertEquals("获取列表失败", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		pager.getChildAt(0).performClick();
		// Placeholders carry no link, so a tap on one opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Logged out, the tiles that need a user open login; after auto-login with the saved phone they open their screens. */
	@Test
	public void tilesNeedingAUserAreGatedByLogin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertOpens(LoginActivity.class, click(activity, R.id.rush_delivery_lly));
		assertOpens(LoginActivity.class, click(activity, R.id.unconfirmed_waybill_lly));
		assertOpens(LoginActivity.class, click(activity, R.id.underway_waybill_lly));
		// The title bar's left icon also needs a user.
		assertOpens(LoginActivity.class, click(activity, R.id.top_left_img));
		assertOpens(FindCarActivity.class, click(activity, R.id.find_car_lly));
		assertOpens(FindLogisticsActivity.class, click(activity, R.id.find_logistics_lly));
		assertOpens(CargoInsuranceActivity.class, click(activity, R.id.insurance_lly));
		assertOpens(WareHouseActivity.class, click(activity, R.id.storage_lly));
		assertOpens(VicinityActivity.class, click(activity, R.id.top_right_img));

		activity.findViewById(R.id.one_key_customer_lly).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call waits for confirmation in a dialog; only the confirm starts ACTION_DIAL.
		assertEquals("tel:000-00000000", dial.getDataString());

		// the next start logs in by itself with the saved phone and the push client id
		SpUtils.put(RuntimeEnvironment.getApplication(), "share_data", "sp_key_login_flag", true);
		SpUtils.put(RuntimeEnvironment.getApplication(), "share_data", "sp_key_phone_num", "13800138000");
		AppConstants.clientId = "cid-1";
		// One pending quote message lights the waiting-orders dot. Opening that list empties the
		// queue, which is checked below.
		AppConstants.quoteMessages.add(null);
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> AppConstants.currentUser != null);
		assertEquals("13800138000", AppConstants.currentUser.getPhoneNumber());
		assertEquals(View.VISIBLE, next.findViewById(R.id.wait_msg_red_point_img).getVisibility());
		assertEquals(View.GONE, next.findViewById(R.id.underway_wait_msg_red_point_img).getVisibility());

		Intent delivery = click(next, R.id.rush_delivery_lly);
		assertOpens(RushDeliveryActivity.class, delivery);
		assertEquals(1, delivery.getIntExtra("INTENT_SP_TYPE", 0));
		Intent waiting = click(next, R.id.unconfirmed_waybill_lly);
		assertOpens(OrderListActivity.class, waiting);
		assertEquals(1, waiting.getIntExtra("state", 0));
		assertTrue(AppConstants.quoteMessages.isEmpty());
		assertEquals(2, click(next, R.id.underway_waybill_lly).getIntExtra("state", 0));
		assertOpens(PersonalCenterActivity.class, click(next, R.id.top_left_img));

		// a pushed message lights the matching dot
		next.sendBroadcast(new Intent("com.sylero.logistics.main.msg").putExtra("type", 2));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, next.findViewById(R.id.underway_wait_msg_red_point_img).getVisibility());

		// back once warns; back again within the window leaves and forgets the user
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The two presses come straight after each other, well within the window.
		next.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
		next.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(next.isFinishing());
		assertNull(AppConstants.currentUser);
	}

	/** A saved login waits for the push client id: home retries while it is open, and a closed home no more. */
	@Test
	public void autoLoginWaitsForTheClientIdWhileHomeIsOpen() throws Exception {
		SpUtils.put(RuntimeEnvironment.getApplication(), "share_data", "sp_key_login_flag", true);
		SpUtils.put(RuntimeEnvironment.getApplication(), "share_data", "sp_key_phone_num", "13800138000");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		final ViewPager pager = pager(home.get());
		await(() -> pager.getAdapter() != null); // the banners have come, so no reply reaches the closed screen
		// Home is destroyed before the client id shows up, so no retry may log in after this.
		home.pause().stop().destroy();
		AppConstants.clientId = "cid-1";
		// Four seconds of wall time with the looper's delays run, long enough for the retries an
		// open home would make.
		for (int i = 0; i < 8; i++) {
			Thread.sleep(500);
			FindSupport.settle();
		}
		FindSupport.letRepliesLand();
		assertNull(AppConstants.currentUser);

		// Home starts without a client id, and the id is set only after setup, so the login can
		// only come from the retry.
		AppConstants.clientId = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		AppConstants.clientId = "cid-1";
		await(() -> AppConstants.currentUser != null);
		assertEquals("13800138000", AppConstants.currentUser.getPhoneNumber());
	}
}
