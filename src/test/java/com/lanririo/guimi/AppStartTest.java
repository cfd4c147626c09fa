/*
 * Checks the launch path. The manifest's application class starts, and the splash loads its config
 * from the local server and stores the long-connection port. With no account signed in, it then
 * opens LoginGuideActivity and finishes.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanririo.guimi.ui.LoginGuideActivity;
import com.lanririo.guimi.ui.SplashScreen;
import com.lanririo.guimi.util.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the app starts from its manifest, takes its config from the server and moves on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Runs the main looper until the splash has started another screen, for at most 20 s. */
	static Intent waitForNextScreen(SplashScreen splash) throws InterruptedException {
		// Each of the 200 rounds runs 100 ms of main-looper time and then sleeps 100 ms of real
		// time, so replies arriving on background threads get posted before the next check; null
		// means no screen started.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void splashLoadsConfigThenOpensLoginGuideWithoutAccount() throws Exception {
		// Robolectric builds the application class named in the manifest, so this confirms the
		// app's own start-up code ran.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GuimiApplication);
		// Bound here because this class has no per-test setup.
		Host.bindServices();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = waitForNextScreen(splash);
		assertNotNull("the splash opened no screen", next);
		assertEquals(LoginGuideActivity.class.getName(), next.getComponent().getClassName());
		// the TCP config came from the server: its long-connection port is stored
		assertEquals(Host.tcpPort(), PrefUtils.getInt("tcp_port", 0));
		assertTrue(splash.isFinishing());
	}
}
