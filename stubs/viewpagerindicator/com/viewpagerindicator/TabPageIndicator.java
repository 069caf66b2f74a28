/*
 * Stand-in for com.viewpagerindicator.TabPageIndicator of the app maker's fork of ViewPagerIndicator,
 * which added setTabTextColorSelect/Unselect; the served 2.4.1 lacks them, so its own TabPageIndicator
 * source is left out of the build. Written from its callers (OrderListActivity): one tab per page
 * title of the pager, a tap on a tab selects its page, and the selected tab's text takes the
 * "select" colour, the others the "unselect" colour.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int selectedIndex;
    private int colorSelect = Color.BLACK;
    private int colorUnselect = Color.GRAY;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        view.setOnPageChangeListener(this);
        removeAllViews();
        // A pager with no adapter gives a NullPointerException here, unlike the library, which
        // throws IllegalStateException.
        PagerAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentItem(view.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == item);
            tab.setTextColor(i == item ? colorSelect : colorUnselect);
        }
    }

    public void setTabTextColorSelect(int color) {
        colorSelect = color;
        setCurrentItem(selectedIndex);
    }

    public void setTabTextColorUnselect(int color) {
        colorUnselect = color;
        setCurrentItem(selectedIndex);
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    /**
     * Empty here; the library forwards these to its listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
