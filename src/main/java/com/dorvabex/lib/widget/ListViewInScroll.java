/*
 * Makes a ListView measure all of its items, so a scrolling parent scrolls it as one block.
 */
package com.dorvabex.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：高度撑满全部内容，不自己滚动
 */
public class ListViewInScroll extends ListView {

  public ListViewInScroll(Context context) {
    super(context);
  }

  public ListViewInScroll(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // AT_MOST with a huge size lets it take its full content height. The shift keeps the size
    // within the 30 size bits of a MeasureSpec.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
