/*
 * Base for tests backed by the local content server. The server starts before a class's first
 * test, and each test reads the application into mApp. The asset settings are reloaded after each
 * test, so settings changed by one test don't reach the next.
 */
package com.obvizo.v2;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests run against stubs/server: the backend started once, the settings put back after each test */
public abstract class BackendTest {

	protected Application mApp;

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@Before
	public void application() {
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void restoreSettings() throws Exception {
		TestServer.restoreSettings();
	}

	/** Runs the main looper until done holds, for 20 s at most */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Each round checks done first, then the deadline, then drains the main looper and sleeps
		// 10 ms; a condition already true on entry returns without idling.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("not reached in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
