/*
 * Covers short videos end to end under Robolectric against the stub servers. The tests go through
 * a topic's video list and the profile screen it asks for before posting. One test uploads a file
 * from the upload screen, reads the new feed back from the server API and opens its detail to
 * comment and offer a gift. Another has the mix screen list songs and download one. The last
 * checks what the tracker's filter factory builds for each type. Screens are found by walking the
 * view tree (shows, first) and progress is awaited with Host.idleUntil, which takes a label for
 * its failure message.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.KwFilterFactory;
import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.KwTrackerManager;
import com.draviria.tracker.effect.FaceTrackFilter;
import com.lanririo.guimi.shortvideo.ShortVideoMixMusicActivity;
import com.lanririo.guimi.shortvideo.ShortVideoUploadActivity;
import com.lanririo.guimi.ui.FillInfoDialogActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.VideoListActivity;
import com.lanririo.guimi.ui.VideoPresentGIftActivity;
import com.lanririo.guimi.ui.widget.SendGiftDialog;
import com.lanririo.guimi.util.FileStorageUtils;
import com.lanririo.guimi.vo.gson.VideoAd;
import com.lanririo.guimi.vo.gson.VideoDetail;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 10: short videos: a topic's video list, posting from it, uploading one, its detail, and the recorder's face filters. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * contentEquals compares the CharSequence as it is, so styled text matches without toString;
	 * an invisible view hides its children.
	 */
	static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void topicVideosAreAskedForAndPostingWantsACompleteProfile() throws Exception {
		Host.bindServices();
		Host.signIn("13700000011", "secret11");
		VideoAd ad = new VideoAd();
		// Topic 2 with empty ad strings, given through the "video_ad" extra the list screen reads.
		ad.topicId = 2;
		ad.adUrl = "";
		ad.adDesc = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("video_ad", ad);
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
		String empty = list.getString(R.string.no_data);
		// An empty topic shows the no_data string, which proves the request was answered.
		Host.idleUntil(() -> shows(list.getWindow().getDecorView(), empty), "the topic's (empty) video list");
		View post = list.findViewById(R.id.avl_layout_post);
		assertEquals(View.VISIBLE, post.getVisibility());
		post.performClick();
		// The next screen is read from the application's shadow, not the activity's, because this
		// start is recorded there.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FillInfoDialogActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Depth-first search for the first view of the type; a null text matches any such view. A text
	 * may be given only for TextView types, as the cast requires.
	 */
	static <T extends View> T first(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
			return type.cast(view);
		// The instanceof test sits in the loop condition, so a leaf ends the search of its branch
		// at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A video sent to the store becomes a feed of its topic, whose detail takes a comment and offers its gift; its gift list is empty. */
	@Test
	public void uploadedVideoBecomesAFeedWhoseDetailTakesACommentAndOffersItsGift() throws Exception {
		Host.bindServices();
		// Signed in with a complete profile (nickname given), so posting is not sent to the
		// profile screen as in the test above.
		GroupsTest.signInComplete("13700000012", "secret12", "Vivi");
		String token = AccountHandler.getInstance().getAccessToken();
		java.io.File video = java.io.File.createTempFile("rec", ".mp4");
		// A temp .mp4 of 4096 zero bytes gives the upload screen an existing file at the path it
		// is handed.
		java.nio.file.Files.write(video.toPath(), new byte[4096]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoUploadActivity.class)
				.putExtra("video_path", video.getPath()).putExtra("topic_id", "3");
		ShortVideoUploadActivity upload = Robolectric.buildActivity(ShortVideoUploadActivity.class, intent).setup().get();
		View screen = upload.getWindow().getDecorView();
		first(screen, EditText.class, null).setText("第一支视频");
		// The upload button is found by its label, since the screen's first EditText and this
		// button are located only by type.
		first(screen, Button.class, "上传").performClick();
		Host.idleUntil(upload::isFinishing, "the upload");
		// The topic's list is read straight from the server API, and entry 0 is taken as this
		// upload.
		JSONObject feed = Host.api("api/video_list", "token", token, "topic_id", "3").getJSONArray("list").getJSONObject(0);
		assertEquals("第一支视频", feed.getString("content"));

		// The server's JSON is turned into a VideoDetail with Gson, the same object the detail
		// screen expects in "video_detail".
		VideoDetail detail = new Gson().fromJson(feed.toString(), VideoDetail.class);
		intent = new Intent(RuntimeEnvironment.getApplication(), VideoFeedDetailActivity.class).putExtra("video_detail", detail);
		VideoFeedDetailActivity detailScreen = Robolectric.buildActivity(VideoFeedDetailActivity.class, intent).setup().get();
		((EditText) detailScreen.findViewById(R.id.edit_text)).setText("好看");
		detailScreen.findViewById(R.id.avfd_btn_comment).performClick();
		// The comment_success toast appears only after the server accepted the comment.
		Host.idleUntil(() -> detailScreen.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast()), "the comment");
		JSONObject comments = Host.api("api/comment_list", "token", token, "feed_id", detail.getFeed_id());
		// The comment is then read from the server's comment_list, first entry's reply_content.
		assertEquals("好看", comments.getJSONArray("comment_list").getJSONObject(0).getString("reply_content"));
		detailScreen.findViewById(R.id.avfd_img_gift).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SendGiftDialog && ShadowDialog.getLatestDialog().isShowing());

		intent = new Intent(RuntimeEnvironment.getApplication(), VideoPresentGIftActivity.class)
				.putExtra("feed_id_key", detail.getFeed_id()).putExtra("aiai_num_key", detail.getAiai_num());
		VideoPresentGIftActivity gifts = Robolectric.buildActivity(VideoPresentGIftActivity.class, intent).setup().get();
		Host.idleUntil(() -> shows(gifts.getWindow().getDecorView(), gifts.getString(R.string.no_data)), "the (empty) gift list");
	}

	/** The mix screen lists the server's songs by name; a song picked is downloaded to the phone. */
	@Test
	public void mixScreenListsTheSongsAndDownloadsThePickedOne() throws Exception {
		Host.bindServices();
		Host.signIn("13700000014", "secret14");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoMixMusicActivity.class)
				.putExtra("video_path", java.io.File.createTempFile("rec", ".mp4").getPath()).putExtra("topic_id", "3");
		ShortVideoMixMusicActivity mix = Robolectric.buildActivity(ShortVideoMixMusicActivity.class, intent).setup().get();
		RecyclerView songs = mix.findViewById(R.id.amm_recyclerview);
		// The wait needs all three songs and the row at position 1 bound with its name, because
		// the tap below uses that holder's view.
		Host.idleUntil(() -> songs.getAdapter().getItemCount() == 3 && songs.findViewHolderForAdapterPosition(1) != null
				&& "轻音乐".contentEquals(((TextView) songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ammi_name)).getText()), "the songs");
		songs.findViewHolderForAdapterPosition(1).itemView.performClick();
		java.io.File song = new java.io.File(FileStorageUtils.getMixMusicCacheDir(mix), "1.mp3");
		// length() is 0 while the file is missing, so this waits until a non-empty file exists at
		// 1.mp3 in the mix cache.
		Host.idleUntil(() -> song.length() > 0, "the song on the phone");
	}

	@Test
	public void factoryBuildsAFaceFilterForEveryDistortionType() {
		// A KwTrackerManager is built with the application before the factory is called; the
		// instance itself is not kept.
		new KwTrackerManager(RuntimeEnvironment.getApplication());
		for (KwFilterType type : KwFilterType.values()) {
			GPUImageFilter filter = KwFilterFactory.initFilters(type);
			// NONE and DISTORTION_NO must give null; every other type must give a FaceTrackFilter.
			if (type == KwFilterType.NONE || type == KwFilterType.DISTORTION_NO)
				assertNull(type + " is no distortion", filter);
			else
				assertTrue(type + " built " + filter, filter instanceof FaceTrackFilter);
		}
	}
}
