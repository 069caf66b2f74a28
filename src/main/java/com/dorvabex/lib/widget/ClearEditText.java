/*
 * Shows a clear icon at the right of the field only while it has focus and text, and empties the
 * text when a touch ends on that icon. The focus and text listeners both recompute whether the
 * icon is shown.
 */
package com.dorvabex.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

  private Drawable clearDrawable;

  public ClearEditText(Context context) {
    this(context, null);
  }

  public ClearEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Index 2 is the right drawable. One set in the layout is reused; otherwise a system icon is
    // used.
    clearDrawable = getCompoundDrawables()[2];
    if (clearDrawable == null) {
      clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    }
    // setCompoundDrawables keeps the drawable's own bounds, so they must be set here.
    clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
    setClearIconVisible(false);
    // The view registers itself, and a listener set later with setOnFocusChangeListener replaces
    // it.
    setOnFocusChangeListener(this);
    addTextChangedListener(this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The hit area lies between the text area and the right padding. With width 500, padding 10, a
    // 48 px icon and no drawable padding, x runs from 442 to 490.
    if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
        && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
      setText("");
    }
    // super still runs, so normal touch handling goes on after clearing.
    return super.onTouchEvent(event);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    setClearIconVisible(hasFocus && getText().length() > 0);
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int count, int after) {
    setClearIconVisible(hasFocus() && s.length() > 0);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  private void setClearIconVisible(boolean visible) {
    Drawable[] d = getCompoundDrawables();
    setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
  }
}
