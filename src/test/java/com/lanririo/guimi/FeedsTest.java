/*
 * Robolectric tests of posting feeds, browsing circles and topics, a user's feeds, and several
 * custom widgets. The server-backed tests sign in through Host and call FeedsProcessor and
 * UserProcessor through Host.post to check what the server keeps. They find content by text: rowOf
 * draws each adapter row and searches it with shows. The last four tests need no server; they
 * build widgets in a bare Activity and move them with synthetic touches from drag.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.CircleAllActivity;
import com.lanririo.guimi.ui.CirclesCategoryActivity;
import com.lanririo.guimi.ui.FeedChooseModeActivity;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.FriendCircleActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.PostTopicsActivity;
import com.lanririo.guimi.ui.PostNewsGridActivity;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.TopicActivity;
import com.lanririo.guimi.ui.UserFeedsActivity;
import com.lanririo.guimi.ui.fragments.AttentionFragment;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.widget.MultiPointTouchImageView;
import com.lanririo.guimi.ui.widget.PullToRefreshGridView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.ThemeFragmentNewAdapter;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.Feed;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: a feed with a picture in the circle and its detail (comment and like for members only); topics, circles, a user's feeds; a report with a picture. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * Runs before every test, so each screen built finds the app's services bound.
	 */
	@Before
	public void services() {
		Host.bindServices();
	}

	/**
	 * A depth-first search that counts only visible views: a hidden parent hides its whole
	 * subtree, and a match is a TextView whose text contains the string.
	 */
	private static boolean shows(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return false;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** The list position whose row, as the adapter draws it, shows the text; -1 if none. */
	private static int rowOf(ListView list, String text) {
		// Each row is drawn fresh through getView with no recycled view, so rows off the screen
		// are found too; a list with no adapter yields -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text))
				return i;
		return -1;
	}

	/** A user whose profile is complete (nickname and head photo), as the feed screens ask before commenting. */
	private static void signInComplete(String phone, String nickname) throws Exception {
		// Signs in, saves the nickname and a head picture through UserProcessor, then signs in
		// again so the login user the app holds carries the new profile.
		Host.signIn(phone, "abc123");
		UserProcessor users = new UserProcessor(RuntimeEnvironment.getApplication());
		String token = AccountHandler.getInstance().getAccessToken();
		Host.post(h -> users.updateNickname(h, token, nickname));
		Uri head = picture();
		Host.post(h -> users.uploadUserPics(h, token, "new_0", new String[] {"new_0"}, new Uri[] {head}));
		Host.signIn(phone, "abc123");
	}

	private static Uri picture() throws Exception {
		// A 40 by 30 PNG in a temporary file, returned as a file Uri, the form the album result
		// hands back.
		java.io.File file = java.io.File.createTempFile("pic", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
		return Uri.fromFile(file);
	}

	private static FeedsProcessor feeds() {
		return new FeedsProcessor(RuntimeEnvironment.getApplication());
	}

	/**
	 * True only while the latest dialog is a showing SmCustomizeDialog whose window shows the
	 * members-only text.
	 */
	private static boolean vipRefusal() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof SmCustomizeDialog && d.isShowing() && shows(d.getWindow().getDecorView(), "会员专属");
	}

	@Test
	public void feedWithPictureShowsInTheCircleAndItsDetailWhereCommentAndLikeAreForMembers() throws Exception {
		signInComplete("13900000901", "Nina");
		ActivityController<FriendCircleActivity> circleScreen = Robolectric.buildActivity(FriendCircleActivity.class).setup();
		FriendCircleActivity circle = circleScreen.get();
		circle.getTitleBar().getRightButton().performClick();
		// The circle's right title-bar button opens the editor; its intent is the one the editor
		// is built from.
		PostNewsGridActivity editor = Robolectric.buildActivity(PostNewsGridActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.apn_et_news)).setText("今天去爬山了");
		// one picture from the album
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		GridView pictures = editor.findViewById(R.id.apngl_feeds_layout);
		// Clicking grid item 0 opens the picture source dialog; its album option starts an
		// activity for a result.
		pictures.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dchi_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
		// The result hands back a one-element list under "uris", as an album pick would.
		shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("uris", new java.util.ArrayList<>(java.util.List.of(picture()))));
		// Two items after one picture: the picture and the tile clicked to add it.
		assertEquals(2, pictures.getAdapter().getCount());
		editor.getTitleBar().getRightText().performClick();
		Host.idleUntil(editor::isFinishing, "the feed posted");

		// A pause and resume makes the circle list load again, now with the new feed.
		circleScreen.pause().resume();
		ListView list = circle.findViewById(R.id.bbl_listview);
		Host.idleUntil(() -> rowOf(list, "今天去爬山了") >= 0, "the feed in the circle");
		int row = rowOf(list, "今天去爬山了");
		list.performItemClick(null, row, row);
		Intent open = shadowOf(circle).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), open.getComponent().getClassName());
		String feedId = ((Feed) open.getParcelableExtra("feed")).id;
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, open).setup().get();
		View screen = detail.getWindow().getDecorView();
		Host.idleUntil(() -> shows(screen, "Nina"), "the detail");
		assertTrue(shows(screen, "今天去爬山了"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.picture_container).getVisibility());
		String token = AccountHandler.getInstance().getAccessToken();
		JSONObject held = Host.post(h -> feeds().getFeedDetail(h, token, feedId)).getJSONObject("result");
		// The server stores the picture under its own address, so pic_1 starts with the
		// guimi.server property.
		assertTrue(held.getString("pic_1").startsWith(System.getProperty("guimi.server")));

		// a user without membership may neither comment nor like: nothing reaches the server
		((EditText) detail.findViewById(R.id.edit_text)).setText("风景不错");
		detail.findViewById(R.id.btn_send).performClick();
		assertTrue(vipRefusal());
		ShadowDialog.getLatestDialog().dismiss();
		detail.findViewById(R.id.iv_like).performClick();
		assertTrue(vipRefusal());
		// The empty comment list and the like total of 0 show that both refusals happened before
		// any request.
		assertEquals(0, Host.post(h -> feeds().getCommentList(h, token, feedId, "", 20)).getJSONObject("result")
				.getJSONArray("comment_list").length());
		assertEquals(0, Host.post(h -> feeds().getFeedDetail(h, token, feedId)).getJSONObject("result").getInt("like_total"));
	}

	/** A report with a picture: the picture goes to the cloud store, then the report to the server. */
	@Test
	public void reportWithAPictureIsUploadedAndSent() throws Exception {
		Host.signIn("13900000905", "abc123");
		Intent start = PostNewsGridActivity.buildIntent(RuntimeEnvironment.getApplication(), PostNewsGridActivity.OPERATE_REPORT, 6, "100001");
		PostNewsGridActivity editor = Robolectric.buildActivity(PostNewsGridActivity.class, start).setup().get();
		((EditText) editor.findViewById(R.id.apn_et_news)).setText("发广告");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		((GridView) editor.findViewById(R.id.apngl_feeds_layout)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dchi_album).performClick();
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putParcelableArrayListExtra("uris", new java.util.ArrayList<>(java.util.List.of(picture()))));
		editor.getTitleBar().getRightText().performClick();
		Host.idleUntil(editor::isFinishing, "the report sent");
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedPostedToATopicShowsInTheTopicAndInTheAuthorsFeeds() throws Exception {
		signInComplete("13900000902", "Olga");
		String olga = AccountHandler.getInstance().getLoginUser().getAiaiNum();
		FeedChooseModeActivity choose = Robolectric.buildActivity(FeedChooseModeActivity.class).setup().get();
		// The mode dialog's img_tex option starts the editor, whose intent the editor is built
		// from.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_tex).performClick();
		PostNewsGridActivity editor = Robolectric.buildActivity(PostNewsGridActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.apn_et_news)).setText("周末去海边");
		// no topic chosen: the post is refused
		editor.getTitleBar().getRightText().performClick();
		// Posting without a topic opens a dialog with the select-topic text.
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.select_theme_before_post_feed)));
		ShadowDialog.getLatestDialog().dismiss();
		ViewGroup topics = editor.findViewById(R.id.apn_labelview);
		Host.idleUntil(() -> topics.getChildCount() > 0, "the topics");
		// Each topic tile showing the label is clicked on the view that has the listener, found
		// through clickable.
		for (int i = 0; i < topics.getChildCount(); i++)
			if (shows(topics.getChildAt(i), "旅行"))
				clickable(topics.getChildAt(i)).performClick();
		editor.getTitleBar().getRightText().performClick();
		Host.idleUntil(editor::isFinishing, "the feed posted");
		// A successful post opens the chosen topic's feeds screen.
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ThemeFeedsActivity.class.getName(), next.getComponent().getClassName());
		ThemeFeedsActivity topic = Robolectric.buildActivity(ThemeFeedsActivity.class, next).setup().get();
		Host.idleUntil(() -> rowOf(topic.findViewById(R.id.abl_listview), "周末去海边") >= 0, "the feed in its topic");

		// another user opens Olga's feeds from her profile
		signInComplete("13900000903", "Pia");
		// These extras, with is_host false, open the feeds of a user other than the viewer, as the
		// profile screen would.
		Bundle extras = new Bundle();
		extras.putString("aiainum", olga);
		extras.putString("user_name", "Olga");
		extras.putBoolean("is_host", false);
		UserFeedsActivity hers = Robolectric.buildActivity(UserFeedsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserFeedsActivity.class).putExtras(extras)).setup().get();
		ListView list = hers.findViewById(R.id.abl_listview);
		Host.idleUntil(() -> rowOf(list, "周末去海边") >= 0, "Olga's feed in her feeds");
		// The feed posted in the first test does not appear, so the list holds only this author's
		// feeds.
		assertEquals(-1, rowOf(list, "今天去爬山了"));
	}

	/**
	 * Returns the view if it has click listeners or is not a group; otherwise it descends into the
	 * first visible child showing the fixed label, and falls back to the view itself.
	 */
	private static View clickable(View v) {
		if (v.hasOnClickListeners() || !(v instanceof ViewGroup))
			return v;
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), "旅行"))
				return clickable(((ViewGroup) v).getChildAt(i));
		return v;
	}

	@Test
	public void topicOpenedFromTheCirclesTakesAPostWrittenOnIt() throws Exception {
		signInComplete("13900000904", "Qin");
		CircleAllActivity all = Robolectric.buildActivity(CircleAllActivity.class).setup().get();
		Host.idleUntil(() -> rowOf(all.findViewById(R.id.scroll), "深夜话题") >= 0, "the circles");
		RecyclerView strip = all.findViewById(R.id.list_view);
		// Five tiles: index 4 is the "more" tile that opens all topics, and index 1 opens the
		// "#晒照片#" topic.
		Host.idleUntil(() -> strip.getChildCount() == 5, "the topics and the more tile");
		strip.getChildAt(4).findViewById(R.id.img).performClick();
		TopicActivity more = Robolectric.buildActivity(TopicActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
		Host.idleUntil(() -> rowOf(more.findViewById(R.id.abl_listview), "#旅行#") >= 0, "all topics");
		strip.getChildAt(1).findViewById(R.id.img).performClick();
		Intent open = shadowOf(all).getNextStartedActivity();
		ActivityController<ThemeFeedsActivity> topicScreen = Robolectric.buildActivity(ThemeFeedsActivity.class, open).setup();
		ThemeFeedsActivity topic = topicScreen.get();
		assertEquals("#晒照片#", topic.getTitleBar().getTitleText().getText().toString());
		topic.getTitleBar().getRightIcon().performClick();
		PostTopicsActivity editor = Robolectric.buildActivity(PostTopicsActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
		EditText text = editor.findViewById(R.id.apn_et_news);
		// The editor opens with the topic's tag, and the text is appended after it.
		assertEquals("#晒照片#", text.getText().toString());
		text.append("新买的相机");
		editor.getTitleBar().getRightText().performClick();
		Host.idleUntil(editor::isFinishing, "the topic feed posted");
		topicScreen.pause().resume();
		ListView list = topic.findViewById(R.id.abl_listview);
		Host.idleUntil(() -> rowOf(list, "新买的相机") >= 0, "the feed in its topic");
		// The first item in the server's list for these parameters must be the new post.
		JSONObject held = Host.post(h -> feeds().getFeedsListByGoods(h, "3", "0", "10", "", "2", "", AccountHandler.getInstance().getAccessToken()))
				.getJSONObject("result").getJSONArray("list").getJSONObject(0);
		assertEquals("新买的相机", held.getString("content"));
	}

	@Test
	public void circleFollowedFromItsCategoryIsHeldAsFollowed() throws Exception {
		Host.signIn("13900000905", "abc123");
		CirclesCategoryActivity screen = Robolectric.buildActivity(CirclesCategoryActivity.class).setup().get();
		ListView categories = screen.findViewById(R.id.category);
		ListView circles = screen.findViewById(R.id.circles);
		Host.idleUntil(() -> rowOf(circles, "今日心情") >= 0, "the first category's circles");
		int row = rowOf(categories, "兴趣");
		// Choosing the "兴趣" category replaces the circles, so the first category's circle
		// disappears.
		categories.performItemClick(null, row, row);
		assertEquals(-1, rowOf(circles, "今日心情"));
		// The row is drawn by the adapter; its follow toggle is clicked and then polled until it
		// is checked.
		View circle = circles.getAdapter().getView(rowOf(circles, "晒照片"), null, circles);
		circle.findViewById(R.id.favorate).performClick();
		Host.idleUntil(() -> ((android.widget.ToggleButton) circle.findViewById(R.id.favorate)).isChecked(), "the circle followed");
		org.json.JSONArray followed = Host.post(h -> feeds().getFollowedCircles(h, AccountHandler.getInstance().getAccessToken()))
				.getJSONObject("result").getJSONArray("list");
		// Exactly one followed circle: the one just followed.
		assertEquals(1, followed.length());
		assertEquals("晒照片", followed.getJSONObject(0).getString("title"));
	}

	/** Discover's follow tab lists the feeds, a video among them, of whom the user follows, and no one else's. */
	@Test
	public void discoverFollowTabListsTheFollowedUsersFeedsAndTheirVideos() throws Exception {
		String rita = Host.signIn("13900000906", "abc123").getAiaiNum();
		// One user posts a video, a second posts text, and a third follows only the first.
		Host.api("api/add_feeds", "token", AccountHandler.getInstance().getAccessToken(), "content", "海边的视频",
				"video_url", "http://127.0.0.1/v/3.mp4", "video_width", "720", "video_height", "1280");
		Host.signIn("13900000907", "abc123");
		Host.api("api/add_feeds", "token", AccountHandler.getInstance().getAccessToken(), "content", "路人的动态");
		Host.signIn("13900000908", "abc123");
		Host.post(h -> new UserProcessor(RuntimeEnvironment.getApplication()).followUser(h, AccountHandler.getInstance().getAccessToken(), rita));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.navigateToFragment(MainActivity.TAG_DISCOVER);
		ListView[] list = new ListView[1];
		// The follow tab's page may appear later, so it is looked up again on every poll; the
		// array keeps the list it finds.
		Host.idleUntil(() -> {
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DISCOVER).getChildFragmentManager().getFragments())
				if (f instanceof AttentionFragment && f.getView() != null)
					list[0] = f.getView().findViewById(R.id.scroll);
			return list[0] != null && rowOf(list[0], "海边的视频") >= 0;
		}, "the followed user's video in the follow tab");
		assertEquals(-1, rowOf(list[0], "路人的动态"));
	}

	/** The view laid out at the given size, touched down at the first point (x, y), moved through the rest and lifted at the last. */
	private static void drag(View view, int width, int height, int... points) {
		// EXACTLY specs and a layout at the origin make the touch coordinates local to the view.
		// points holds x,y pairs and needs at least one pair: the first pair is a DOWN, the rest
		// are MOVEs, and the last is repeated as the UP.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		for (int i = 0; i < points.length; i += 2)
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
	}

	/** The list with a row, pulled down from its top by 900 px, well past its header's height. */
	private static void pullDown(AbsListView list) {
		// One row gives the list content; the drag goes from y 10 through 20 to 910, a pull of 900
		// px.
		list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new String[] {"动态"}));
		drag(list, 480, 1000, 100, 10, 100, 20, 100, 910);
	}

	/** A pull-to-refresh grid pulled down past its header refreshes, with the header showing it in the grid. */
	@Test
	public void gridPulledDownPastItsHeaderRefreshesShowingTheHeader() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshGridView grid = new PullToRefreshGridView(screen);
		boolean[] refreshed = new boolean[1];
		grid.setOnRefreshListener(() -> refreshed[0] = true);
		pullDown(grid);
		assertTrue(refreshed[0]);
		// A successful refresh shows its header's refreshing text inside the grid.
		assertTrue(shows(grid, screen.getString(R.string.refreshing)));
	}

	/** The people list's tab strip, 400 px wide over 2000 px of tabs, dragged 200 px to the left. */
	@Test
	public void tabStripDraggedScrollsAsFarAsTheFingerMoved() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		View page = LayoutInflater.from(screen).inflate(R.layout.activity_people_list, null);
		((ViewGroup) page.findViewById(R.id.apl_layout_list)).addView(new View(screen), 2000, 40);
		View strip = page.findViewById(R.id.apl_horizontal_scrollview);
		drag(strip, 400, 40, 300, 20, 200, 20, 100, 20);
		assertEquals(200, strip.getScrollX());
	}

	/** A 200 px picture in the middle of a 480 by 800 frame, dragged 10 px and let go, stays inside the frame where it was. */
	@Test
	public void zoomablePictureLetGoInsideItsFrameStaysWhereItWas() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(screen);
		MultiPointTouchImageView picture = new MultiPointTouchImageView(screen);
		// Centered in 480 by 800, the 200 px picture sits at left (480-200)/2 = 140 and top
		// (800-200)/2 = 300; after a 10 px drag and release it must still be there.
		frame.addView(picture, new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
		drag(frame, 480, 800, 240, 400, 250, 410);
		assertEquals(140, picture.getLeft());
		assertEquals(300, picture.getTop());
	}

	/** The themes list's friends-circle header loads the bundled friends-circle picture. */
	@Test
	public void themesHeaderShowsTheFriendsCirclePicture() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// With an empty circle list, position 0 is the header.
		View header = new ThemeFragmentNewAdapter(screen, new java.util.ArrayList<Circle>()).getView(0, null, new ListView(screen));
		XAADraweeView image = (XAADraweeView) header.findViewById(R.id.df_friends_circle_img);
		// The controller's text includes the image's res: URI, and the regex pulls out the numeric
		// resource id to compare with the drawable.
		java.util.regex.Matcher uri = java.util.regex.Pattern.compile("res://com.lanririo.guimi/(\\d+)").matcher(image.getController().toString());
		assertTrue(uri.find());
		assertEquals(R.drawable.ic_friends_circle, Integer.parseInt(uri.group(1)));
	}
}
