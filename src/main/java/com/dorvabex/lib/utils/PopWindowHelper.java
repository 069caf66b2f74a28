/*
 * Wraps one Android PopupWindow built around a content view and keeps a second view as the default
 * anchor, so callers can show the popup either at a window position or as a drop-down below that
 * anchor. Every show path makes the window focusable just before showing it, and dismiss turns
 * focus off again, so the focus flag is on only while the popup is up.
 */
package com.dorvabex.lib.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出显示控件<br>
 */
public class PopWindowHelper {
    private PopupWindow popupWindow;

    private View dependView;

    /**
     *  初始化弹出的控件
     * @param dependView  被依赖的控件
     * @param popView      弹出的控件(内容)
     * @param width         popView的宽度
     * @param height      popView的高度
     */
    public PopWindowHelper(View dependView,View popView,int width,int height){
        this.dependView=dependView;
        popupWindow = new PopupWindow(popView,width,height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
    }
    /**
     *  显示popView
     */
    public void show(){
        // PopupWindow applies a focusability change on the next show, so the flag is set first;
        // with NO_GRAVITY and offsets 0,0 the popup goes to the top-left of the anchor's window.
        popupWindow.setFocusable(true);
        showAtLocation(dependView, Gravity.NO_GRAVITY, 0,0);
    }
    /**
     *  显示popView
     */
    public void showAtLocation(View parent,int gravity,int x,int y){
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parent,gravity,x,y);
    }

    /**
     * 在依赖的控件下方显示
     */
    public void showAsDropDown(){
        popupWindow.setFocusable(true);
        showAsDropDownAt(dependView,0,0);
    }

    /**
     * 在依赖的控件下方显示 包括偏移
     */
    public void showAsDropDownAt(View anchor, int xoff, int yoff){
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor,xoff,yoff);
    }
    /**
     * 设置mPopupWindow进出时的动画
     * @param animationStyle
     */
    public void setAnimationStyle(int animationStyle){
            popupWindow.setAnimationStyle(animationStyle);
    }


    /**
     * 关闭popView
     */
    public void dismiss(){
        popupWindow.setFocusable(false);
        popupWindow.dismiss();
    }
    /**
     * 是否显示popView
     */
    public boolean isShowing(){
        return popupWindow.isShowing();
    }
}
