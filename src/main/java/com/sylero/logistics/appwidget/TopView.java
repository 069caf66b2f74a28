/*
 * A title bar that inflates custom_view_top into itself, with a title text and an image slot and a
 * text slot on each side. setShowFlag chooses which of the four side slots are visible. The
 * setters change the title and the slots' images, text and colours. Clicks on any slot go to the
 * matching TopCallBack method.
 */
package com.sylero.logistics.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylero.logistics.R;

public class TopView extends LinearLayout implements View.OnClickListener {
    private ImageView leftImg;
    private ImageView rightImg;
    private TextView titleTxt;
    private TextView leftTxt;
    private TextView rightTxt;
    /**
     * The last mode passed to setShowFlag. It is 0 until then, but slot visibility stays as the
     * layout defines until setShowFlag is actually called.
     */
    private int showFlag = 0;
    private String textStr = "";

    /**
     * The context-and-attributes constructor is the one layout inflation calls, so this view can
     * be declared in XML. All four side slots send their clicks to onClick.
     */
    public TopView(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);
        LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_top, this);
        leftImg = (ImageView) findViewById(R.id.top_left_img);
        rightImg = (ImageView) findViewById(R.id.top_right_img);
        titleTxt = (TextView) findViewById(R.id.title_name_txt);
        leftTxt = (TextView) findViewById(R.id.top_left_txt);
        rightTxt = (TextView) findViewById(R.id.top_right_txt);
        leftImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        leftTxt.setOnClickListener(this);
        rightTxt.setOnClickListener(this);
    }

    /**
     * No work of its own is done on attach or detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Has one method per side slot, and callers implement all four even when a mode hides some of
     * them.
     */
    public static interface TopCallBack {
        public void onLeftTxtClick();

        public void onRightTxtClick();

        public void onLeftImgClik();

        public void onRightImgClick();
    }

    private TopCallBack callback;

    /**
     * Must be set before any visible slot is clicked, since onClick calls the callback without a
     * null check.
     */
    public void setCallBack(TopCallBack callback) {
        this.callback = callback;
    }

    public int getShowFlag() {
        return showFlag;
    }

    /**
     * Hides all four slots first, then shows them by mode: 0 shows both images, 1 both texts, 2
     * the left image only, and 3 the left image and the right text. Any other value falls to
     * default and leaves all four slots hidden.
     */
    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        leftTxt.setVisibility(View.GONE);
        rightTxt.setVisibility(View.GONE);
        switch (showFlag) {
            case 0:
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);
                leftTxt.setVisibility(View.GONE);
                rightTxt.setVisibility(View.GONE);
                break;
            case 1:
                leftImg.setVisibility(View.GONE);
                rightImg.setVisibility(View.GONE);
                leftTxt.setVisibility(View.VISIBLE);
                rightTxt.setVisibility(View.VISIBLE);
                break;
            case 2:
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.GONE);
                leftTxt.setVisibility(View.GONE);
                rightTxt.setVisibility(View.GONE);
                break;
            case 3:
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.GONE);
                leftTxt.setVisibility(View.GONE);
                rightTxt.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public String getTextStr() {
        return textStr;
    }

    /**
     * Stores the string and shows it as the title; getTextStr returns this field rather than
     * reading the view.
     */
    public void setTextStr(String textStr) {
        this.textStr = textStr;
        titleTxt.setText(textStr);
    }

    /**
     * img is a drawable resource id, since setImageResource takes a resource id.
     */
    public void setLeftImg(int img) {
        this.leftImg.setImageResource(img);
    }

    public void setRightImg(int img) {
        this.rightImg.setImageResource(img);
    }

    public void setLeftStr(String str) {
        this.leftTxt.setText(str);
    }

    /**
     * color is an ARGB colour value, not a resource id, because setTextColor(int) takes the colour
     * itself; setRightStrColor works the same way.
     */
    public void setLeftStrColor(int color) {
        this.leftTxt.setTextColor(color);
    }

    public void setRightStr(String str) {
        this.rightTxt.setText(str);
    }

    public void setRightStrColor(int color) {
        this.rightTxt.setTextColor(color);
    }


    @Override
    public void onClick(View v) {
        // Chooses the callback method by the clicked view's id; for example, the left image calls
        // onLeftImgClik.
        switch (v.getId()) {
            case R.id.top_left_img:
                callback.onLeftImgClik();
                break;
            case R.id.top_left_txt:
                callback.onLeftTxtClick();
                break;
            case R.id.top_right_img:
                callback.onRightImgClick();
                break;
            case R.id.top_right_txt:
                callback.onRightTxtClick();
                break;
            default:
                break;
        }
    }
}
