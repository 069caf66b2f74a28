/*
 * Tests the upgrade path from the settings screen. Confirming the upgrade dialog starts
 * UpgradeService with the package URL only when the storage stats show enough free blocks;
 * otherwise a toast appears. The download test then runs the service itself and compares the saved
 * file with the server's bytes. Free space comes from ShadowStatFs stats registered before the
 * screen is built.
 */
package com.sylero.logistics.user.service;

import static com.sylero.logistics.user.activity.LoginActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.sylero.logistics.R;
import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Upgrade: confirming the dialog downloads the new package when storage has room. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

	private StubServer server;

	@Before
	public void setUp() {
		// Kept so that the test can build URLs from the server's base address.
		server = StubServer.start();
	}

	private static void freeBlocks(int blocks) {
		// Sets the same free and available block counts for external storage and for the data
		// directory, out of 100000 blocks in total. The tests expect 50000 free to be enough and
		// 10 free not to be.
		for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
			ShadowStatFs.registerStats(dir, 100000, blocks, blocks);
		}
	}

	private static SettingActivity confirmUpgrade(String url) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Shows the dialog for the given URL, and the tap below confirms it, as a user would.
		settings.showUpgradeDialog(url);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		return settings;
	}

	/** The upgrade service the screen started, if any (the application starts the location service too). */
	private static Intent upgradeStarted(SettingActivity settings) {
		Intent intent;
		do {
			// Skips other started services, such as the location service, until it finds
			// UpgradeService or the queue is empty, which gives null.
			intent = shadowOf(settings).getNextStartedService();
		} while (intent != null && !UpgradeService.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	@Test
	public void downloadsTheFileWhenThereIsRoom() throws Exception {
		freeBlocks(50000);
		String url = server.base() + "/img/banner1.png";
		SettingActivity settings = confirmUpgrade(url);
		Intent intent = upgradeStarted(settings);
		assertEquals(url, intent.getStringExtra("url"));

		// Starts the service with the screen's own intent, so it gets the same URL extra.
		UpgradeService service = Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 1).get();
		// The test expects the file under the app's downloads folder, named after the URL's last
		// path segment.
		final File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "banner1.png");
		await(file::exists);
		// Fetches the same URL directly and requires the saved file to match it byte for byte.
		assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void noDownloadWithoutRoom() {
		freeBlocks(10);
		SettingActivity settings = confirmUpgrade(server.base() + "/img/banner1.png");
		assertNull(upgradeStarted(settings));
		// Instead of starting the service, the screen shows this toast.
		assertEquals("空间不足，无法安装", ShadowToast.getTextOfLatestToast());
	}
}
