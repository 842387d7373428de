package com.quavavel.dps.htfbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quavavel.dps.htfbs.browser.JSObject;
import com.quavavel.dps.htfbs.control.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Starts the app at MainActivity, as the launcher does, and reaches the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;
	protected JSObject htems;

	@Before
	public void startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		htems = bridge(main);
	}

	protected static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	protected static JSObject bridge(MainActivity activity) {
		return (JSObject) shadowOf(activity.htemsBrowser).getJavascriptInterface("htems");
	}

	protected String lastUrl() {
		idle();
		return shadowOf(main.htemsBrowser).getLastLoadedUrl();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work done off the main thread, running the main looper meanwhile. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
