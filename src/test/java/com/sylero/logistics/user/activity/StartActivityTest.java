/*
 * Checks the launch screen's two routes: the first launch goes to the guide and any later launch
 * goes to the home screen. A helper starts the launch screen and steps the main looper clock to
 * find the next screen. The test calls the helper twice within one test, so whatever the first run
 * stores is still there for the second run.
 */
package com.sylero.logistics.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sylero.logistics.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private Application app;

	@Before
	public void setUp() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds and resumes a fresh StartActivity, then returns the class name of the first activity
	 * it starts. Nothing may start before 1900 ms, and something must start by 2000 ms.
	 */
	private String nextScreenAfterSplash() {
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Moves the clock the last 100 ms. The activity must have started by then, or
		// getNextStartedActivity returns null and the next line throws.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void splashOpensTheGuideOnFirstLaunchAndHomeAfter() {
		assertEquals(GuideActivity.class.getName(), nextScreenAfterSplash());
		// The second run shares the application and its stored data with the first run, so it
		// takes the route for a launch that is not the first.
		assertEquals(MainActivity.class.getName(), nextScreenAfterSplash());
	}
}
