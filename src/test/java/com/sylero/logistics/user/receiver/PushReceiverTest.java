/*
 * Sends push broadcasts shaped like the push service's and checks what the app does with each
 * messageType. The app stores messages per user in MessageDao and in static lists in AppConstants,
 * lights red dots on open screens, updates a waiting order's count, plays a tone, or ends the
 * session. Setup resets the static message cache, signs in user id 7 and counts each MediaPlayer
 * created as a played tone. Open screens are built before pushing so that the test can see their
 * views change.
 */
package com.sylero.logistics.user.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvabex.lib.utils.SpUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.activity.LoginActivity;
import com.sylero.logistics.user.activity.MainActivity;
import com.sylero.logistics.user.activity.PersonalCenterActivity;
import com.sylero.logistics.user.activity.WaitOrderReceivingActivity;
import com.sylero.logistics.user.api.JsonUtils;
import com.sylero.logistics.user.api.MessageCache;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.MessageBean;
import com.sylero.logistics.user.bean.User;
import com.sylero.logistics.user.db.dao.MessageDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private Application app;
	private int tones;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		MessageCache.clearMessageCache();
		// User id 7 is the key that the DAO queries below use for stored messages.
		AppConstants.currentUser = (User) JsonUtils.fromJson("{\"id\":7,\"phoneNumber\":\"13800138000\"}", User.class);
		// the phone's notification sound, which the tone plays
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
		// Counts each MediaPlayer created as one tone, so tests compare the counter before and
		// after a push.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones++);
	}

	/** Sends what the push service sends for a message. */
	private void push(String payload) {
		// Action 10001 marks a message with a payload. Idling afterwards delivers the broadcast to
		// the receiver on the main thread.
		Intent intent = new Intent("com.igexin.sdk.action.YOUR_PUSH_APPID").setPackage(app.getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("taskid", "t1");
		intent.putExtra("messageid", "m1");
		intent.putExtra("payload", payload.getBytes());
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushSetUpHandsTheClientIdToTheApp() {
		AppConstants.clientId = null;
		// Runs the broadcast the app queued at setup. The test expects action 10002 and reads the
		// client id from its extra.
		shadowOf(Looper.getMainLooper()).idle();
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("YOUR_PUSH_APPID", AppConstants.pushAppId);
		assertEquals(10002, sent.getIntExtra("action", 0));
		assertEquals(sent.getStringExtra("clientid"), AppConstants.clientId);
	}

	@Test
	public void quoteMessageIsStoredAndLightsTheDotsAndCountsForItsOrder() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// A waiting screen for order 42, so a quote for that order must change its count.
		WaitOrderReceivingActivity waiting = Robolectric.buildActivity(WaitOrderReceivingActivity.class,
				new Intent(app, WaitOrderReceivingActivity.class).putExtra("ORDER_ID", "42")).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.wait_msg_red_point_img).getVisibility());
		int before = tones;

		push("{\"messageType\":0,\"content\":{\"orderId\":\"42\"}}");

		// Looks up user 7's stored messages of type 0, the same type as messageType in the
		// payload.
		List<MessageBean> stored = new MessageDao(app).queryByUuidAndType(7, 0);
		assertEquals(1, stored.size());
		assertEquals("42", stored.get(0).getOrderId());
		assertEquals(1, AppConstants.quoteMessages.size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.wait_msg_red_point_img).getVisibility());
		assertEquals(View.VISIBLE, personal.findViewById(R.id.msg_red_point_img).getVisibility());
		assertEquals("1", ((TextView) waiting.findViewById(R.id.search_num_txt)).getText().toString());
		// Exactly one new tone was played for this message.
		assertEquals(before + 1, tones);

		push("{\"messageType\":0,\"content\":{\"orderId\":\"43\"}}");
		// A quote for a different order leaves order 42's count at 1.
		assertEquals("1", ((TextView) waiting.findViewById(R.id.search_num_txt)).getText().toString());
	}

	@Test
	public void noToneWhenTurnedOffAndNothingStoredWithoutAUser() {
		SpUtils.put(app, "share_data", "sp_key_close_tone", true);
		// With the tone turned off and no user signed in, the push must neither play a tone nor
		// store anything.
		AppConstants.currentUser = null;
		int before = tones;
		push("{\"messageType\":0,\"content\":{\"orderId\":\"42\"}}");
		assertEquals(before, tones);
		assertTrue(AppConstants.messages.isEmpty());
		assertTrue(new MessageDao(app).queryByUuidAndType(7, 0).isEmpty());
	}

	@Test
	public void logoutMessagesEndTheSession() {
		SpUtils.put(app, "share_data", "sp_key_login_flag", true);
		// Type 8 carries a remark. The app shows it as a toast, clears the user and the login
		// flag, and opens the login screen.
		push("{\"messageType\":8,\"content\":{\"remark\":\"账号已停用\"}}");
		assertNull(AppConstants.currentUser);
		assertFalse(SpUtils.get(app, "share_data", "sp_key_login_flag", true));
		assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// another device: acted on without a logged-in user
		push("{\"messageType\":3}");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesAtLoginAreRefilledForThatUserAndClearedAtLogout() {
		push("{\"messageType\":1,\"content\":{\"orderId\":\"5\",\"expectedDate\":\"2026-12-20\",\"reason\":\"堵车\"}}");
		push("{\"messageType\":2,\"content\":{\"orderId\":\"6\"}}");
		// Clearing the memory cache and refreshing shows that the messages come back from storage
		// for user 7, not from memory.
		MessageCache.clearMessageCache();
		MessageCache.refreshMessages(app);
		assertEquals("堵车", AppConstants.delayMessages.get(0).getReason());
		assertEquals("6", AppConstants.arrivalMessages.get(0).getOrderId());

		// Switching to user 8 and refreshing leaves both lists empty, because the stored messages
		// belong to user 7.
		AppConstants.currentUser = (User) JsonUtils.fromJson("{\"id\":8}", User.class);
		MessageCache.refreshMessages(app);
		assertTrue(AppConstants.delayMessages.isEmpty());
		assertTrue(AppConstants.arrivalMessages.isEmpty());
	}
}
