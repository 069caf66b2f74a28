/*
 * A vertical LinearLayout that throws away its children on every change and asks the adapter again
 * for visibleItems equal-weight rows around currentItem. Positions before the first item and after
 * the last are filled with empty views. Touch input turns vertical movement into whole-row steps,
 * and a short tap selects the row under the finger. Changing listeners hear only about real index
 * changes, and an observer registered with the adapter triggers a rebuild when its data changes.
 */
package com.sylero.logistics.appwidget.datewheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows visibleItems rows of its adapter with the current item in the middle.
 * A drag moves the current item by one row per row height; a tap on another row selects it, a
 * tap on the middle row calls the confirm listener.
 */
public class WheelView extends LinearLayout {

    /**
     * Called when the middle row, the current item, is tapped.
     */
    public interface ConfirmListener {
        void onClickeConfirm();
    }

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * Notification loops over a copy, so a listener can register another one during a callback.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private ConfirmListener confirmListener;
    /**
     * downY is where the gesture started. lastY moves in whole-row steps, so leftover distance
     * carries over. dragged records whether any row step happened.
     */
    private float downY;
    private float lastY;
    private boolean dragged;

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to the item, kept inside 0..count-1; the changing listeners hear of a real change.
     * Rows are not animated.
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no adapter or an empty one, the call is ignored and currentItem stays unchanged.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Example with 12 items: index 15 becomes 11 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Same index still rebuilds the rows but notifies nobody.
        if (index == currentItem) {
            rebuildItems();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /**
     * Rows drawn are 2*(count/2)+1, so a count of 4 draws 5 rows.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Moves the observer from the old adapter to the new one.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // Example with 5 visible rows and currentItem 0: i runs from -2 to 2, and the first two
        // rows are empty.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = null;
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                // convertView is always null, so the adapter builds a fresh view each time.
                item = viewAdapter.getItem(i, 0, null, this);
                item.setSelected(i == currentItem);
            } else {
                item = viewAdapter.getEmptyItem(i, 0, null, this);
            }
            // A null result still gets a blank View, so the rows stay aligned.
            if (item == null) {
                item = new View(getContext());
            }
            // Zero height with weight 1 gives every row an equal share.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private int rowHeight() {
        // Both minimums avoid dividing by zero before layout. Example: 250 px with 5 rows gives
        // 50.
        return Math.max(1, getHeight() / Math.max(1, getChildCount()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            // Events are consumed even when disabled, so nothing behind the wheel receives them.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving up gives positive rows, which means later items. Example: a 120 px move
                // with 50 px rows gives 2 rows, and lastY drops by 100, so the remaining 20 px
                // counts toward the next step.
                int rows = (int) ((lastY - event.getY()) / rowHeight());
                if (rows != 0) {
                    dragged = true;
                    lastY -= rows * rowHeight();
                    setCurrentItem(currentItem + rows);
                }
                break;
            case MotionEvent.ACTION_UP:
                // It counts as a tap only if no row step happened and the total movement stayed
                // under half a row.
                if (!dragged && Math.abs(event.getY() - downY) < rowHeight() / 2) {
                    int row = (int) (event.getY() / rowHeight());
                    // Example with 5 rows of 50 px: y = 160 gives row 3, so target = current + 3 -
                    // 2 = current + 1.
                    int target = currentItem + row - getChildCount() / 2;
                    if (target == currentItem) {
                        if (confirmListener != null) {
                            confirmListener.onClickeConfirm();
                        }
                    } else {
                        setCurrentItem(target);
                    }
                }
                break;
        }
        return true;
    }
}
