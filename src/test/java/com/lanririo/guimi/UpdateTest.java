/*
 * Robolectric tests of the version check that MainActivity runs when it opens. The server
 * publishes a version number through StubServer.publishVersion, and the tests wait in real time
 * for the dialog, the installer intent or the stored version code. A published version stays on
 * the server after the test that published it, so it is withdrawn after every test. The downloaded
 * package is checked in the app's cache directory.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.widget.XAAUpgradeDialog;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 23: the update check offers a newer version published on the server and downloads it for installing. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * Publishing 0 after each test keeps one test's version from offering a dialog in a later
	 * test, such as the one that expects none.
	 */
	@After
	public void unpublish() {
		StubServer.publishVersion(0);
	}

	/**
	 * Makes at most 100 rounds. Each round runs 100 ms of main-looper time and then sleeps 50 ms
	 * in real time so background network threads can finish, which gives about 15 s of real time
	 * at most. It returns false instead of failing, so callers can assert with their own message.
	 */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** The main screen of a signed-in user, which checks for a new version when it opens. */
	static Activity mainScreen(String phone) {
		Host.bindServices();
		Host.signIn(phone, "secret23");
		// Clears the stored version code so that the test with nothing newer can see the check
		// write it again.
		PrefUtils.putString("key_version_code", "");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		StubServer.publishVersion(7);
		// Each test uses its own phone number, and only the published version differs between
		// tests.
		Activity activity = mainScreen("13700000023");
		assertTrue("no upgrade dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof XAAUpgradeDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof XAAUpgradeDialog);
		assertEquals("7", ((TextView) dialog.findViewById(R.id.version_txt)).getText().toString());
		assertEquals("新版本 7", ((TextView) dialog.findViewById(R.id.upgrade_content)).getText().toString());

		// Pressing upgrade starts the download; the dialog must then close and an install intent
		// must follow.
		dialog.findViewById(R.id.upgrade_click_btn).performClick();
		Intent install = null;
		// Each round drains every start recorded so far and keeps only an ACTION_VIEW intent,
		// because other screens may start too.
		for (int i = 0; i < 100 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (Intent started; install == null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
				if (Intent.ACTION_VIEW.equals(started.getAction()))
					install = started;
			if (install == null)
				Thread.sleep(50);
		}
		assertNotNull("the download opened no installer", install);
		// This is the Android package MIME type, so the intent asks for the APK to be installed.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(dialog.isShowing());
		// The server's package is 64 KiB (65536 bytes) and is saved under the version's name,
		// "app-7.apk".
		assertEquals(64 * 1024, new File(FileUtils.getCacheDirectory(activity, true), "app-7.apk").length());
	}

	/** A version withdrawn before the download: its package is gone (404), nothing is saved or installed. */
	@Test
	public void withdrawnVersionIsNeitherSavedNorInstalled() throws Exception {
		StubServer.publishVersion(8);
		Activity activity = mainScreen("13700000025");
		assertTrue("no upgrade dialog", waitFor(() -> ShadowDialog.getLatestDialog() instanceof XAAUpgradeDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The version is withdrawn after the dialog appears but before the click, so the download
		// request fails.
		StubServer.publishVersion(0);
		dialog.findViewById(R.id.upgrade_click_btn).performClick();
		assertTrue("the dialog stayed", waitFor(() -> !dialog.isShowing()));
		// Every start recorded is drained, and none of them may be the installer.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		assertFalse(new File(FileUtils.getCacheDirectory(activity, true), "app-8.apk").exists());
	}

	@Test
	public void noDialogWhenTheServerHasNothingNewer() throws Exception {
		Activity activity = mainScreen("13700000024");
		// The stored code becomes non-empty only once the server has answered, which is why this
		// test waits on it.
		assertTrue("no answer from the server", waitFor(() -> !PrefUtils.getString("key_version_code", "").isEmpty()));
		// With nothing newer on the server, the stored code is the app's own version code.
		assertEquals(String.valueOf(Tools.getVersionCode(activity)), PrefUtils.getString("key_version_code", ""));
		assertFalse(ShadowDialog.getLatestDialog() instanceof XAAUpgradeDialog);
	}
}
