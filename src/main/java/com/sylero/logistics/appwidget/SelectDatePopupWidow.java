/*
 * Shows a full-screen popup with year, month and day wheels and returns the chosen date as a text
 * string. The year wheel covers five years centred on the current one and the month wheel twelve
 * entries. The day wheel has as many entries as the chosen month has days. A change on any wheel
 * runs updateDays, which rebuilds all three adapters and keeps the day within the month. Tapping
 * the OK text turns the three wheel positions into a year-month-day string, passes it to the
 * SelectDateCallBack and dismisses. The inflated layout sits inside a ViewFlipper, which starts
 * flipping when the popup is shown with showAtLocation.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylero.logistics.R;
import com.sylero.logistics.appwidget.datewheel.NumericWheelAdapter;
import com.sylero.logistics.appwidget.datewheel.OnWheelChangedListener;
import com.sylero.logistics.appwidget.datewheel.WheelView;

import java.util.Calendar;

public class SelectDatePopupWidow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private View mMenuView;

    private WheelView year;
    private WheelView month;
    private WheelView day;
    private DateNumericAdapter yearAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter dayAdapter;

    private ViewFlipper viewfipper;

    private int mCurYear = 0;
    private int mCurMonth = 0;
    private int mCurDay = 0;
    private String[] dateType;
    private LinearLayout selectDateContentLly;

    /**
     * Receives the date as year-month-day with no zero padding, for example Y-3-7 for the seventh
     * of March of year Y.
     */
    public static interface SelectDateCallBack {
        void returnDate(String date);
    }

    private SelectDateCallBack callback;

    public SelectDateCallBack getCallback() {
        return callback;
    }

    public void setCallback(SelectDateCallBack callback) {
        this.callback = callback;
    }

    /**
     * Sets up the month wheel, then the year wheel, then the day wheel, so updateDays finds
     * dateType loaded and both other wheels in place before its first run. The content is then
     * sized to the screen and wrapped in the flipper.
     */
    @SuppressWarnings("deprecation")
    public SelectDatePopupWidow(Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.custom_select_date, null);
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        year = (WheelView) mMenuView.findViewById(R.id.year);
        month = (WheelView) mMenuView.findViewById(R.id.month);
        day = (WheelView) mMenuView.findViewById(R.id.day);

        Calendar calendar = Calendar.getInstance();

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            // A scroll on any of the three wheels runs updateDays again, so moving from January to
            // February shrinks the day list and pulls a selected 31 back to 28 or 29.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };

        WheelView.ConfirmListener confirmListener = new WheelView.ConfirmListener() {
            // Confirm events from the wheels are accepted but do nothing; only the OK text returns
            // a date.
            public void onClickeConfirm() {
            }
        };

        TextView ok_txt = (TextView) mMenuView.findViewById(R.id.ok_txt);
        ok_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The year is the current year minus 2 plus the wheel index, and month and day are
                // zero-based indexes plus 1. With indexes 3, 11 and 24 this gives the year after
                // the current one followed by "-12-25".
                String date = new StringBuilder()
                        .append((Calendar.getInstance().get(Calendar.YEAR) - 2 + year.getCurrentItem())).append("-")
                        .append((month.getCurrentItem() + 1)).append("-")
                        .append((day.getCurrentItem() + 1)).toString();
                // setCallback must have been called before OK is tapped, since the callback is
                // invoked without a null check.
                callback.returnDate(date);
                dismiss();
            }
        });

        // 月
        int curYear = calendar.get(Calendar.YEAR);

        // Index 2 is the middle of the five-year range, which is the current year.
        mCurYear = 2;
        mCurMonth = calendar.get(Calendar.MONTH);
        // Calendar.DATE starts at 1 while wheel indexes start at 0, so the 15th becomes index 14.
        mCurDay = calendar.get(Calendar.DATE) - 1;

        int curMonth = calendar.get(Calendar.MONTH);
        // Entries 0, 1 and 2 of this array label the year, month and day wheels, so it needs at
        // least three entries.
        dateType = this.mContext.getResources().getStringArray(R.array.date);
        monthAdapter = new DateNumericAdapter(context, 1, 12, curMonth);
        monthAdapter.setTextType(dateType[1]);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(mCurMonth);
        month.addChangingListener(listener);
        month.setConfirmListener(confirmListener);

        // 年
        yearAdapter = new DateNumericAdapter(context, curYear - 2, curYear + 2, 3);
        yearAdapter.setTextType(dateType[0]);
        year.setViewAdapter(yearAdapter);

        year.setCurrentItem(mCurYear);
        year.addChangingListener(listener);
        year.setConfirmListener(confirmListener);

        // 日
        updateDays(year, month, day);
        // The updateDays call just above installs the day adapter so today's index can be applied
        // here. The call after this rebuilds the adapters and clamps the day with that index in
        // place.
        day.setCurrentItem(mCurDay);
        updateDays(year, month, day);
        day.addChangingListener(listener);
        day.setConfirmListener(confirmListener);


        viewfipper.addView(mMenuView);
        // 100 * 60 * 1000 ms is 6,000,000 ms, so there is one flip every 100 minutes once
        // startFlipping runs.
        viewfipper.setFlipInterval(100 * 60 * 1000);

        selectDateContentLly = (LinearLayout) mMenuView.findViewById(R.id.select_date_content_lly);
        WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);

        // The content takes 24/25 of the display width and 3/10 of its height. On a 1080 x 1920
        // display that is 1036 x 576 pixels after integer division.
        int width = wm.getDefaultDisplay().getWidth() * 24 / 25;
        int height = wm.getDefaultDisplay().getHeight() * 3 / 10;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        selectDateContentLly.setLayoutParams(lp);

        setContentView(viewfipper);
        // The empty listener makes the content area clickable, so taps inside it stop there and do
        // not reach mMenuView's dismissing listener.
        selectDateContentLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The popup fills the window, so the transparent area around the content belongs to
        // mMenuView and a tap there dismisses.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        update();

        mMenuView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dismiss();
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Flipping starts only when the popup is shown through this method.
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
    }

    /**
     * Rebuilds the year, month and day adapters from the current wheel indexes. The day index is
     * kept inside the month picked on the year and month wheels.
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        // 先设为1号, 避免设置月份时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 2
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int curYear = Calendar.getInstance().get(Calendar.YEAR);

        yearAdapter = new DateNumericAdapter(mContext, curYear - 2, curYear + 2, 3);
        yearAdapter.setTextType(dateType[0]);
        year.setViewAdapter(yearAdapter);
        // Sets the year index again on the newly installed adapter; the month wheel below does the
        // same.
        year.setCurrentItem(year.getCurrentItem());

        monthAdapter = new DateNumericAdapter(mContext, 1, 12, month.getCurrentItem());
        monthAdapter.setTextType(dateType[1]);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(month.getCurrentItem());

        // This is the length of the chosen month, for example 30 for April or 29 for February of a
        // leap year.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        dayAdapter = new DateNumericAdapter(mContext, 1, maxDays,
                calendar.get(Calendar.DAY_OF_MONTH) - 1);
        dayAdapter.setTextType(dateType[2]);
        day.setViewAdapter(dayAdapter);
        // Clamps the day index. Index 30 (the 31st) with April chosen gives min(30, 31) = 30,
        // which becomes index 29, the 30th.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);

    }

    /**
     * A wheel adapter over a numeric range that shows each item at text size 20 in the sans-serif
     * typeface.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        public DateNumericAdapter(Context context, int minValue,
                                  int maxValue, int current) {
            super(context, minValue, maxValue);
            setTextSize(20);
        }

        @Override
        protected void configureTextView(int index, int currentItem,
                                         TextView view) {
            super.configureTextView(index, currentItem, view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            return super.getItemText(index);
        }

    }

    /**
     * Dismisses the popup for any view this object is registered on as a click listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

}
