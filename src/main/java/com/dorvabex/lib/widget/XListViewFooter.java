/*
 * A footer view for a list that has a "load more" step, driven by four display states. Normal
 * shows a tap prompt; loading shows progress and fires the listener; failed offers a retry tap;
 * finished shows an end marker. The owner forwards its list's scroll callbacks to onScroll, which
 * starts loading when the end of the list is reached and loading is enabled. The owner then sets
 * the outcome by calling showNormal, showFailed or showFinished. Collapsing the footer changes its
 * height, not its state.
 */
package com.dorvabex.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dorvabex.lib.R;

/**
 * 显示加载更多的脚部View
 */
public class XListViewFooter extends LinearLayout {

  private Context context;
  private View contentView;
  private View loadingView;
  private View failedView;
  private View finishedView;

  /**
   * The show methods each display exactly one of the four child views, and the matching constant
   * records which one is on screen.
   */
  public static final int STATE_NORMAL = 0;
  public static final int STATE_LOADING = 1;
  public static final int STATE_FAILED = 2;
  public static final int STATE_FINISHED = 3;
  
  
  
  private LinearLayout footerLayout;
  private int state = STATE_NORMAL;
  private OnLoadMoreListener listener;
  /**
   * This starts false, so onScroll does nothing until enableLoadMore is called.
   */
  private boolean loadEnabled = false;

  public XListViewFooter(Context context) {
    super(context);
    init(context);
  }

  public XListViewFooter(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.context = context;

    // The layout is inflated with no parent, so its layout params are set after addView.
    footerLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.widget_xlistview_footer, null);
    
    addView(footerLayout);
    footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
    contentView = footerLayout.findViewById(R.id.xlistview_footer_content);
    // Tapping shows the loading view, which calls onLoadMore.
    contentView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        showLoading();
      }
    });


    loadingView = footerLayout.findViewById(R.id.xlistview_footer_content_load);


    failedView = footerLayout.findViewById(R.id.xlistview_footer_content_faild);
    // A tap on the failed view calls onLoadMore directly, without switching to the loading view,
    // so state stays STATE_FAILED until the owner changes it.
    failedView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onLoadMore();
        }
      }
    });
    
    
    finishedView = footerLayout.findViewById(R.id.xlistview_footer_content_finish);
    
  }

  /**
   * 打开加载更多功能
   */
  public void enableLoadMore() {
      // This does not restore the height that disableLoadMore set to zero, so call showFooter as
      // well when re-enabling.
      loadEnabled = true;
  }
  
  /**
   * 关闭加载更多功能
   */
  public void disableLoadMore() {
      loadEnabled = false;
      hideFooter();
  }



  public int getState() {
    return state;
  }


  /**
   * 显示正常处于 '轻触进行' 按钮貌
   */
  public void showNormal() {
    state = STATE_NORMAL;
    contentView.setVisibility(VISIBLE);
    loadingView.setVisibility(GONE);
    failedView.setVisibility(GONE);
    finishedView.setVisibility(GONE);
  }

  
  public void showLoading() {
    state = STATE_LOADING;
    contentView.setVisibility(GONE);
    loadingView.setVisibility(VISIBLE);
    failedView.setVisibility(GONE);
    finishedView.setVisibility(GONE);
    // The listener fires after the state and views change, so it already sees STATE_LOADING from
    // getState.
    if (listener != null) {
        listener.onLoadMore();
      }
  }
  
  public void showFailed() {
    state = STATE_FAILED;
    contentView.setVisibility(GONE);
    loadingView.setVisibility(GONE);
    failedView.setVisibility(VISIBLE);
    finishedView.setVisibility(GONE);
  }
  public void showFinished() {
    state = STATE_FINISHED;
    contentView.setVisibility(GONE);
    loadingView.setVisibility(GONE);
    failedView.setVisibility(GONE);
    finishedView.setVisibility(VISIBLE);
  }

  /**
   * 隐藏脚部
   */
  public void hideFooter() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
    // A height of 0 collapses the footer while it stays attached, and the current state is kept.
    layoutParams.height = 0;
    footerLayout.setLayoutParams(layoutParams);
    footerLayout.invalidate();
  }

  /**
   * 显示出脚部
   */
  public void showFooter() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerLayout.getLayoutParams();
    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    footerLayout.setLayoutParams(layoutParams);
    footerLayout.invalidate();
  }

  public void setFooterListener(OnLoadMoreListener footerListener) {
    this.listener = footerListener;
  }
  
  
  /**
   * 对界面的ListView滚动时进行判断 当listview滚动到低端时进行判别，如可以进行加载更多则进行加载更多操作
   * 
   * @see #showLoading()
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
      // The test fires when the last visible position reaches the item count. For example, first
      // 10 plus 5 visible is 15, which is at least total 15. Of the four states only STATE_NORMAL
      // passes. showLoading then switches to STATE_LOADING, so later scroll events do not refire
      // until the owner calls showNormal.
      if (firstVisibleItem + visibleItemCount >= totalItemCount && loadEnabled && state != STATE_LOADING && state != STATE_FAILED && state != STATE_FINISHED) {
          showLoading();
      }
  }

  public interface OnLoadMoreListener {
    public void onLoadMore();
  }
}
