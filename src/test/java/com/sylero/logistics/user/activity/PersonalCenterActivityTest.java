/*
 * Checks the personal centre, profile editing and settings screens as Robolectric activities
 * against a StubServer, with the logged-in user taken straight from the server. post sends a
 * form-encoded POST to a server operation and parses the JSON reply, and login uses it to fetch
 * the user record that the tests place in AppConstants.currentUser. click both clicks a view and
 * returns the intent it started, consuming it. Waiting on asynchronous replies and toasts is
 * borrowed from LoginActivityTest.
 */
package com.sylero.logistics.user.activity;

import static com.sylero.logistics.user.activity.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvabex.lib.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.ApiUrls;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Personal centre, profile editing and settings of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Started before each test; the user for 13800138000 is fetched over HTTP and made current
		// before any screen is built.
		server = StubServer.start();
		AppConstants.currentUser = login("13800138000");
	}

	/** The server's user record for this phone, as the app's auto-login receives it. */
	private User login(String phone) throws Exception {
		// The reply's content member holds the user object; cid-1 is the same client id used when
		// a restart is simulated.
		return new Gson().fromJson(post("loginWithCid", "phoneNumber=" + phone + "&cid=cid-1").get("content"), User.class);
	}

	private JsonObject post(String op, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/" + op).openConnection();
		// setDoOutput(true) makes HttpURLConnection send a POST with the form as its body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply is read as UTF-8 and must be a JSON object; an HTTP error status makes
		// getInputStream throw.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null if the click started nothing; each call consumes the intent it returns, so
		// intents are checked one click at a time.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The centre shows nick, phone and the avatar from the server, and links to its screens. */
	@Test
	public void personalCentreShowsTheUserAndLinksOn() throws Exception {
		final PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertEquals("张先生", text(activity, R.id.nickname_txt));
		assertEquals("13800138000", text(activity, R.id.driver_phone_txt));
		// The avatar arrives from the server asynchronously, so its drawable is awaited.
		await(() -> ((ImageView) activity.findViewById(R.id.user_head_pic_img)).getDrawable() != null);

		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.personal_info_lly).performClick();
		// Personal info opens for result with request code 1; the order list opens on state 1, its
		// waiting tab.
		ShadowActivity.IntentForResult info = shadow.getNextStartedActivityForResult();
		assertEquals(PersonalInfoActivity.class.getName(), info.intent.getComponent().getClassName());
		assertEquals(1, info.requestCode);
		Intent orders = click(activity, R.id.order_list_details_rly);
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("state", 0));
		assertEquals(CommonLogisticsActivity.class.getName(), click(activity, R.id.common_logistics_rly).getComponent().getClassName());
		assertEquals(CommonAddressActivity.class.getName(), click(activity, R.id.common_address_rly).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(activity, R.id.setting_rly).getComponent().getClassName());
	}

	/** Nick (1 to 10 characters), company and avatar are edited, saved on the server and seen after a restart. */
	@Test
	public void profileEditsAreSavedAndSeenAfterRestart() throws Exception {
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("13800138000", text(info, R.id.phone_num_txt));
		assertEquals("上海鸿运贸易有限公司", text(info, R.id.personal_company_name_txt));

		Intent edit = click(info, R.id.personal_nick_rly);
		assertEquals("张先生", edit.getStringExtra("PERSON_NICK"));
		PersonalNickActivity nick = Robolectric.buildActivity(PersonalNickActivity.class, edit).setup().get();
		EditText field = (EditText) nick.findViewById(R.id.nick_cet);
		// Eleven characters, one over the limit of 10: saving toasts and the screen stays open;
		// three characters then save and finish with result code 2.
		field.setText("一二三四五六七八九十一");
		nick.findViewById(R.id.top_right_txt).performClick();
		assertEquals("昵称长度为1至10个！", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		field.setText("王老板");
		nick.findViewById(R.id.top_right_txt).performClick();
		assertTrue(nick.isFinishing());
		assertEquals(2, shadowOf(nick).getResultCode());
		// Each activity here is built on its own, so results are handed across with receiveResult.
		shadowOf(info).receiveResult(edit, 2, shadowOf(nick).getResultIntent());

		Intent company = click(info, R.id.personal_company_name_rly);
		// The company editor opens with PERSON_MODIFY_TYPE 2; its result, code 17 with
		// PERSON_COMPANY_NAME, is given without building that screen.
		assertEquals(2, company.getIntExtra("PERSON_MODIFY_TYPE", 0));
		shadowOf(info).receiveResult(company, 17, new Intent().putExtra("PERSON_COMPANY_NAME", "王氏物流"));
		assertEquals("王老板", text(info, R.id.personal_nick_txt));

		// the avatar comes from the picker: a picture from the gallery, cropped to 200 x 200
		File picture = new File(info.getCacheDir(), "gallery.png");
		// Copies a server image into the cache directory so the picker result can point at a real
		// file Uri.
		Files.write(picture.toPath(), new URL(server.base() + "/img/user1.png").openStream().readAllBytes());
		Intent pick = click(info, R.id.select_head_pic);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Clearing earlier toasts lets awaitToast see only the save result.
		ShadowToast.reset();
		// Back sends the pending changes to the server and the screen finishes once the success
		// toast appears.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LoginActivityTest.awaitToast("修改成功！");
		assertTrue(info.isFinishing());
		assertEquals("王老板", AppConstants.currentUser.getNickName());
		String logo = AppConstants.currentUser.getLogoUrl();
		// The uploaded avatar gets a server URL under /img/up/.
		assertTrue(logo.startsWith(server.base() + "/img/up/"));

		// restart: the home screen logs in again with the saved phone and the profile shows the saved values
		AppConstants.currentUser = null;
		// A client id and the stored login flag let MainActivity log in again by itself and refill
		// AppConstants.currentUser.
		AppConstants.clientId = "cid-1";
		SpUtils.put(RuntimeEnvironment.getApplication(), "share_data", "sp_key_login_flag", true);
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> AppConstants.currentUser != null);
		assertEquals(logo, AppConstants.currentUser.getLogoUrl());
		PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("王老板", text(again, R.id.personal_nick_txt));
		assertEquals("王氏物流", text(again, R.id.personal_company_name_txt));
		// The company address was never edited and comes from the server record.
		assertEquals("上海市黄浦区南京东路100号", text(again, R.id.personal_company_address_txt));
	}

	/** A new user without a logo: a changed company name is saved, the default picture becoming the logo. */
	@Test
	public void profileWithoutLogoIsSavedWithTheDefaultPicture() throws Exception {
		post("sendVerifyCode", "phoneNumber=13600000001");
		// Login by verification code brings in the new user; the code is read back with
		// server.lastCode.
		post("loginByCode", "phoneNumber=13600000001&cid=cid-1&code=" + server.lastCode("13600000001"));
		AppConstants.currentUser = login("13600000001");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// With no logo URL a default picture is still drawn.
		assertNotNull(((ImageView) info.findViewById(R.id.user_head_pic_img)).getDrawable());
		Intent company = click(info, R.id.personal_company_name_rly);
		shadowOf(info).receiveResult(company, 17, new Intent().putExtra("PERSON_COMPANY_NAME", "新星贸易"));
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LoginActivityTest.awaitToast("修改成功！");
		// A fresh login reads the server record, so this shows the company name was saved.
		assertEquals("新星贸易", login("13600000001").getCompanyName());
	}

	/** A user without a logo sees the stored profile, and leaving it unchanged keeps it; with no user the back arrow just closes. */
	@Test
	public void profileWithoutLogoShowsAndKeepsItsValues() throws Exception {
		post("sendVerifyCode", "phoneNumber=13600000002");
		post("loginByCode", "phoneNumber=13600000002&cid=cid-1&code=" + server.lastCode("13600000002"));
		// Gives the new user a nick, company and address while leaving its logo unset, as the
		// assertNull below checks.
		post("updateUserProfile", "userId=" + login("13600000002").getId() + "&nickName=老周&companyName=周记货运&companyAddress=上海市闵行区");
		AppConstants.currentUser = login("13600000002");
		assertNull(AppConstants.currentUser.getLogoUrl());
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("13600000002", text(info, R.id.phone_num_txt));
		assertEquals("老周", text(info, R.id.personal_nick_txt));
		assertEquals("周记货运", text(info, R.id.personal_company_name_txt));
		assertEquals("上海市闵行区", text(info, R.id.personal_company_address_txt));
		// Back with nothing changed: once pending replies land, the server still holds the same
		// nick and company.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		FindSupport.letRepliesLand();
		assertEquals("老周", login("13600000002").getNickName());
		assertEquals("周记货运", login("13600000002").getCompanyName());

		// a process restored without its user
		AppConstants.currentUser = null;
		// With no current user the screen still builds, and its back arrow only finishes it.
		PersonalInfoActivity restored = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		restored.findViewById(R.id.top_left_img).performClick();
		assertTrue(restored.isFinishing());
	}

	/** Settings: the tone toggle is stored, the pages open, and logout lands on home logged out. */
	@Test
	public void settingsToggleToneAndLogOut() throws Exception {
		// The centre is built first so the logout can be seen finishing it too.
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.0", text(settings, R.id.version_txt));
		ImageView tone = (ImageView) settings.findViewById(R.id.voice_on_off_btn);
		// The icon is told by the resource it was created from: voice open while the tone is on,
		// voice close after a click, which also stores sp_key_close_tone true; a second click
		// stores false.
		assertEquals(R.drawable.lg_voice_open, shadowOf(tone.getDrawable()).getCreatedFromResId());
		tone.performClick();
		assertTrue(SpUtils.getBoolean(settings, "share_data", "sp_key_close_tone", false));
		assertEquals(R.drawable.lg_voice_close, shadowOf(tone.getDrawable()).getCreatedFromResId());
		tone.performClick();
		assertFalse(SpUtils.getBoolean(settings, "share_data", "sp_key_close_tone", true));

		// The about and software protocol pages receive agreement page URLs 5 and 1 as htmlurl.
		assertEquals(ApiUrls.agreementPageUrl(5), click(settings, R.id.about_me_rly).getStringExtra("htmlurl"));
		assertEquals(ApiUrls.agreementPageUrl(1), click(settings, R.id.software_protocol_rly).getStringExtra("htmlurl"));

		// The login flag is set first so that logout visibly clears it.
		SpUtils.put(settings, "share_data", "sp_key_login_flag", true);
		settings.findViewById(R.id.log_out).performClick();
		// Logout clears currentUser asynchronously, starts MainActivity and finishes both settings
		// and centre.
		await(() -> AppConstants.currentUser == null);
		assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SpUtils.getBoolean(settings, "share_data", "sp_key_login_flag", true));
		assertTrue(settings.isFinishing());
		assertTrue(centre.isFinishing());

		// A second settings screen with no user: logout only toasts.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.log_out).performClick();
		assertEquals("用户未登录！", ShadowToast.getTextOfLatestToast());
	}

	/** Message settings open from their intent with their title; the back arrow closes them. */
	@Test
	public void messageSettingsOpenAndClose() {
		MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		assertEquals("消息设置", text(activity, R.id.title_name_txt));
		// The back arrow finishes the screen.
		activity.findViewById(R.id.top_left_img).performClick();
		assertTrue(activity.isFinishing());
	}
}
