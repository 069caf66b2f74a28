/*
 * Drives the SMS-code login screen against a fresh StubServer. Each flow requests a code, reads
 * the code the server issued through lastCode, enters it, and checks four results: the toast, the
 * static current user, the stored preferences, and whether the screen finishes. Toasts are reset
 * before each action, so a wait only matches a message that the new action produced. The tests
 * also cover server error messages, the picture code that appears from the fourth request, and the
 * agreement page opened in the in-app browser.
 */
package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvabex.lib.utils.SpUtils;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.api.CaptchaManager;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.appdata.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Login by SMS code, its error codes, the picture code from the fourth request, and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// currentUser is static, so it is cleared to keep a user from an earlier test out of the
		// null checks.
		AppConstants.currentUser = null;
	}

	/**
	 * Checks the condition before each sleep, then runs up to 100 ms of main-looper time, for at
	 * most 200 rounds (about 4 s). The final assertTrue turns a timeout into a test failure;
	 * MainActivityTest reuses this helper.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private LoginActivity open(String phone) throws InterruptedException {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone_num_edt)).setText(phone);
		((CheckBox) activity.findViewById(R.id.protocol_cbx)).setChecked(true);
		return activity;
	}

	private String requestCode(LoginActivity activity, String phone) throws InterruptedException {
		// Without this reset, a success toast left from an earlier request would end the wait
		// before the new reply arrived.
		ShadowToast.reset();
		activity.findViewById(R.id.try_again_phone_code_btn).performClick();
		awaitToast("验证码发送成功");
		// Reads the code the stub issued for this phone, which is the only source of a code that
		// will pass.
		return server.lastCode(phone);
	}

	private void login(LoginActivity activity, String code) {
		((EditText) activity.findViewById(R.id.phone_code_edt)).setText(code);
		View login = activity.findViewById(R.id.login_lly);
		// Fails early if the entered code has not enabled the login button.
		assertTrue(login.isEnabled());
		ShadowToast.reset();
		login.performClick();
	}

	/** Login by the SMS code sets and stores the user and closes the screen. */
	@Test
	public void loginByCodeSetsAndStoresTheUser() throws Exception {
		LoginActivity activity = open("13800138000");
		// Before any code has been entered, the login button is disabled.
		assertFalse(activity.findViewById(R.id.login_lly).isEnabled());
		login(activity, requestCode(activity, "13800138000"));
		awaitToast("登录成功");

		assertEquals("张先生", AppConstants.currentUser.getNickName());
		assertTrue(activity.isFinishing());
		// Both values are read from the "share_data" preferences, the same keys MainActivity uses
		// for its auto-login.
		assertTrue(SpUtils.get(activity, "share_data", "sp_key_login_flag", false));
		assertEquals("13800138000", SpUtils.get(activity, "share_data", "sp_key_phone_num", ""));
		// the next visit starts with the stored phone and the agreement ticked
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.phone_num_edt)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.protocol_cbx)).isChecked());
	}

	/** A wrong code and a restricted user each get the server's message; nobody is logged in. */
	@Test
	public void wrongCodeAndRestrictedUserShowTheirMessages() throws Exception {
		LoginActivity activity = open("13800138000");
		String code = requestCode(activity, "13800138000");
		// Picks a code sure to differ from the issued one: an issued "000000" gives "111111", any
		// other gives "000000".
		login(activity, code.equals("000000") ? "111111" : "000000");
		awaitToast("短信验证码错误或已超时");
		assertNull(AppConstants.currentUser);
		assertFalse(activity.isFinishing());

		// The stub answers this second phone's login with the restricted-user message.
		LoginActivity restricted = open("13900139000");
		login(restricted, requestCode(restricted, "13900139000"));
		awaitToast("用户已被登录限制，请联系管理员");
		assertNull(AppConstants.currentUser);

		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.phone_num_edt)).setText("12345678901");
		activity.findViewById(R.id.try_again_phone_code_btn).performClick();
		// Read without awaiting, so a malformed number is rejected on the screen before any
		// request is sent.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
	}

	/** From the fourth code request a picture code is shown and must match before login is sent. */
	@Test
	public void pictureCodeRequiredFromTheFourthRequest() throws Exception {
		LoginActivity activity = open("13800138000");
		View pictureRow = activity.findViewById(R.id.local_code_lly);
		String code = null;
		// Three requests keep the picture row hidden; only the fourth, in the same screen, shows
		// it.
		for (int i = 0; i < 3; i++) {
			code = requestCode(activity, "13800138000");
			assertEquals(View.GONE, pictureRow.getVisibility());
		}
		code = requestCode(activity, "13800138000");
		assertEquals(View.VISIBLE, pictureRow.getVisibility());
		((EditText) activity.findViewById(R.id.phone_code_edt)).setText(code);
		// With the picture row showing and its field empty, a valid SMS code alone leaves login
		// disabled.
		assertFalse(activity.findViewById(R.id.login_lly).isEnabled());

		// Reads the expected picture answer from the CaptchaManager singleton; appending "x"
		// guarantees a mismatch.
		String answer = CaptchaManager.getInstance().getCode();
		EditText picture = (EditText) activity.findViewById(R.id.local_code_edt);
		picture.setText(answer + "x");
		login(activity, code);
		// Checked at once because the mismatch is caught on the screen, so no login request is
		// sent and no user is set.
		assertEquals("验证码输入不正确", ShadowToast.getTextOfLatestToast());
		assertNull(AppConstants.currentUser);

		picture.setText(answer);
		login(activity, code);
		awaitToast("登录成功");
	}

	/** The agreement link opens the web page, which loads the server's agreement page. */
	@Test
	public void agreementLinkLoadsItsPage() throws Exception {
		LoginActivity activity = open("13800138000");
		activity.findViewById(R.id.protocol_txt).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyBrowserActivity.class.getName(), intent.getComponent().getClassName());

		MyBrowserActivity browser = Robolectric.buildActivity(MyBrowserActivity.class, intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.my_browser);
		assertEquals(server.base() + "/page/agreement?type=1", shadowOf(web).getLastLoadedUrl());
		// The loaded URL must match both the literal path and ApiUrls.agreementPageUrl(1), which
		// ties the two together.
		assertEquals(ApiUrls.agreementPageUrl(1), shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The title bar's back image closes the browser screen.
		browser.findViewById(R.id.top_left_img).performClick();
		assertTrue(browser.isFinishing());
	}
}
