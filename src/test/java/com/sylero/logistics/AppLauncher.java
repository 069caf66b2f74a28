package com.sylero.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sylero.logistics.server.StubServer;
import com.sylero.logistics.user.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way a phone does (not one of the tests; README names it): the stand-in server,
 * then BaseApplication and the launcher activity, the main looper past the splash, and each screen
 * that opens after it. Every screen is saved as target/screens/NN-Name.png. With -Dopen=ClassName
 * (an activity of user.activity or common.map) that screen is opened from the last one too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

	private int shots;

	@Test
	public void start() throws Exception {
		StubServer.start();
		System.out.println("stand-in server at " + System.getProperty("logistics.server"));
		// the first launch shows the guide, a launch after it the home screen
		launch();
		Activity screen = launch();
		String open = System.getProperty("open");
		if (open != null && !open.isEmpty()) {
			Class<?> target;
			try {
				// Tries user.activity first, then common.map; a name in neither throws from the
				// second lookup.
				target = Class.forName("com.sylero.logistics.user.activity." + open);
			} catch (ClassNotFoundException e) {
				target = Class.forName("com.sylero.logistics.common.map." + open);
			}
			screen.startActivity(new Intent(screen, target));
			follow(screen);
		}
	}

	private Activity launch() throws Exception {
		return follow(Robolectric.buildActivity(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
	}

	/** Runs the looper past the screen's timers and replies, saves it, and follows each activity it starts. */
	private Activity follow(Activity screen) throws Exception {
		while (true) {
			// Services first, so those started by the previous screen run before this screen's
			// timers advance.
			startServices();
			// Three rounds of one simulated second each, with a real half-second pause so work on
			// other threads can post back to the main looper.
			for (int i = 0; i < 3; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				Thread.sleep(500);
			}
			save(screen);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Stops at the first screen that starts nothing and returns it.
			if (next == null || next.getComponent() == null) {
				return screen;
			}
			screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	/** Creates and starts each service the app asked for, as the system does. */
	private void startServices() throws Exception {
		Intent intent;
		// Drains every queued service intent; startCommand passes flags 0 and start id 1.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
					intent).create().startCommand(0, 1);
		}
	}

	private void save(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The size comes from the w360dp-h640dp qualifiers in the configuration.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// The latest dialog may belong to an earlier screen; only one still showing is drawn.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			// a dialog over the screen, centred, as its window shows it
			View window = dialog.getWindow().getDecorView();
			// Half-transparent black, alpha 0x80, dims the screen beneath the dialog.
			canvas.drawColor(0x80000000);
			// Centring offset: a root 360 wide and a dialog 300 wide give 30.
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// A two-digit counter keeps files in order; a third screen of StartActivity becomes
		// 03-StartActivity.png.
		File file = new File("target/screens", String.format("%02d-%s.png", ++shots,
				screen.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
