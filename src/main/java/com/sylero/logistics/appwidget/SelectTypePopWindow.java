/*
 * Shows a content-sized dropdown with four clickable rows, each tied to one of
 * AppConstants.companyTypes entries 0 to 3. setCurrentFlag stores a type in addr and colours that
 * row's text as selected and the other rows as unselected. A row tap does the same for its own
 * type and then dismisses. The overridden dismiss reports addr to the SelectTypeCallBack on every
 * dismissal, so the caller gets the last stored type even when no row was tapped.
 */
package com.sylero.logistics.appwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylero.logistics.R;
import com.sylero.logistics.user.appdata.AppConstants;

public class SelectTypePopWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private View mMenuView;
    private LinearLayout storageLly;
    private LinearLayout factoryLly;
    private LinearLayout companyLly;
    private LinearLayout otherLly;
    private TextView storageTxt;
    private TextView factoryTxt;
    private TextView companyTxt;
    private TextView otherTxt;
    /**
     * The last type stored by setCurrentFlag or a row tap. It is null until one of those runs, and
     * dismiss then reports null.
     */
    private String addr;

    public SelectTypePopWindow(final Activity context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.custom_select_address_type, null);
        this.setContentView(mMenuView);

        // Wraps its content rather than filling the window, so it appears as a dropdown beside the
        // anchor view.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.update();


        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);       // 实例化一个透明的ColorDrawable
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);

        storageLly = (LinearLayout) mMenuView.findViewById(R.id.storage_lly);
        factoryLly = (LinearLayout) mMenuView.findViewById(R.id.factory_lly);
        companyLly = (LinearLayout) mMenuView.findViewById(R.id.company_lly);
        otherLly = (LinearLayout) mMenuView.findViewById(R.id.other_lly);

        storageTxt = (TextView) mMenuView.findViewById(R.id.storage_txt);
        factoryTxt = (TextView) mMenuView.findViewById(R.id.factory_txt);
        companyTxt = (TextView) mMenuView.findViewById(R.id.company_txt);
        otherTxt = (TextView) mMenuView.findViewById(R.id.other_txt);

        setUpListener();
    }

    /**
     * Shows the popup below parent, offset horizontally by half the parent's layout width minus 10
     * px and 5 px down, or dismisses it when already shown. Dismissing also reports addr through
     * the callback.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2 - 10, 5);
        } else {
            this.dismiss();
        }
    }

    private void setUpListener() {
        storageLly.setOnClickListener(this);
        factoryLly.setOnClickListener(this);
        companyLly.setOnClickListener(this);
        otherLly.setOnClickListener(this);
    }

    /**
     * Any value that does not equal entries 0, 1 or 2 highlights the last row, and this includes
     * entry 3 and null. adr may be null because it is only passed to equals.
     */
    public void setCurrentFlag(String adr) {
        addr = adr;
        // All four rows are reset to c_afafaf before one is coloured c_2780cd, so exactly one row
        // is highlighted after each call.
        storageTxt.setTextColor(mContext.getResources().getColor(R.color.c_afafaf));
        factoryTxt.setTextColor(mContext.getResources().getColor(R.color.c_afafaf));
        companyTxt.setTextColor(mContext.getResources().getColor(R.color.c_afafaf));
        otherTxt.setTextColor(mContext.getResources().getColor(R.color.c_afafaf));
        if (AppConstants.companyTypes[0].equals(adr)) {
            storageTxt.setTextColor(mContext.getResources().getColor(R.color.c_2780cd));
        } else if (AppConstants.companyTypes[1].equals(adr)) {
            factoryTxt.setTextColor(mContext.getResources().getColor(R.color.c_2780cd));
        } else if (AppConstants.companyTypes[2].equals(adr)) {
            companyTxt.setTextColor(mContext.getResources().getColor(R.color.c_2780cd));
        } else {
            otherTxt.setTextColor(mContext.getResources().getColor(R.color.c_2780cd));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.storage_lly:
                addr = AppConstants.companyTypes[0];
                this.setCurrentFlag(AppConstants.companyTypes[0]);
                this.dismiss();
                break;
            case R.id.factory_lly:
                addr = AppConstants.companyTypes[1];
                this.setCurrentFlag(AppConstants.companyTypes[1]);
                this.dismiss();
                break;
            case R.id.company_lly:
                addr = AppConstants.companyTypes[2];
                this.setCurrentFlag(AppConstants.companyTypes[2]);
                this.dismiss();
                break;
            case R.id.other_lly:
                addr = AppConstants.companyTypes[3];
                this.setCurrentFlag(AppConstants.companyTypes[3]);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, including the toggle in showPopupWindow. setCallback must
        // therefore be called before the popup can close, since the callback is invoked without a
        // null check.
        callback.returnAddr(addr);
        super.dismiss();
    }

    /**
     * Receives the stored type, which is null if neither setCurrentFlag nor a row tap has run.
     */
    public static interface SelectTypeCallBack {
        void returnAddr(String addr);
    }

    private SelectTypeCallBack callback;

    public SelectTypeCallBack getCallback() {
        return callback;
    }

    public void setCallback(SelectTypeCallBack callback) {
        this.callback = callback;
    }
}
