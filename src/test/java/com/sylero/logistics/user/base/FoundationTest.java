/*
 * Tests library pieces through one small host screen, Host, built on BaseActivity. The pieces are
 * view and click injection, the digest and file names, object storage, preferences, time
 * differences, the list footer's states and scroll loading, and the loading view's retry. Each
 * test builds its own Host or widget with Robolectric and checks visible state, counters or
 * returned values. The footer and loading-view tests count listener calls with one-element arrays,
 * because the anonymous listeners cannot change a local int.
 */
package com.sylero.logistics.user.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvabex.lib.annotation.view.ViewInject;
import com.dorvabex.lib.utils.FileNameUtils;
import com.dorvabex.lib.utils.ObjectStorageUtils;
import com.dorvabex.lib.utils.SpUtils;
import com.dorvabex.lib.utils.TimeUtils;
import com.dorvabex.lib.widget.XListViewFooter;
import com.dorvabex.lib.widget.XLoadingView;
import com.sylero.logistics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The library rules every screen rests on: annotation injection and click wiring, the token digest and
 * stored-object names, preferences with typed defaults, the time difference, footer states with scroll
 * loading, and the loading view's retry.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

  /** A screen built like the app's: BaseActivity injects after setContentView. */
  public static class Host extends BaseActivity {
    /**
     * The click attribute names a public method on this class that takes a View. Tapping the view
     * must call it with the tapped view.
     */
    @ViewInject(id = R.id.dialog_confirm, click = "confirmClick")
    public View confirm;
    /**
     * A private field that is still filled by injection. It has no click attribute, so it gets no
     * listener.
     */
    @ViewInject(id = R.id.dialog_msg_txt)
    private TextView msg;
    final List<View> clicked = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Injection happens inside setContentView, so the annotated fields are filled only after
      // this call.
      setContentView(R.layout.cancel_order_dialog);
    }

    public void confirmClick(View v) {
      clicked.add(v);
    }
  }

  private Host host() {
    return Robolectric.buildActivity(Host.class).setup().get();
  }

  @Test
  public void annotatedFieldsGetTheirViewsAndClickCallsTheNamedMethod() {
    Host host = host();
    assertSame(host.findViewById(R.id.dialog_confirm), host.confirm);
    assertSame(host.findViewById(R.id.dialog_msg_txt), host.msg);
    // No click attribute means no click listener.
    assertFalse(host.msg.hasOnClickListeners());
    host.confirm.performClick();
    assertEquals(1, host.clicked.size());
    assertSame(host.confirm, host.clicked.get(0));
    // BaseActivity sets its context field to the activity itself.
    assertSame(host, host.context);
  }

  @Test
  public void tokenDigestIsLowerHexMd5OfUtf8AndFileNamesAreStableAndSafe() {
    assertEquals("900150983cd24fb0d6963f7d28e17f72", FileNameUtils.encrypt("abc"));
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", FileNameUtils.encrypt(""));
    // "中" is e4 b8 ad in UTF-8
    assertEquals("aed1dfbc31703955e64806b799b67645", FileNameUtils.encrypt("中"));
    // The same input must give the same name, different inputs must give different names, and the
    // name must not contain the raw input.
    String name = FileNameUtils.getFileName("13800138000");
    assertEquals(name, FileNameUtils.getFileName("13800138000"));
    assertNotEquals(name, FileNameUtils.getFileName("13800138001"));
    assertFalse(name.contains("13800138000"));
    // Slashes and colons in the input still yield a name made only of letters, digits and
    // underscores, which keeps it usable as a file name.
    assertTrue(FileNameUtils.getFileName("a/b:c").matches("[A-Za-z0-9_]+"));
  }

  @Test
  public void storedObjectsComeBackAndMissingOnesAreNull() {
    Host host = host();
    String name = FileNameUtils.getFileName("13800138000");
    // Reading a name that was never saved returns null and does not throw.
    assertNull(ObjectStorageUtils.readObject(host, name));
    ArrayList<String> value = new ArrayList<String>();
    value.add("user");
    assertTrue(ObjectStorageUtils.saveObject(host, value, name));
    assertEquals(value, ObjectStorageUtils.readObject(host, name));
    // A different key has nothing stored, so the read returns null.
    assertNull(ObjectStorageUtils.readObject(host, FileNameUtils.getFileName("other")));
  }

  @Test
  public void preferencesGiveTypedDefaultsUntilPutThenTheStoredValue() {
    Host host = host();
    // Before any put, get returns the default passed in, with the default's type: true, "", 0 or
    // false.
    boolean first = SpUtils.get(host, "share_data", "sp_key_loadfirst", true);
    assertTrue(first);
    assertEquals("", SpUtils.get(host, "share_data", "sp_key_phone_num", ""));
    assertEquals(Integer.valueOf(0), SpUtils.get(host, "share_data", "sp_key_user_flag", 0));
    assertFalse(SpUtils.getBoolean(host, "share_data", "sp_key_close_tone", false));

    SpUtils.put(host, "share_data", "sp_key_loadfirst", false);
    SpUtils.put(host, "share_data", "sp_key_phone_num", "13800138000");
    SpUtils.put(host, "share_data", "sp_key_user_flag", 2);
    SpUtils.put(host, "share_data", "sp_key_close_tone", true);
    // After a put, the stored value wins over the default, whatever the default is.
    assertFalse((Boolean) SpUtils.get(host, "share_data", "sp_key_loadfirst", true));
    assertEquals("13800138000", SpUtils.get(host, "share_data", "sp_key_phone_num", ""));
    assertEquals(Integer.valueOf(2), SpUtils.get(host, "share_data", "sp_key_user_flag", 0));
    assertTrue(SpUtils.getBoolean(host, "share_data", "sp_key_close_tone", false));
    // another file keeps its own values
    assertEquals("", SpUtils.get(host, "other", "sp_key_phone_num", ""));
  }

  @Test
  public void timeDifferenceIsDaysHoursMinutesOfEndMinusStart() {
    Date start = TimeUtils.parseDate("2020-01-05 10:00", "yyyy-MM-dd HH:mm");
    Date end = TimeUtils.parseDate("2020-01-07 13:45", "yyyy-MM-dd HH:mm");
    // From 2020-01-05 10:00 to 2020-01-07 13:45 is 2 days, then 3 h, then 45 min, so the result is
    // {2, 3, 45}.
    assertArrayEquals(new long[] {2, 3, 45}, TimeUtils.getTimeDifference(start, end));
    assertArrayEquals(new long[] {0, 0, 0}, TimeUtils.getTimeDifference(start, start));
    long[] past = TimeUtils.getTimeDifference(end, start);
    // With the dates swapped, each part is zero or negative.
    assertTrue(past[0] <= 0 && past[1] <= 0 && past[2] <= 0);
    // Text that does not fit the pattern parses to null.
    assertNull(TimeUtils.parseDate("tomorrow", "yyyy-MM-dd"));
    assertTrue(TimeUtils.parseDate("2020-01-05", "yyyy-MM-dd").before(TimeUtils.parseDate("2020-01-06", "yyyy-MM-dd")));
  }

  /**
   * Returns 1 or 0 for each footer panel, in the order normal, loading, failed and finished.
   */
  private static int[] visible(XListViewFooter footer) {
    int[] ids = {R.id.xlistview_footer_content, R.id.xlistview_footer_content_load,
        R.id.xlistview_footer_content_faild, R.id.xlistview_footer_content_finish};
    int[] v = new int[4];
    for (int i = 0; i < 4; i++) {
      v[i] = footer.findViewById(ids[i]).getVisibility() == View.VISIBLE ? 1 : 0;
    }
    return v;
  }

  @Test
  public void footerShowsOneStateAndLoadsOnScrollOnlyWhenEnabledAtTheEnd() {
    XListViewFooter footer = new XListViewFooter(host());
    final int[] loads = {0};
    footer.setFooterListener(new XListViewFooter.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        loads[0]++;
      }
    });
    // Each show call leaves exactly one of the four panels visible.
    footer.showFinished();
    assertArrayEquals(new int[] {0, 0, 0, 1}, visible(footer));
    footer.showFailed();
    assertArrayEquals(new int[] {0, 0, 1, 0}, visible(footer));

    footer.showNormal();
    // The arguments are first visible item, visible count and total: 10 + 5 = 15 reaches the end,
    // but nothing loads because loading is not yet enabled.
    footer.onScroll(null, 10, 5, 15);
    assertEquals("scroll loading is off until enabled", 0, loads[0]);
    footer.enableLoadMore();
    // 0 + 5 = 5 is less than 15, so the end is not reached.
    footer.onScroll(null, 0, 5, 15);
    assertEquals("not at the end yet", 0, loads[0]);
    // 10 + 5 = 15 reaches the end, so this scroll fires onLoadMore once, sets STATE_LOADING and
    // shows the loading panel.
    footer.onScroll(null, 10, 5, 15);
    assertEquals(1, loads[0]);
    assertEquals(XListViewFooter.STATE_LOADING, footer.getState());
    assertArrayEquals(new int[] {0, 1, 0, 0}, visible(footer));
    footer.onScroll(null, 10, 5, 15);
    assertEquals("no second load while loading", 1, loads[0]);

    // Scrolling at the end loads nothing while the footer shows finished or failed.
    footer.showFinished();
    footer.onScroll(null, 10, 5, 15);
    footer.showFailed();
    footer.onScroll(null, 10, 5, 15);
    assertEquals(1, loads[0]);
    // In the failed state, only a tap on the failed panel loads again.
    footer.findViewById(R.id.xlistview_footer_content_faild).performClick();
    assertEquals("tapping the failed view loads again", 2, loads[0]);
  }

  @Test
  public void loadingViewRetryCallsItsListenerAndTheFailedPanelRetriesOnTap() {
    Host host = host();
    XLoadingView loading = new XLoadingView(host);
    TextView content = new TextView(host);
    loading.addView(content);
    final int[] retries = {0};
    // A retry with no listener set does nothing and does not throw.
    loading.retry();
    assertEquals(0, retries[0]);
    loading.setOnLoadListener(new XLoadingView.OnRetryListener() {
      @Override
      public void onRetry() {
        retries[0]++;
      }
    });
    loading.retry();
    assertEquals(1, retries[0]);

    // Switches to the content view after a delay of up to 600 ms on the looper clock.
    loading.resetLoading();
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    assertSame(content, loading.getCurrentView());

    loading.showLoading("loading");
    // Child 0 is the loading panel, and the content added above is a later child.
    assertEquals(0, loading.getDisplayedChild());
    loading.showFailed();
    View container = loading.findViewById(R.id.loading_container);
    // The container is not tappable while loading.
    assertFalse(container.hasOnClickListeners());
    // The failed image and the try-again text show only after the looper clock moves on, so these
    // checks come after the idle call.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_faild_img).getVisibility());
    assertEquals(host.getString(R.string.data_load_try),
        ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
    // A tap on the failed container calls onRetry once and puts back the text from the last
    // showLoading.
    container.performClick();
    assertEquals(2, retries[0]);
    assertEquals("loading", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
    // After the first tap the view is loading again, so a second tap does not retry.
    container.performClick();
    assertEquals("one tap, one retry", 2, retries[0]);
    // Runs any delayed work still queued so that nothing is left for a later test.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
