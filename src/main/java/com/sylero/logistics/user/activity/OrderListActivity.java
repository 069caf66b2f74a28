/*
 * Hosts three order tabs (awaiting confirmation, in progress and finished) as fragments in a
 * ViewPager driven by a TabPageIndicator. The state extra chooses the tab shown first, and the
 * header's back arrow clears AppConstants.hasNewMessage before closing.
 */
package com.sylero.logistics.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.viewpagerindicator.TabPageIndicator;
import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.TopView;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.base.BaseActivity;
import com.sylero.logistics.user.fragment.OrderListFinishFragment;
import com.sylero.logistics.user.fragment.OrderListUnderWayFragment;
import com.sylero.logistics.user.fragment.OrderListWaitFragment;

public class OrderListActivity extends BaseActivity {
    /**
     * State extra from the intent, defaulting to 1. Values 1 to 3 select tabs 0 to 2, and any
     * other value leaves the pager on its first tab.
     */
    private int currentState;

    private static final String[] tabTitles = new String[]{"待确认", "进行中", "已完成"};
    /**
     * One fragment instance per tab, created with the activity and returned as-is by getItem. The
     * order of this array must match tabTitles.
     */
    private Fragment[] fragments = new Fragment[]{
            new OrderListWaitFragment(),
            new OrderListUnderWayFragment(),
            new OrderListFinishFragment(),
    };

    @ViewInject(id = R.id.pager)
    private ViewPager pager;
    @ViewInject(id = R.id.indicator)
    TabPageIndicator indicator;
    @ViewInject(id = R.id.top_view_custom)
    private TopView topView;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_order_list);

        setupTopView();

        // The adapter is set on the pager before the indicator is attached, because setViewPager
        // reads the pager's adapter to build the tabs.
        FragmentPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        indicator.setViewPager(pager);
        indicator.setTabTextColorSelect(getResources().getColor(R.color.c_009cfd));
        indicator.setTabTextColorUnselect(getResources().getColor(R.color.c_b2b2b2));

        currentState = getIntent().getIntExtra("state", 1);
        switch (currentState) {
            case 1:
                indicator.setCurrentItem(0);
                break;
            case 2:
                indicator.setCurrentItem(1);
                break;
            case 3:
                indicator.setCurrentItem(2);
                break;
        }
    }

    private void setupTopView() {
        topView.setShowFlag(2);
        topView.setTextStr("订单");
        topView.setLeftImg(R.drawable.lg_return_arrive_style);
        topView.setCallBack(new TopView.TopCallBack() {
            @Override
            public void onRightTxtClick() {

            }

            @Override
            public void onRightImgClick() {

            }

            @Override
            public void onLeftTxtClick() {

            }

            @Override
            public void onLeftImgClik() {
                // Leaving through the header's back arrow also clears the shared hasNewMessage flag
                // before finishing.
                AppConstants.hasNewMessage = false;
                OrderListActivity.this.finish();
            }
        });

    }

    class OrderPagerAdapter extends FragmentPagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index inside the three entries. Since getCount is
            // tabTitles.length, positions 0 to 2 map to themselves.
            return fragments[position % tabTitles.length];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position % tabTitles.length];
        }

        @Override
        public int getCount() {
            // The tab count comes from tabTitles, so fragments must hold at least as many entries.
            return tabTitles.length;
        }
    }
}
