package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.net.volley.toolbox.SimpleResponseLister;
import com.sylero.logistics.R;
import com.sylero.logistics.user.api.UserApi;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.User;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps shared by the find-car and find-logistics tests. */
final class FindSupport {
	private FindSupport() {
	}

	/**
	 * Logs in through the real API and waits for the reply. AppConstants.currentUser is set
	 * afterwards on the test thread, not inside the callback.
	 */
	static void login() {
		final User[] user = new User[1];
		UserApi.loginWithCid(RuntimeEnvironment.getApplication(), "13800138000", "cid", new SimpleResponseLister<BaseResponseDto<User>>() {
			@Override
			public void onSuccussResponse(BaseResponseDto<User> r) {
				user[0] = r.getContent();
			}
		});
		await(() -> user[0] != null);
		AppConstants.currentUser = user[0];
	}

	/** The list's own adapter (the footer wraps it). */
	static ListAdapter rows(Activity a) {
		ListAdapter l = ((ListView) a.findViewById(R.id.list_view)).getAdapter();
		return l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l;
	}

	static View row(Activity a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// Builds a new row view from the adapter rather than the one on screen, so it works before
		// the list is laid out.
		return list.getAdapter().getView(pos, null, list);
	}

	static void tapRow(Activity a, int pos) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// The position also serves as the row id.
		list.performItemClick(row(a, pos), pos, pos);
	}

	/**
	 * A pull on the list under this root: the screen's own PtrHandler starts the refresh. (The frame's animated
	 * autoRefresh never ends on a paused looper, whose clock stands still while idling.)
	 */
	static void pull(View root) {
		PtrFrameLayout frame = (PtrFrameLayout) root.findViewById(R.id.ptr_frame);
		try {
			// Reads the library's private handler field. If the field is renamed, the
			// ReflectiveOperationException below turns into an AssertionError.
			Field f = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
			f.setAccessible(true);
			((PtrHandler) f.get(frame)).onRefreshBegin(frame);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs what the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		return p.getContentView();
	}

	static View dialog() {
		// Throws a NullPointerException when no dialog has been shown yet.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The next screen of this class that the activity started (others are skipped). */
	static Intent started(Activity a, Class<?> screen) {
		// Takes started intents off the queue until one matches. Skipped ones are gone for later
		// calls.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Polls up to 500 rounds, 20 ms apart, which is about 10 s of wall time. Replies come in on
	 * other threads, so the test thread sleeps while the paused main looper runs whatever has been
	 * posted.
	 */
	static void await(BooleanSupplier done) {
		for (int i = 0; i < 500; i++) {
			// idle runs only tasks that are already due. Delayed ones need settle.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Gives replies still under way time to land, as a late duplicate would. */
	static void letRepliesLand() throws InterruptedException {
		// 25 rounds of 20 ms, so about half a second of wall time.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			settle();
		}
	}

	/** A finger's tap at this point of the view: down, then up 50 ms later. */
	static void fingerTap(View view, float x, float y) {
		// Both events share the same down time, as the events of one gesture must.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the loading view's delayed flips (500 ms on the main looper's clock). */
	static void settle() {
		// 600 ms covers the 500 ms delay with a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}
}
