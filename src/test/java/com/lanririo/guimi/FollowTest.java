/*
 * Drives following end to end under Robolectric against the servers Host starts. Before every test
 * a second user, whose number is kept in bella, is given a name and signature, and the first user
 * is then signed in. Screens are built with Robolectric, and Host.idleUntil polls a predicate over
 * the views because replies arrive later. Some requests that a screen's button would send are
 * posted directly through UserProcessor with the current access token. The server's own follow
 * list is read back to check what the screens show, and the shows helpers search view trees for an
 * exact text.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.processor.impl.PhotoProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.FollowListActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.SearchAllActivity;
import com.lanririo.guimi.ui.SearchNetworkActivity;
import com.lanririo.guimi.ui.UserFansListActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.vo.Userinfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: find a person by number, follow them, see them in the follow list and unfollow; fans see who follows them. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	/**
	 * The second user's number as her sign-in returns it; it is set before every test and used as
	 * the search text, the follow target and the profile key.
	 */
	private String bella;

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Another user with a nickname, registered and named through the app, before this user signs in. */
	@Before
	public void otherUser() {
		Host.bindServices();
		bella = Host.signIn("13900000002", "abc123").getAiaiNum();
		// The name and signature calls take AccountHandler's current token, so they must run
		// between the two sign-ins; the last sign-in leaves each test acting as the first user.
		Host.post(h -> users().updateNickname(h, AccountHandler.getInstance().getAccessToken(), "Bella"));
		Host.post(h -> users().updateSignature(h, AccountHandler.getInstance().getAccessToken(), "Hi there"));
		Host.signIn("13900000001", "abc123");
	}

	/**
	 * A new processor for each call, bound to the test application context.
	 */
	static UserProcessor users() {
		return new UserProcessor(RuntimeEnvironment.getApplication());
	}

	/**
	 * Depth-first search for a view whose whole text equals text. A view that is not VISIBLE ends
	 * the search of its subtree, so text inside a hidden parent counts as not shown. Matching is
	 * exact, so "Bella" does not match a view reading "Bella (2)".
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

	/**
	 * Searches from the window's decor view, so every view in the window is covered.
	 */
	static boolean shows(Activity screen, String text) {
		return shows(screen.getWindow().getDecorView(), text);
	}

	/** Whether a row of the list, as its adapter draws it, shows the text. */
	static boolean listShows(ListView list, String text) {
		// Each row is built anew with no view to recycle, so rows not laid out on screen are
		// checked too; an empty adapter gives false.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text))
				return true;
		return false;
	}

	/**
	 * Reads the first page, twenty entries from offset 0, of the signed-in user's follows and
	 * returns the array under key in the reply's result object. org.json's optJSONObject returns
	 * null when result is missing, so such a reply throws NullPointerException here.
	 */
	static JSONArray followsOf(String key) {
		return Host.post(h -> users().getFollowList(h, AccountHandler.getInstance().getAccessToken(), 0, 20, true))
				.optJSONObject("result").optJSONArray(key);
	}

	@Test
	public void searchedUserFollowedShowsInFollowListAndUnfollowRemovesThem() {
		// the number typed in the search box, as SearchNewActivity hands it on
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchNetworkActivity.class).putExtra("SearchName", bella);
		// setup runs the activity through create, start and resume; the card appears only once the
		// search reply is handled, hence the wait.
		SearchNetworkActivity found = Robolectric.buildActivity(SearchNetworkActivity.class, search).setup().get();
		Host.idleUntil(() -> shows(found, "Bella"), "the found user's card");
		found.findViewById(R.id.layout_user_has_find).performClick();
		// Under Robolectric the click only records the started intent, so the profile is checked
		// through the intent's extras without building that screen.
		Intent profile = shadowOf(found).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		Userinfo shown = profile.getParcelableExtra(UserInfoActivity.extraUserInfo);
		assertEquals(bella, shown.getAiaiNum());

		// the follow request of the profile's follow button
		assertEquals(0, Host.post(h -> users().followUser(h, AccountHandler.getInstance().getAccessToken(), bella)).optInt("ret", -1));

		// Built after the follow, so its first load already includes her.
		FollowListActivity follows = Robolectric.buildActivity(FollowListActivity.class).setup().get();
		ListView list = follows.findViewById(R.id.list);
		Host.idleUntil(() -> listShows(list, "Bella"), "Bella in the follow list");
		// The long-click listener is called directly with no row view, position 1 and id 1; the
		// menu it opens is then the latest dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		menu.findViewById(R.id.ok).performClick();
		// The wait shows the screen refreshed; the server check below shows the removal reached
		// the server too.
		Host.idleUntil(() -> !listShows(list, "Bella"), "Bella gone from the follow list");
		assertEquals(0, followsOf("followlist").length());
	}

	/** Bella's profile opened as the search opens it; the follow button of a user with a name and a photo follows her. */
	@Test
	public void searchedUsersProfileShowsHerAndItsFollowButtonFollows() throws Exception {
		// The follower's nickname and head photo are set under her own token before she searches.
		Host.post(h -> users().updateNickname(h, AccountHandler.getInstance().getAccessToken(), "Anna"));
		java.io.File photo = java.io.File.createTempFile("head", ".png");
		java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		Host.post(h -> users().uploadUserPics(h, AccountHandler.getInstance().getAccessToken(), "", new String[] {"new_0"},
				new android.net.Uri[] {android.net.Uri.fromFile(photo)}));
		// Signing in again so the account read at log-in carries the new name and photo.
		Host.signIn("13900000001", "abc123");
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchNetworkActivity.class).putExtra("SearchName", bella);
		SearchNetworkActivity found = Robolectric.buildActivity(SearchNetworkActivity.class, search).setup().get();
		Host.idleUntil(() -> shows(found, "Bella"), "the found user's card");
		found.findViewById(R.id.layout_user_has_find).performClick();
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(found).getNextStartedActivity()).setup().get();
		Host.idleUntil(() -> shows(profile, "Bella") && shows(profile, "Hi there"), "Bella's name and signature");
		TextView fans = profile.findViewById(R.id.iuo_tv_favourite);
		// The fan count before the click; it must parse as an integer, so "0" is expected to
		// become "1".
		String before = fans.getText().toString();
		profile.findViewById(R.id.iuo_layout_favourite).performClick();
		// Any change of the text counts as the answer; the exact value is checked next.
		Host.idleUntil(() -> !before.contentEquals(fans.getText()), "the follow's answer");
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), fans.getText().toString());
		// The server must hold exactly one follow, and Bella's number must appear somewhere in its
		// JSON.
		JSONArray follows = followsOf("followlist");
		assertEquals(1, follows.length());
		assertTrue(follows.toString().contains(bella));
	}

	/** The lists that hold only the number (the voice feed, DiDi's follow-together) open the profile by it. */
	@Test
	public void profileOpenedByTheNumberAloneShowsTheUser() {
		// Only the number goes into the intent, so the wait succeeds only if the screen fills in
		// the name and signature itself.
		Intent byNumber = UserInfoActivity.buildSimpleIntent(RuntimeEnvironment.getApplication(), bella);
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, byNumber).setup().get();
		Host.idleUntil(() -> shows(profile, "Bella") && shows(profile, "Hi there"), "Bella's name and signature");
	}

	@Test
	public void followedUserSeesTheFollowerInTheFansList() {
		// The follower is named first so her row in the fans list has a name to show; the follow
		// is made under her token before switching to Bella.
		Host.post(h -> users().updateNickname(h, AccountHandler.getInstance().getAccessToken(), "Anna"));
		Host.post(h -> users().followUser(h, AccountHandler.getInstance().getAccessToken(), bella));
		Host.signIn("13900000002", "abc123");
		// Built after Bella's sign-in, so the list shows her fans.
		UserFansListActivity fans = Robolectric.buildActivity(UserFansListActivity.class).setup().get();
		Host.idleUntil(() -> listShows(fans.findViewById(R.id.abl_listview), "Anna"), "Anna in Bella's fans list");
	}

	/** "More" of the search screen looks through the people followed: a part of the name in other case finds them. */
	@Test
	public void searchAmongFollowsFindsAFollowedUserByPartOfTheName() {
		Host.post(h -> users().followUser(h, AccountHandler.getInstance().getAccessToken(), bella));
		// "bEL" differs in case from "Bella" and is only part of it, so a match needs a
		// case-insensitive substring search.
		Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class).putExtra("SearchName", "bEL");
		SearchAllActivity found = Robolectric.buildActivity(SearchAllActivity.class, search).setup().get();
		// The results list has the id scroll, though it is a ListView.
		ListView list = found.findViewById(R.id.scroll);
		Host.idleUntil(() -> listShows(list, "Bella"), "Bella among the follows found");
	}

	/** Bella's ID photo in the 搭讪 tab's strip, the main screen's first, shows her name, her one fan and that she is followed. */
	@Test
	public void followedUsersIdPhotoShowsInTheAccostStripWithNameFansAndFollowed() {
		// The ID photo is uploaded under Bella's token; its URL carries width and height as query
		// parameters.
		Host.signIn("13900000002", "abc123");
		Host.post(h -> new PhotoProcessor(RuntimeEnvironment.getApplication()).uploadIdPhoto(h,
				AccountHandler.getInstance().getAccessToken(), Define.host + "id.png?width=300&height=400"));
		Host.signIn("13900000001", "abc123");
		// Exactly one follower, so the strip's fan count should read 1.
		Host.post(h -> users().followUser(h, AccountHandler.getInstance().getAccessToken(), bella));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each of the three texts must be the whole text of some visible view on the main screen.
		Host.idleUntil(() -> shows(main, "Bella") && shows(main, "1粉丝") && shows(main, "已关注"), "Bella followed in the ID photo strip");
	}
}
