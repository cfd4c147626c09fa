/*
 * Checks that the local songs screen starts the player service with a play request, and that the
 * service's play, pause and next commands change both the static PlayerService.isPlaying flag and
 * the song name the screen shows. Under Robolectric a started service is only recorded, so the
 * test catches each request the screen issues and hands it to one ServiceController by hand. The
 * running service instance and the screen share only that static flag, which the test polls after
 * each command.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.service.PlayerService;
import com.lanririo.guimi.ui.LocalSongActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Job 19: the local songs screen lists the songs and plays them through the player service. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/**
	 * Runs once before any test of the class; per-test setup happens inside the test through
	 * Host.bindServices.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Runs the main looper until the screen has started a service, for at most 10 s. */
	static Intent nextService(LocalSongActivity screen) throws InterruptedException {
		// 100 rounds of 100 ms of looper time cap the wait at 10 s of simulated time; the 20 ms
		// real sleep gives work on other threads time to post to the main looper between rounds.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(screen).getNextStartedService();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		// Null means no service was started within the budget; the caller's assertNotNull turns
		// that into a failure.
		return null;
	}

	@Test
	public void songsAreListedAndTheFirstPlays() throws Exception {
		// the device's decoder: every song decodes, 67 s long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(67656, 10));
		Host.bindServices();
		LocalSongActivity screen = Robolectric.buildActivity(LocalSongActivity.class).setup().get();
		Intent play = nextService(screen);
		assertNotNull("the screen started no player", play);
		assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals("com.lanririo.guimi.PlayerService.PLAY", play.getAction());
		// a device starts only a service the manifest declares
		assertNotNull("the player service is not declared", screen.getPackageManager().resolveService(play, 0));

		// Start id 1 here, then 2 and 3 below, so each delivered request looks like a new start to
		// the same service instance.
		ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
		// Up to 20 rounds of 100 ms, 2 s of looper time, for the 10 ms prepare delay to pass and
		// playback to set isPlaying.
		for (int i = 0; i < 20 && !PlayerService.isPlaying; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue("the song does not play", PlayerService.isPlaying);
		assertEquals("Sunshine", ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
		ListView list = screen.findViewById(R.id.list_music);
		assertEquals(2, list.getAdapter().getCount());

		// once the song is prepared and plays, the play button pauses it and the next button skips it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		screen.findViewById(R.id.btn_player).performClick();
		// The click only recorded a start request; feeding it to the same controller makes the
		// running service handle the pause.
		service.withIntent(shadowOf(screen).getNextStartedService()).startCommand(0, 2);
		assertFalse("the song does not pause", PlayerService.isPlaying);
		screen.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(screen).getNextStartedService();
		assertEquals("com.lanririo.guimi.PlayerService.NEXT", next.getAction());
		service.withIntent(next).startCommand(0, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// After the skip the name view holds the connect_music_tip string instead of a song name.
		assertEquals(screen.getString(R.string.connect_music_tip), ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
		// Destroys the service so its player is not left running for later tests.
		service.destroy();
	}
}
