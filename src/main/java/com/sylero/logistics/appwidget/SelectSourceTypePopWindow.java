/*
 * Shows a full-screen popup with a grid of the cargo types in AppConstants.cargoTypes, with one
 * entry highlighted. Tapping a grid item only moves the highlight and stores its position in pos.
 * Tapping the OK text passes that position to the SelectTypeCallBack and dismisses, while a tap on
 * the surrounding area dismisses with no result. showPopupWindow opens or closes the popup under
 * an anchor view.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylero.logistics.R;
import com.sylero.logistics.user.adapter.SourceTypeAdapter;
import com.sylero.logistics.user.appdata.AppConstants;

public class SelectSourceTypePopWindow extends PopupWindow {
    private Activity mContext;
    private View mMenuView;
    private LinearLayout selectSourceTypeContentLly;
    private SourceTypeAdapter adpter;
    private GridView sourceTypeGridView;
    /**
     * Grid position of the highlighted type. It starts as the selectIndex given to the constructor
     * and is the value OK reports.
     */
    private int pos = 0;

    /**
     * selectIndex is the grid position highlighted when the popup opens.
     */
    public SelectSourceTypePopWindow(final Activity context, int selectIndex) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.custom_source_type, null);
        this.setContentView(mMenuView);
        selectSourceTypeContentLly = (LinearLayout) mMenuView.findViewById(R.id.select_source_type_lly);
        WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);

        // The content area is 29/30 of the display width and 9/25 of its height, for example 1044
        // x 691 on a 1080 x 1920 display after integer division.
        int width = wm.getDefaultDisplay().getWidth() * 29 / 30;
        int height = wm.getDefaultDisplay().getHeight() * 9 / 25;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        selectSourceTypeContentLly.setLayoutParams(lp);

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);       // 实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(dw);
        // The empty listener makes the content clickable, so taps inside it do not reach
        // mMenuView's dismissing listener.
        selectSourceTypeContentLly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        sourceTypeGridView = (GridView) mMenuView.findViewById(R.id.source_type_gridview);
        adpter = new SourceTypeAdapter(mContext, AppConstants.cargoTypes);
        pos = selectIndex;
        adpter.setSelectedPosition(pos);
        sourceTypeGridView.setAdapter(adpter);
        sourceTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlight moves here; nothing goes to the callback until OK is tapped.
                SelectSourceTypePopWindow.this.pos = position;
                adpter.setSelectedPosition(SelectSourceTypePopWindow.this.pos);
                adpter.notifyDataSetChanged();
            }
        });
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView ok_txt = (TextView) mMenuView.findViewById(R.id.ok_txt);
        ok_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallback must have been called first, since the callback is invoked without a
                // null check.
                callback.returnType(SelectSourceTypePopWindow.this.pos);
                dismiss();
            }
        });
    }

    /**
     * Shows the popup below parent when hidden and dismisses it when shown. The x offset is half
     * the parent's layout width minus 10, so a width of 200 gives 90. For MATCH_PARENT (-1),
     * integer division gives 0 and the offset is -10.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2 - 10, 5);
        } else {
            this.dismiss();
        }
    }


    /**
     * Receives the grid position chosen, which matches the order of AppConstants.cargoTypes passed
     * to the adapter.
     */
    public static interface SelectTypeCallBack {
        void returnType(int type);
    }

    private SelectTypeCallBack callback;

    public SelectTypeCallBack getCallback() {
        return callback;
    }

    public void setCallback(SelectTypeCallBack callback) {
        this.callback = callback;
    }

}
