/*
 * A two-child ViewSwitcher that shows a loading animation with a message, and can turn into a
 * failure prompt that the user taps to retry. showLoading puts child 0 on screen and starts the
 * animation. resetLoading and the failure display run on a 500 ms delay through a Handler. The
 * failure display swaps in the failed image and text and makes the container clickable. A tap
 * restores the loading text, calls the retry listener and restarts loading.
 */
package com.dorvabex.lib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorvabex.lib.R;

public class XLoadingView extends ViewSwitcher implements View.OnClickListener {

  private LinearLayout loadingContainer;
  private TextView loadingText;
  private ImageView loadingImage;
  private ImageView failedImage;

  private Handler handler;

  private String loadingMessage;
  private String loadFailedText;

  private OnRetryListener loadListener;
  private AnimationDrawable loadingAnimation;

  public XLoadingView(Context context) {
    this(context, null);
  }

  public XLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {

    inflate(getContext(), R.layout.widget_xloading, this);
    loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
    loadingText = (TextView) findViewById(R.id.loading_text);
    loadingImage = (ImageView) findViewById(R.id.loading_img);
    // The loading image's background must be an AnimationDrawable, or this cast throws.
    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
    failedImage = (ImageView) findViewById(R.id.loading_faild_img); 
    
    loadFailedText = getResources().getString(R.string.data_load_try);
    loadingMessage = getResources().getString(R.string.data_loading);

    // The no-argument Handler binds to the constructing thread's Looper, normally the UI thread,
    // so the delayed runnables touch views on that thread.
    handler = new Handler();
  }

  public void resetLoading() {
        
      // Posted runnables are never cancelled. A showLoading issued within the 500 ms is therefore
      // followed by this runnable, which stops the animation and puts child 1 on screen.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          loadingAnimation.stop();
          loadingContainer.setOnClickListener(null);
          // With two children, showNext from child 0 wraps to child 1. If child 1 is already
          // shown, nothing changes.
          flipIfDisplayed(0);
        }
      }, 500);
    }

  /**
   * 显示加载,在失败后可以重新加载
   */
  public void restartLoading() {
    showLoading(loadingMessage);
  }

  public void showLoading(String loadingMessage) {
    loadingText.setVisibility(View.VISIBLE);
    // The message is stored so that restartLoading, used by retry, shows the same text again.
    this.loadingMessage = loadingMessage;
    loadingText.setText(loadingMessage);
    loadingImage.setVisibility(View.VISIBLE);
    failedImage.setVisibility(View.GONE);
    loadingAnimation.start();
    
    // If child 1 is on screen, showNext wraps back to child 0; otherwise child 0 is already
    // displayed.
    flipIfDisplayed(1);
  }

  private boolean flipIfDisplayed(int childIndex) {
    if (getDisplayedChild() == childIndex) {
      showNext();
      return true;
    }
    return false;
  }

  public void setLoadFailedText(String loadFailedText) {
    this.loadFailedText = loadFailedText;
  }

  /**
   * 显示加载错误提示,由用户触发重新加载
   */
  public void showFailedWithText(final String loadFailedText) {

    // The failure view does not flip children; it reuses the loading container's text and images.
    // Like resetLoading, it is applied 500 ms later.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        XLoadingView.this.loadFailedText = loadFailedText;
        loadingText.setText(XLoadingView.this.loadFailedText);
        loadingContainer.setOnClickListener(XLoadingView.this);
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        failedImage.setVisibility(View.VISIBLE);
        
      }
    }, 500);
  }

  /**
   * 默认显示加载错误提示
   */
  public void showFailed() {
    showFailedWithText(loadFailedText);
  }

  @Override
  public void onClick(View v) {
    // The click listener is cleared after retry, so repeated taps before the next failure do not
    // retry again.
    loadingText.setText(loadingMessage);
    retry();
    loadingContainer.setOnClickListener(null);
  }

  /**
   * 重新加载数据
   */
  public void retry() {
    // Without a listener, a retry neither reloads nor restarts the animation. With one, the
    // listener runs before the loading view is shown again.
    if (loadListener != null) {
      loadListener.onRetry();
      restartLoading();
    }
  }

  public void setOnLoadListener(OnRetryListener listener) {
    this.loadListener = listener;
  }

  public interface OnRetryListener {

    void onRetry();
  }
}
