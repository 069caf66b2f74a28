package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylero.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void openButtonShowsOnTheLastPageOnlyAndOpensHome() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		View open = guide.findViewById(R.id.open_iv);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.GONE, open.getVisibility());
		pager.setCurrentItem(5);
		assertEquals(View.VISIBLE, open.getVisibility());
		pager.setCurrentItem(4);
		assertEquals(View.GONE, open.getVisibility());
		pager.setCurrentItem(5);

		open.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, guide.isFinishing());
	}
}
