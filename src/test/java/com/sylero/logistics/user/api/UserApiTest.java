/*
 * Drives UserApi calls against the running StubServer and records each listener callback, in order
 * and with its thread. Every call is async, so a local await spins the main looper until the
 * call's onFinishResponse. The tests cover a successful login, then failures by kind: a missing
 * file, an HTTP 404, a refused connection and an empty location. They also cover a multipart
 * upload checked by downloading it back, and cancelAll by context dropping an answer that has
 * already arrived. Some tests point the logistics.server property at other addresses to produce
 * the failures.
 */
package com.sylero.logistics.user.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.net.volley.exception.NoConnectionError;
import com.net.volley.exception.ServerError;
import com.net.volley.exception.VolleyError;
import com.net.volley.toolbox.SimpleResponseLister;
import com.net.volley.toolbox.VolleyHelper;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.BaseResponseDto;
import com.sylero.logistics.user.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UserApi through VolleyHelper and the volley fork to the stand-in server, and back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

	/**
	 * One phone number shared by the code request and the login, so the server finds the code it
	 * issued to this number.
	 */
	private static final String PHONE = "13800138000";

	private StubServer server;
	private Context context;

	@Before
	public void setUp() {
		// Kept so that the test can read the code the server issued for a phone number.
		server = StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginByCodeReachesServerAndDeliversParsedDtoOnMainThread() {
		Recorder send = new Recorder();
		UserApi.sendVerifyCode(context, PHONE, send);
		await(send);
		// The order of the list matters: the success callback comes first and the finish callback
		// follows it.
		assertEquals(Arrays.asList("success", "finish"), send.calls);
		assertEquals(1, ((BaseResponseDto<?>) send.result).getFlag());

		Recorder login = new Recorder();
		// Logs in with the code the server recorded for the earlier send, which ties the two calls
		// together.
		UserApi.loginByCode(context, PHONE, server.lastCode(PHONE), login);
		await(login);
		assertEquals(Arrays.asList("success", "finish"), login.calls);
		assertTrue("callbacks on the main thread", login.onMain);
		@SuppressWarnings("unchecked")
		BaseResponseDto<User> dto = (BaseResponseDto<User>) login.result;
		assertEquals(1, dto.getFlag());
		assertEquals(PHONE, dto.getContent().getPhoneNumber());
		assertEquals("张先生", dto.getContent().getNickName());
		assertEquals(Integer.valueOf(1), dto.getContent().getId());

		// a wrong code is a flag-0 answer with the server's error code, still a success delivery
		Recorder wrong = new Recorder();
		// A code the server did not issue: the test expects a normal success delivery that carries
		// flag 0 and an error code.
		UserApi.loginByCode(context, PHONE, "000000x", wrong);
		await(wrong);
		assertEquals(0, ((BaseResponseDto<?>) wrong.result).getFlag());
		assertEquals("10610", ((BaseResponseDto<?>) wrong.result).getErroCode());
	}

	@Test
	public void failuresReachOnErrorResponseThenFinish() throws Exception {
		// The base address from before this test changes the property, used to build the 404
		// address below.
		String base = System.getProperty("logistics.server");

		// an attached file that can no longer be read fails instead of sending a cut-off body
		Recorder unread = new Recorder();
		// The file in the cache directory is never created, so reading it fails. The test expects
		// error then finish, with no success.
		UserApi.updateUserProfile(context, "1", "王五", null, null, "Pixel", new File(context.getCacheDir(), "gone.png"), true, unread);
		await(unread);
		assertEquals(Arrays.asList("error", "finish"), unread.calls);

		// an HTTP error status
		System.setProperty("logistics.server", base + "/page");
		Recorder status = new Recorder();
		UserApi.sendVerifyCode(context, PHONE, status);
		await(status);
		assertEquals(Arrays.asList("error", "finish"), status.calls);
		assertTrue(status.error instanceof ServerError);
		assertEquals(404, status.error.networkResponse.statusCode);

		// a refused connection
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("logistics.server", "http://127.0.0.1:" + closed.getLocalPort());
		Recorder refused = new Recorder();
		UserApi.logoutUser(context, "1", refused);
		await(refused);
		assertEquals(Arrays.asList("error", "finish"), refused.calls);
		assertTrue(refused.error instanceof NoConnectionError);
		// Even when the connection fails, the callbacks must arrive on the main thread.
		assertTrue(refused.onMain);

		// no known location: the map cloud address is empty, which fails instead of hanging
		AppConstants.currentLocation = null;
		Recorder nearby = new Recorder();
		// With currentLocation null, the test expects a failed delivery with error and finish,
		// rather than a request that never finishes.
		UserApi.getNearbyMapBeans(context, 1, 20, 2, nearby);
		await(nearby);
		assertEquals(Arrays.asList("error", "finish"), nearby.calls);
	}

	@Test
	public void multipartProfileUpdateSendsTextAndFileParts() throws Exception {
		File logo = File.createTempFile("logo", ".png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3, (byte) 0xff, '\r', '\n', 42 };
		Files.write(logo.toPath(), bytes);

		Recorder update = new Recorder();
		// The address argument is null and the logo is attached, so the request mixes text parts,
		// an omitted part and a file part.
		UserApi.updateUserProfile(context, "1", "王五", "鸿运物流", null, "Pixel", logo, true, update);
		await(update);
		assertEquals(Arrays.asList("success", "finish"), update.calls);
		@SuppressWarnings("unchecked")
		User user = ((BaseResponseDto<User>) update.result).getContent();
		assertEquals("王五", user.getNickName());
		assertEquals("鸿运物流", user.getCompanyName());
		// a null text value is left out: the seeded address stays
		assertEquals("上海市黄浦区南京东路100号", user.getCompanyAddress());
		assertNotNull(user.getLogoUrl());
		// Downloads the stored logo from the URL the server returned and compares it byte for byte
		// with what was sent.
		HttpURLConnection get = (HttpURLConnection) new URL(user.getLogoUrl()).openConnection();
		try (InputStream in = get.getInputStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
	}

	@Test
	public void cancelAllStopsDeliveryOfAnArrivedResponse() throws Exception {
		// A separate wrapper object gives this request its own context. cancelAll on it then
		// leaves requests made with the application context alone.
		Context screen = new ContextWrapper(context);
		// Drains queued main-looper work first, so the looper becomes busy only when the response
		// is posted.
		shadowOf(Looper.getMainLooper()).idle();
		Recorder cancelled = new Recorder();
		UserApi.getInsuranceList(screen, "0", cancelled);
		// wait until the answer is posted to the main thread, then cancel as onDestroy does
		long end = System.currentTimeMillis() + 15000;
		// Spins in real time until the main looper has a task waiting, which means the answer has
		// been posted but not yet delivered.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) {
				fail("no response posted");
			}
			Thread.sleep(10);
		}
		// Cancels only after the answer is queued, which proves that cancelling also stops a
		// response that has already arrived.
		VolleyHelper.getInstance(context).cancelAll(screen);

		Recorder other = new Recorder();
		// A request under the application context must still complete. Awaiting it also runs the
		// cancelled request's queued task.
		UserApi.getInsuranceList(context, "0", other);
		await(other);
		assertEquals(Arrays.asList("success", "finish"), other.calls);
		// The cancelled listener got no callback at all, not even finish.
		assertEquals(new ArrayList<String>(), cancelled.calls);
	}

	/** Runs the main looper until the listener's onFinishResponse, at most 15 s. */
	private static void await(Recorder recorder) {
		// 15 s of real time. Each round runs the main looper, then sleeps 10 ms so that network
		// threads can post their results.
		long end = System.currentTimeMillis() + 15000;
		while (!recorder.calls.contains("finish")) {
			if (System.currentTimeMillis() > end) {
				fail("no onFinishResponse; calls: " + recorder.calls);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A raw lister as the screens write them, noting each callback in order and its thread. */
	@SuppressWarnings("rawtypes")
	private static class Recorder extends SimpleResponseLister {
		final List<String> calls = new ArrayList<String>();
		/**
		 * Starts true and is ANDed on each callback, so a single callback off the main thread
		 * leaves it false.
		 */
		boolean onMain = true;
		/**
		 * Holds the object passed to the success callback. Tests cast it to BaseResponseDto.
		 */
		Object result;
		VolleyError error;

		private void note(String call) {
			calls.add(call);
			onMain &= Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onSuccussResponse(Object response) {
			result = response;
			note("success");
		}

		@Override
		public void onErrorResponse(VolleyError e) {
			error = e;
			note("error");
		}

		@Override
		public void onFinishResponse() {
			note("finish");
		}
	}
}
