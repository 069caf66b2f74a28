/*
 * Tests how the find screens behave when a load fails or comes back empty, against a fresh
 * StubServer for each test. A failure is forced by pointing the "logistics.server" system property
 * at an address where nothing answers. The property is set back to server.base() before a retry,
 * so the same screen then loads real rows. Replies arrive asynchronously and the loading view
 * flips after a delay, so each check polls with FindSupport.await and settle rather than asserting
 * at once.
 */
package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.FindSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the find screens do when a load fails or finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class FindRulesTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// Static fields outlive a single test, so a user or location left by an earlier test would
		// change what these screens load.
		AppConstants.currentUser = null;
		AppConstants.currentLocation = null;
	}

	@Test
	public void aFailedListLoadOffersARetryThatLoadsAgain() {
		FindCarActivity a = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		View failed = a.findViewById(R.id.loading_faild_img);
		// Set after setup but before the dialog is confirmed, so the load that the confirm starts
		// is the one that fails.
		System.setProperty("logistics.server", "http://127.0.0.1:1");
		click(dialog(), R.id.dialog_confirm);
		await(() -> {
			// settle runs the loading view's delayed flip; without it the failure image would stay
			// hidden although the request already failed.
			settle();
			return failed.getVisibility() == View.VISIBLE;
		});
		assertEquals(0, rows(a).getCount());
		System.setProperty("logistics.server", server.base());
		// A tap on the loading container retries the load, this time against the working server.
		click(a.getWindow().getDecorView(), R.id.loading_container);
		await(() -> rows(a).getCount() == 1); // 杭州市 → 杭州市: the Hangzhou truck
	}

	@Test
	public void unknownTruckOrCompanyShowsTheFailure() {
		// The stub server knows no truck with id "99", so the details request fails and the screen
		// only shows a toast.
		Robolectric.buildActivity(CarDetailsActivity.class, new Intent().putExtra("truckId", "99")).setup();
		await(() -> "获取车辆数据失败".equals(ShadowToast.getTextOfLatestToast()));
		LogisticsAppointmentActivity a = Robolectric.buildActivity(LogisticsAppointmentActivity.class, new Intent().putExtra("logisticsId", "99")).setup().get();
		await(() -> {
			settle();
			return a.findViewById(R.id.loading_faild_img).getVisibility() == View.VISIBLE;
		});
		assertEquals(0, rows(a).getCount());
	}

	@Test
	public void aFailedLaterCommentPageKeepsTheCommentsAndIsRetriedFromTheFooter() {
		// With these eight extra appraisals the first page fills 10 rows, and the later page
		// brings the count to 12.
		for (int i = 0; i < 8; i++) {
			server.addAppraisal(1, 4, "好评" + i);
		}
		MoreCommentActivity a = FindCarTest.comments("2", "1", "");
		await(() -> rows(a).getCount() == 10);
		System.setProperty("logistics.server", "http://127.0.0.1:1");
		FindCarTest.scrollToEnd(a);
		View failed = a.findViewById(R.id.xlistview_footer_content_faild);
		await(() -> {
			settle();
			return failed.getVisibility() == View.VISIBLE;
		});
		// Only the footer reports a failed later page; the full-screen failure image stays hidden
		// and the 10 rows already shown are kept.
		assertEquals(View.GONE, a.findViewById(R.id.loading_faild_img).getVisibility());
		assertEquals(10, rows(a).getCount());
		System.setProperty("logistics.server", server.base());
		click(failed, R.id.xlistview_footer_content_faild);
		await(() -> rows(a).getCount() == 12);
	}

	@Test
	public void noCommentsShowTheEmptyText() {
		MoreCommentActivity a = FindCarTest.comments("2", "5", "");
		await(() -> a.findViewById(R.id.no_comment_txt).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.ptr_frame).getVisibility());
	}

	@Test
	public void commonLogisticsNeedALogin() {
		CommonLogisticsActivity a = Robolectric.buildActivity(CommonLogisticsActivity.class).setup().get();
		// Read straight after setup without awaiting, so the login check runs while the screen is
		// created, before any request.
		assertEquals("用户未登录,请先登录！", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, rows(a).getCount());
		// A null from started means no RushDeliveryActivity was opened.
		assertNull(started(a, RushDeliveryActivity.class));
	}
}
