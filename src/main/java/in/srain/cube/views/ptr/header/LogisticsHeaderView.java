/*
 * Pull-to-refresh header built in code from a hidden 60×60 progress bar next to a text label, laid
 * out horizontally and centered. The PtrFrameLayout drives it through the PtrUIHandler callbacks.
 * Reset and prepare show the pull prompt, begin shows the spinner with the refreshing text, and
 * complete hides the spinner and shows the done text. While the finger is still down in the
 * prepare state, onUIPositionChange switches between the pull and release prompts as the drag
 * crosses the refresh threshold.
 */
package in.srain.cube.views.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新的头部：显示 下拉刷新 / 松开刷新 / 正在刷新 / 刷新完成
 */
public class LogisticsHeaderView extends LinearLayout implements PtrUIHandler {

  private final ProgressBar progressBar;
  private final TextView titleText;

  public LogisticsHeaderView(Context context) {
    this(context, null);
  }

  public LogisticsHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
    progressBar = new ProgressBar(context);
    progressBar.setVisibility(GONE);
    // The 60×60 size and the 16 padding are raw pixels, not dp.
    addView(progressBar, new LayoutParams(60, 60));
    titleText = new TextView(context);
    titleText.setPadding(16, 0, 0, 0);
    addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    // Called with null to set the starting text, which works because onUIReset never reads the
    // frame.
    onUIReset(null);
  }

  @Override
  public void onUIReset(PtrFrameLayout frame) {
    progressBar.setVisibility(GONE);
    titleText.setText(R.string.cube_ptr_pull_down_to_refresh);
  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame) {
    progressBar.setVisibility(GONE);
    titleText.setText(R.string.cube_ptr_pull_down_to_refresh);
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame) {
    progressBar.setVisibility(VISIBLE);
    titleText.setText(R.string.cube_ptr_refreshing);
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame) {
    progressBar.setVisibility(GONE);
    titleText.setText(R.string.cube_ptr_refresh_complete);
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    // The prompt changes only while the user is still dragging in the prepare state; once
    // released, the other callbacks set the text.
    if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
      return;
    }
    int offset = indicator.getOffsetToRefresh();
    int current = indicator.getCurrentPosY();
    int last = indicator.getLastPosY();
    // Only a crossing between the last and the current Y changes the text. With a threshold of
    // 100, going from 95 to 105 shows release, going from 105 to 95 shows pull, and going from 105
    // to 110 changes nothing. Landing exactly on 100 changes nothing until the next move.
    if (current > offset && last <= offset) {
      titleText.setText(R.string.cube_ptr_release_to_refresh);
    } else if (current < offset && last >= offset) {
      titleText.setText(R.string.cube_ptr_pull_down_to_refresh);
    }
  }
}
