/*
 * Exercises the short-video recorder under Robolectric against the shared stub servers. record()
 * signs in and opens the recorder for a topic, then waits until its record toggle is enabled. It
 * taps the toggle twice around a timed wait, which leaves one section and brings up the concat
 * button. The tests tap concat and check the toast and that no next screen was started: a long
 * enough recording is refused with an error code, and a short one gets the duration tip. A
 * separate test lets the splash screen fetch the tracker's model file before it opens the effect
 * panel and picks a sticker and a filter.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.ui.SplashScreen;
import com.lanririo.guimi.util.KWUtil;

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

	/**
	 * Polls with 20 ms of looper time and 20 ms of real sleep per round until the wall-clock
	 * deadline. It returns false on timeout instead of failing, so each caller chooses whether to
	 * assert.
	 */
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
		// The topic id goes in as the string "3", under the same extra key the recorder reads it
		// from.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoRecordActivity.class).putExtra("topic_id", "3");
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class, intent).setup().get();
		ToggleButton toggle = recorder.findViewById(R.id.record);
		// The toggle stays disabled until the recorder is ready; tapping it earlier would record
		// nothing.
		assertTrue("the recorder never got ready", waitFor(5000, toggle::isEnabled));
		toggle.performClick();
		// The supplier never turns true, so this only spends the full millis with the looper
		// running; the section's length follows that time.
		waitFor(millis, () -> false);
		toggle.performClick();
		View concat = recorder.findViewById(R.id.concat);
		// The concat button shows only once at least one section exists.
		assertTrue("no section recorded", waitFor(3000, () -> concat.getVisibility() == View.VISIBLE));
		return recorder;
	}

	@Test
	public void savingARecordingIsRefusedWithoutALicence() throws Exception {
		// 5300 ms is above the five-second minimum that the 800 ms test trips over, so saving gets
		// past the length check to the concat step.
		ShortVideoRecordActivity recorder = record(5300);
		recorder.findViewById(R.id.concat).performClick();
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		assertTrue("no answer to saving", waitFor(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("concat sections failed")));
		assertEquals("concat sections failed: 8", ShadowToast.getTextOfLatestToast());
		// A refused save must not start the next screen.
		assertNull("a refused recording went on to upload", shadowOf(recorder).getNextStartedActivity());
	}

	/** The effect panel opens from its button once the splash downloaded the tracker's model: a sticker, the slider and a filter can be picked. */
	@Test
	public void effectPanelOpensFromItsButtonWithStickersAndFilters() throws Exception {
		Host.bindServices();
		KWUtil.downloading = false; // the process's flag, left set by an earlier test's download whose application is gone
		// Building the splash screen starts the model download; the wait below goes on until the
		// file exists at the path KWUtil gives.
		Robolectric.buildActivity(SplashScreen.class).setup();
		java.io.File model = new java.io.File(KWUtil.getModelPath(RuntimeEnvironment.getApplication()));
		Host.idleUntil(model::exists, "the tracker's model");
		Host.signIn("13700000013", "secret13");
		ShortVideoRecordActivity recorder = Robolectric.buildActivity(ShortVideoRecordActivity.class).setup().get();
		View panel = recorder.findViewById(R.id.ar_video_beauty_view);
		// The panel is gone until its button is tapped.
		assertEquals(View.GONE, panel.getVisibility());
		recorder.findViewById(R.id.ar_img_hx_effect).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		((SeekBar) panel.findViewById(R.id.vvb_seek_bar)).setProgress(40);
		RecyclerView stickers = panel.findViewById(R.id.vvb_sticker_layout);
		// Idling binds the sticker rows, so both the count and the lookups in pick see them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, stickers.getAdapter().getItemCount());
		pick(stickers, 1, "圆");
		panel.findViewById(R.id.vvb_filter_img).performClick();
		RecyclerView filters = panel.findViewById(R.id.vvb_filter_layout);
		shadowOf(Looper.getMainLooper()).idle();
		pick(filters, 4, "warm");
	}

	/** Taps the list's row at the position, which shows the name, and sees it picked. */
	static void pick(RecyclerView list, int position, String name) {
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		// The name is checked before the tap, so a wrong order of rows fails here rather than
		// picking the wrong item.
		assertEquals(name, ((TextView) row.findViewById(R.id.ivbt_name)).getText().toString());
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The holder is looked up again after the tap, since the adapter may rebind the row at
		// that position.
		assertTrue(list.findViewHolderForAdapterPosition(position).itemView.isSelected());
	}

	@Test
	public void aRecordingUnderFiveSecondsIsNotSaved() throws Exception {
		ShortVideoRecordActivity recorder = record(800);
		recorder.findViewById(R.id.concat).performClick();
		// The duration check needs no server, so idling once is enough before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(recorder.getString(R.string.shortvideo_duration_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recorder).getNextStartedActivity());
	}
}
