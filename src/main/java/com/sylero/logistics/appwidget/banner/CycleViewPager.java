/*
 * Hosts a ViewPager and a bottom-right row of dot indicators in one FrameLayout, pages through the
 * ImageViews given to setData, and can advance on a timer. In cycle mode the list starts with a
 * copy of the last page and ends with a copy of the first. onPageSelected maps these copies to
 * their real pages, and onPageScrollStateChanged jumps there without animation once scrolling
 * stops. The timer is a runnable that sends messages to the handler, and the handler advances the
 * pager and posts the runnable again. onCreateView must run before setData, setWheel or
 * setIndicatorCenter, and setCycle must be called before setData.
 */
package com.sylero.logistics.appwidget.banner;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylero.logistics.R;
import com.sylero.logistics.user.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环滚动的轮播图（在布局中以fragment放置）
 * 循环模式下views的首尾是补位的副本：最后一张在前，第一张在后
 */
public class CycleViewPager extends Fragment implements OnPageChangeListener
{
    /**
     * WHEEL makes the handler advance one page. WHEEL_WAIT only posts the runnable again.
     */
    private static final int WHEEL = 100; // 转动
    private static final int WHEEL_WAIT = 101; // 等待

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView[] indicators;
    /**
     * Starts empty so the handler returns early until setData replaces it.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<Banner> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * True while the user drags, which blocks automatic advancing.
     */
    private boolean isScrolling = false;
    /**
     * Delay in milliseconds between runnable checks.
     */
    private int time = 5000;
    /**
     * Index into imageViews, padding copies included. After a swipe settles on a copy, it holds
     * the real page instead.
     */
    private int currentPosition = 0;
    /**
     * Uptime of the last settle or automatic advance, used to hold off auto-advance after a manual
     * swipe.
     */
    private long releaseTime = 0;
    private CycleViewPagerHandler handler;

    private final Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // If the activity is gone or wheeling is off, nothing is sent, so nothing posts the
            // runnable again and the loop ends.
            if (getActivity() != null && !getActivity().isFinishing() && isWheel)
            {
                // 手动滑动后等满一个周期再自动转动
                if (SystemClock.uptimeMillis() - releaseTime > time - 500)
                {
                    // The 500 ms slack lets the regular cycle pass. An advance sets releaseTime
                    // and posts the runnable 5000 ms later, so the elapsed time is about 5000,
                    // which is above 4500.
                    handler.sendEmptyMessage(WHEEL);
                }
                else
                {
                    // A swipe was released too recently. The handler skips the advance but
                    // schedules another check one full period later.
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout layout = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        layout.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getActivity());
        indicatorLayout.setPadding(10, 10, 10, 10);
        layout.addView(indicatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // The handler is created here, so setWheel and onDestroyView depend on onCreateView having
        // run.
        handler = new CycleViewPagerHandler(getActivity())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Returning before postDelayed also stops the auto loop while there are no views.
                if (imageViews.size() == 0)
                {
                    return;
                }
                if (msg.what == WHEEL && !isScrolling)
                {
                    // The modulo wraps around. With 3 real pages plus 2 copies, position 3 goes to
                    // 4 (the first-page copy), and onPageSelected then maps it to 1. Without cycle
                    // mode and with 3 views, position 2 goes back to 0 with an animation.
                    int next = (currentPosition + 1) % imageViews.size();
                    viewPager.setCurrentItem(next, true);
                    releaseTime = SystemClock.uptimeMillis();
                }
                // Removing before posting keeps only one runnable pending.
                removeCallbacks(runnable);
                postDelayed(runnable, time);
            }
        };
        return layout;
    }

    @Override
    public void onDestroyView()
    {
        // Stops the loop and drops queued messages, so nothing touches the pager after its view is
        // gone.
        handler.removeCallbacks(runnable);
        handler.removeMessages(WHEEL);
        handler.removeMessages(WHEEL_WAIT);
        super.onDestroyView();
    }

    /**
     * 设置数据
     * 
     * @param views 显示的图片，循环模式下首尾为补位副本
     * @param list 图片对应的banner
     * @param listener 点击监听
     */
    public void setData(List<ImageView> views, List<Banner> list, ImageCycleViewListener listener)
    {
        mImageCycleViewListener = listener;
        infos = list;
        imageViews = new ArrayList<ImageView>(views);
        // The two padding copies get no dot. Math.max turns a negative count, for example one view
        // in cycle mode giving -1, into zero dots.
        int count = isCycle ? imageViews.size() - 2 : imageViews.size();
        indicators = new ImageView[Math.max(count, 0)];
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++)
        {
            indicators[i] = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(6, 0, 6, 0);
            indicatorLayout.addView(indicators[i], lp);
        }
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new ViewPagerAdapter());
        // In cycle mode, index 1 is the first real page.
        currentPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        setIndicator(0);
    }

    public void setCycle(boolean isCycle)
    {
        this.isCycle = isCycle;
    }

    public boolean isCycle()
    {
        return isCycle;
    }

    /**
     * 是否自动轮播
     */
    public void setWheel(boolean isWheel)
    {
        this.isWheel = isWheel;
        handler.removeCallbacks(runnable);
        if (isWheel)
        {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 轮播间隔（毫秒）
     */
    public void setTime(int time)
    {
        this.time = time;
    }

    /**
     * 指示器居中
     */
    public void setIndicatorCenter()
    {
        // Relies on the FrameLayout params set in onCreateView.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(lp);
    }

    private void setIndicator(int selectedPosition)
    {
        for (int i = 0; i < indicators.length; i++)
        {
            indicators[i].setBackgroundResource(i == selectedPosition ? R.drawable.banner_point_selected
                    : R.drawable.banner_point_normal);
        }
    }

    @Override
    public void onPageSelected(int page)
    {
        // Example with 5 views (3 real): page 0 maps to currentPosition 3, page 4 maps to 1, and
        // page 2 lights dot 1. The max > 1 test means at least three views are needed.
        int max = imageViews.size() - 1;
        currentPosition = page;
        int position = page;
        if (isCycle && max > 1)
        {
            // 滑到补位副本时，停下后跳到对应的真实页
            if (page == 0)
            {
                currentPosition = max - 1;
            }
            else if (page == max)
            {
                currentPosition = 1;
            }
            position = currentPosition - 1;
        }
        setIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
        {
            // Returns without clearing the flag, so auto-advance stays paused until the drag ends.
            isScrolling = true;
            return;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            releaseTime = SystemClock.uptimeMillis();
            // Performs the jump from a padding copy to the real page that onPageSelected chose.
            if (viewPager.getCurrentItem() != currentPosition)
            {
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
        // Both idle and settling clear the flag.
        isScrolling = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    private class ViewPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // The stored ImageView itself is the page, so each view must appear only once in the
            // list.
            ImageView v = imageViews.get(position);
            if (mImageCycleViewListener != null)
            {
                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses currentPosition, the page being shown, rather than the adapter
                        // position. In cycle mode, currentPosition 2 reads infos.get(1). infos
                        // needs one entry per real page.
                        int index = isCycle ? currentPosition - 1 : currentPosition;
                        mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
                    }
                });
            }
            // The view doubles as the key object, which is why isViewFromObject compares identity.
            container.addView(v);
            return v;
        }
    }

    /**
     * 轮播图点击监听
     */
    public static interface ImageCycleViewListener
    {
        /**
         * @param info 点击的banner
         * @param position 在views中的位置（循环模式下从1开始）
         * @param imageView 点击的图片
         */
        public void onImageClick(Banner info, int position, View imageView);
    }
}
