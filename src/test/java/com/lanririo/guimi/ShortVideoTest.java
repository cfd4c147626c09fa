package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.KwFilterFactory;
import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.KwTrackerManager;
import com.draviria.tracker.effect.FaceTrackFilter;
import com.lanririo.guimi.ui.FillInfoDialogActivity;
import com.lanririo.guimi.ui.VideoListActivity;
import com.lanririo.guimi.vo.gson.VideoAd;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: short videos: a topic's video list, posting from it, and the recorder's face filters. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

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
		ad.topicId = 2;
		ad.adUrl = "";
		ad.adDesc = "";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class).putExtra("video_ad", ad);
		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
		String empty = list.getString(R.string.no_data);
		Host.idleUntil(() -> shows(list.getWindow().getDecorView(), empty), "the topic's (empty) video list");
		View post = list.findViewById(R.id.avl_layout_post);
		assertEquals(View.VISIBLE, post.getVisibility());
		post.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FillInfoDialogActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void factoryBuildsAFaceFilterForEveryDistortionType() {
		new KwTrackerManager(RuntimeEnvironment.getApplication());
		for (KwFilterType type : KwFilterType.values()) {
			GPUImageFilter filter = KwFilterFactory.initFilters(type);
			if (type == KwFilterType.NONE || type == KwFilterType.DISTORTION_NO)
				assertNull(type + " is no distortion", filter);
			else
				assertTrue(type + " built " + filter, filter instanceof FaceTrackFilter);
		}
	}
}
