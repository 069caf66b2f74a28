/*
 * A six-page swipeable guide whose pager serves the prebuilt fragments from guideFragments, with a
 * circle indicator and an open button that appears only on the last page. Tapping the button
 * starts the main screen and closes the guide.
 */
package com.sylero.logistics.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;
import com.sylero.logistics.R;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.fragment.GuideFragment;

/**
 * App引导页
 */
public class GuideActivity extends BaseActivity {
	/**
	 * The six guide pages, built for each instance of this screen.
	 */
	private final Fragment[] guideFragments = { new GuideFragment(R.drawable.guide_1),
			new GuideFragment(R.drawable.guide_2), new GuideFragment(R.drawable.guide_3), new GuideFragment(R.drawable.guide_4),
			new GuideFragment(R.drawable.guide_5), new GuideFragment(R.drawable.guide_6) };

	@ViewInject(id = R.id.open_iv, click = "openClickEvent")
	private ImageView openButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int i) {
				// Only the last page, index 5 for six fragments, shows the open button; swiping
				// back hides it again.
				if (i == guideFragments.length - 1) {
					openButton.setVisibility(View.VISIBLE);
				} else {
					openButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void openClickEvent(View v) {
		startActivity(new Intent(context, MainActivity.class));
		// Finishing the guide means Back from the main screen does not return here.
		finish();
	}

	class GuidePagerAdapter extends FragmentPagerAdapter {
		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// The same fragment instances are returned for each position, so the position must
			// stay within 0 to 5.
			return guideFragments[i];
		}

		@Override
		public int getCount() {
			return guideFragments.length;
		}
	}
}
