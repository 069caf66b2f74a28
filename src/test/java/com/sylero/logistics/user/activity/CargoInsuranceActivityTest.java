/*
 * Tests the cargo-insurance list and its detail screen against the stub server. The single test
 * waits for the first page, drives load-more through the footer view and then pulls to refresh. It
 * checks that paging neither loses nor repeats a product by collecting distinct ids. It then
 * clicks rows to get detail intents, builds the detail activity from one, and checks the page URL.
 * Finally it checks the contact button for a product without a number and for one with a number.
 */
package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.bean.Insurance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Cargo insurance: products paged from the server, and a product's detail page. */
@RunWith(RobolectricTestRunner.class)
public class CargoInsuranceActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	@Test
	public void listPagesAndOpensADetail() throws Exception {
		CargoInsuranceActivity activity = Robolectric.buildActivity(CargoInsuranceActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list_view);
		final XLoadingView loading = (XLoadingView) activity.findViewById(R.id.xloadingview);
		// 11 is ten products plus the footer row. Displayed child 1 means the loading view has
		// switched to the list.
		await(() -> list.getAdapter().getCount() == 11 && loading.getDisplayedChild() == 1);
		// The first row is built straight from the adapter. It is reused later as the clicked
		// view.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("平安货运综合险", ((TextView) row.findViewById(R.id.insurance_name_txt)).getText().toString());
		assertEquals("简介：国内公路货运全程保障", ((TextView) row.findViewById(R.id.insurance_Intro_txt)).getText().toString());

		// a full first page leaves load-more on; the footer loads the second, short page and then stops
		final XListViewFooter footer = (XListViewFooter) list.getAdapter().getView(10, null, list);
		assertEquals(XListViewFooter.STATE_NORMAL, footer.getState());
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// 13 is twelve products plus the footer. The second page is shorter than ten, so the
		// footer ends in the finished state.
		await(() -> list.getAdapter().getCount() == 13 && footer.getState() == XListViewFooter.STATE_FINISHED);

		// a pull starts again from the first page, asked once; the end of the list then brings the second
		FindSupport.pull(activity.getWindow().getDecorView());
		// The check is "at least 13" because a page added twice would push the count higher. That
		// case is caught below by the id set, after letRepliesLand lets any late reply arrive.
		await(() -> list.getAdapter().getCount() >= 13 && footer.getState() == XListViewFooter.STATE_FINISHED);
		FindSupport.letRepliesLand();
		Set<Long> ids = new HashSet<>();
		// The loop stops before the last position, the footer, whose item is not an Insurance.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			ids.add(((Insurance) list.getAdapter().getItem(i)).getId());
		}
		// Twelve distinct ids across twelve product rows: the refresh neither dropped a product
		// nor showed one twice.
		assertEquals(12, ids.size());
		assertEquals(13, list.getAdapter().getCount());

		// the footer row opens nothing; a product row opens its detail
		list.performItemClick(footer, 12, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Position 3 is the fourth product, whose id is 4.
		list.performItemClick(row, 3, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Insurance insurance = (Insurance) intent.getSerializableExtra("CARGO_INSURANCE");
		assertEquals(4L, (long) insurance.getId());

		CargoInsuranceDetailActivity detail = Robolectric.buildActivity(CargoInsuranceDetailActivity.class, intent).setup().get();
		assertEquals("冷链货物险", ((TextView) detail.findViewById(R.id.insurance_name_txt)).getText().toString());
		String url = shadowOf((WebView) detail.findViewById(R.id.my_browser)).getLastLoadedUrl();
		// Pattern.quote makes the base URL match literally. Only the form of the last two path
		// segments is checked: digits, then word characters.
		assertTrue(url, url.matches(java.util.regex.Pattern.quote(server.base() + "/page/insurance/4/") + "\\d+/\\w+"));
		// this product has no contact number
		detail.findViewById(R.id.contact_customer_lly).performClick();
		assertEquals("暂无客服联系电话！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		// one with a mobile number dials it
		list.performItemClick(row, 0, 0);
		CargoInsuranceDetailActivity first = Robolectric.buildActivity(CargoInsuranceDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		first.findViewById(R.id.contact_customer_lly).performClick();
		assertEquals("tel:13900095511", shadowOf(first).getNextStartedActivity().getData().toString());
	}
}
