package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylero.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void openButtonShowsOnTheLastPageOnlyAndOpensHome() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		View open = guide.findViewById(R.id.open_iv);
		// Six guide pages. Only the last one, index 5, shows the open button.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.GONE, open.getVisibility());
		pager.setCurrentItem(5);
		assertEquals(View.VISIBLE, open.getVisibility());
		// Going back one page hides the button again.
		pager.setCurrentItem(4);
		assertEquals(View.GONE, open.getVisibility());
		pager.setCurrentItem(5);

		open.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, guide.isFinishing());
	}

	/** Recreated from its saved state (as after a rotation or process death), the guide shows its pages again. */
	@Test
	public void recreatedGuideShowsItsPages() {
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		// the served support library's state saving throws for a page whose user-visible hint is off
		// (an off-screen page) and whose state is empty: all pages are marked visible to get past it
		for (int i = 0; i < 2; i++) {
			// The pager tags its fragments "android:switcher:<pager id>:<position>". Only pages 0
			// and 1 are looked up, so a fragment missing under either tag fails here with a
			// NullPointerException.
			controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i)
					.setUserVisibleHint(true);
		}
		controller.recreate();
		GuideActivity guide = controller.get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// The recreated guide starts on its first page, and that page shows guide_1.
		assertEquals(0, pager.getCurrentItem());
		ViewGroup page = (ViewGroup) guide.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals(R.drawable.guide_1, shadowOf(((ImageView) page.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}
}
