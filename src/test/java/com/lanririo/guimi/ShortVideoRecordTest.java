package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 10: recording a short video; with no licence for the recorder, saving it is refused. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRecordTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	static boolean waitFor(long millis, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean())
				return true;
		}
		return false;
	}

	/** Opens the recorder as the video list does for topic 3, waits for it to be ready, records one section. */
	static ShortVideoRecordActivity record(long millis) throws Exception {
		Host.bindServices();
		Host.signIn("13700000010", "secret10");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoRecordActivity.class).putExtra("topic_id", "3");
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class, intent).setup().get();
		ToggleButton toggle = recorder.findViewById(R.id.record);
		assertTrue("the recorder never got ready", waitFor(5000, toggle::isEnabled));
		toggle.performClick();
		waitFor(millis, () -> false);
		toggle.performClick();
		View concat = recorder.findViewById(R.id.concat);
		assertTrue("no section recorded", waitFor(3000, () -> concat.getVisibility() == View.VISIBLE));
		return recorder;
	}

	@Test
	public void savingARecordingIsRefusedWithoutALicence() throws Exception {
		ShortVideoRecordActivity recorder = record(5300);
		recorder.findViewById(R.id.concat).performClick();
		assertTrue("no answer to saving", waitFor(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("concat sections failed")));
		assertEquals("concat sections failed: 8", ShadowToast.getTextOfLatestToast());
		assertNull("a refused recording went on to upload", shadowOf(recorder).getNextStartedActivity());
	}

	@Test
	public void aRecordingUnderFiveSecondsIsNotSaved() throws Exception {
		ShortVideoRecordActivity recorder = record(800);
		recorder.findViewById(R.id.concat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(recorder.getString(R.string.shortvideo_duration_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recorder).getNextStartedActivity());
	}
}
