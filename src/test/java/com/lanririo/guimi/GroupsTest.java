/*
 * Robolectric tests walk the group flows: creating a group and finding it, applying and approval,
 * blacklisting and its paging, renaming, the membership prompt, and answers that arrive after a
 * screen has gone. The shared static helpers move between screens the way the app does: nextScreen
 * takes the next activity started on the application, open checks its class and builds it, and
 * click idles the main looper before tapping. Groups are created through SmApi and profiles are
 * set through UserProcessor. Server state is then checked through GroupsProcessor calls run by
 * Host.post. Chat delivery is tested by logging devices in and out of EMClient in turn.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.GroupInviteFanceListActivity;
import com.lanririo.guimi.ui.GroupMemberBlackListActivity;
import com.lanririo.guimi.ui.GroupMemberListActivity;
import com.lanririo.guimi.ui.GroupSearchActivity;
import com.lanririo.guimi.ui.GroupsCategoryListActivity;
import com.lanririo.guimi.ui.JoinGroupApplyActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.LyGroupProfileModifyActivity;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.ui.fragments.GroupLabelFragment;
import com.lanririo.guimi.ui.fragments.GroupMemberBlackListFragment;
import com.lanririo.guimi.ui.fragments.LyGroupListFragment;
import com.lanririo.guimi.ui.sm.CreateGroupActivity;
import com.lanririo.guimi.ui.sm.LyGroupInfoActivity;
import com.lanririo.guimi.ui.sm.LyGroupProfileActivity;
import com.lanririo.guimi.ui.sm.LyGroupSearchActivity;
import com.lanririo.guimi.ui.sm.LyGroupTagActivity;
import com.lanririo.guimi.ui.sm.widget.LySearchLayout;
import com.lanririo.guimi.ui.sm.widget.SmBaseToolBar;
import com.lanririo.guimi.ui.sm.PerfectGroupInfoActivity;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.vo.GroupInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** Job 8: groups — create one and find it; apply and approve; blacklist a member; rename; the SM side's join asks for VIP. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		// The servers start once for the class, before any test binds services or signs in.
		Host.startServers();
	}

	/**
	 * The helper polls the application's queue of started activities, which covers starts from any
	 * screen. The intent it returns is taken off that queue, and the one-element array carries it
	 * out of the lambda.
	 */
	static Intent nextScreen(String what) {
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, what);
		return next[0];
	}

	static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Checking the component first makes a wrong navigation fail here, with both class names
		// shown.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A tap as the user makes it, after what the last one started has run. */
	static void click(View view) {
		// Idling first lets the work started by the previous tap finish. performClick returns true
		// only when a click listener is set, so the assert fails if the view has no listener.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.performClick());
	}

	/** A picture as the album hands it back. */
	static Uri picture(String name) throws Exception {
		// The helper writes a 40×40 ARGB PNG into the app's cache directory and returns a file
		// URI, the same form the album screen returns.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(pic);
	}

	/** Signs in with the nickname and head picture a join asks for, set as the profile screens send them. */
	static void signInComplete(String phone, String password, String nick) throws Exception {
		// The nickname and picture are set through UserProcessor with the current token. The user
		// then signs in again, so the account loaded afterwards reflects the new profile.
		Host.signIn(phone, password);
		UserProcessor users = new UserProcessor(RuntimeEnvironment.getApplication());
		String token = AccountHandler.getInstance().getAccessToken();
		Host.post(h -> users.updateNickname(h, token, nick));
		Uri pic = picture("me.png");
		Host.post(h -> users.uploadUserPics(h, token, "new_0", new String[]{"new_0"}, new Uri[]{pic}));
		Host.signIn(phone, password);
	}

	/** Signs in a user whose year of membership the billing side confirmed: only members may own groups. */
	static void member(String phone, String password) {
		// Membership is confirmed for the number returned by the first sign-in. The second sign-in
		// loads the account with that membership.
		StubServer.confirmMembership(Host.signIn(phone, password).getAiaiNum());
		Host.signIn(phone, password);
	}

	/** The signed-in user's new group, sent as the info step sends it. */
	static void createGroup(int classId, String name) {
		boolean[] made = new boolean[1];
		// The class id is sent as a string and the remaining arguments are empty except the last,
		// "0". The flag is set only when the answer reports success, and the wait below depends on
		// it.
		SmApi.getInstance().startCreateGroup(String.valueOf(classId), name, "", "", "0").subscribe(m -> made[0] = m.isSuccess());
		Host.idleUntil(() -> made[0], "the group " + name + " created");
	}

	/** The position in the list (headers counted) of the row that shows the text; -1 if none does. */
	static int rowAt(ListView list, String text) {
		// The loop stops at once if the adapter is null and returns the first matching position.
		// Views are built fresh through getView, so rows that are not on screen are also checked.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (ChatTest.shows(list.getAdapter().getView(i, null, list), text))
				return i;
		return -1;
	}

	/** The row of the list, as its adapter draws it, that shows the text. */
	static View row(ListView list, String text) {
		return list.getAdapter().getView(rowAt(list, text), null, list);
	}

	/** Picks the entry of the latest list dialog. */
	static void pick(String entry) {
		// The dialog's list must carry the id R.id.list. The assert fails with the entry's text if
		// no row shows it.
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		int at = rowAt(items, entry);
		assertTrue(entry, at >= 0);
		items.performItemClick(null, at, at);
	}

	/** Opens the class's group list as the class labels do and taps the named group; returns what the tap starts. */
	static Intent tapInClassList(int classId, String name) {
		// class_name is always "读书", whatever classId is passed; only class_id varies.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupsCategoryListActivity.class)
				.putExtra("class_id", classId).putExtra("class_name", "读书");
		GroupsCategoryListActivity list = Robolectric.buildActivity(GroupsCategoryListActivity.class, start).setup().get();
		ListView rows = list.findViewById(R.id.abl_listview);
		int[] at = {-1};
		// The scan keeps the last position whose GroupInfo title matches, and polls until one
		// exists.
		Host.idleUntil(() -> {
			for (int i = 0; i < rows.getCount(); i++)
				if (rows.getItemAtPosition(i) instanceof GroupInfo && name.equals(((GroupInfo) rows.getItemAtPosition(i)).title))
					at[0] = i;
			return at[0] >= 0;
		}, name + " in its class");
		shadowOf(Looper.getMainLooper()).idle();
		rows.performItemClick(null, at[0], at[0]);
		// The helper returns whatever the tap started on the list screen. Depending on who taps,
		// that is the group chat or the group info.
		return shadowOf(list).getNextStartedActivity();
	}

	/** Whether a text the sender's device sends to the group reaches the reader's device. */
	static boolean groupTextReaches(AccountInfo sender, AccountInfo reader, String hxGroupId) throws Exception {
		// The sender's device logs in and sends a group text to the chat group id, then the
		// reader's device logs in. The message is looked up by its id, after 3 idle rounds for
		// each step.
		EMClient.getInstance().login(HXHelper.getHxUsername(sender.getAiaiNum()), sender.getHxPassword(), new ChatTest.Callback());
		EMMessage text = EMMessage.createSendMessage(EMMessage.Type.TXT);
		text.addBody(new EMTextMessageBody("hello group"));
		text.setChatType(EMMessage.ChatType.GroupChat);
		text.setTo(hxGroupId);
		EMClient.getInstance().chatManager().sendMessage(text);
		ChatTest.idle(3);
		EMClient.getInstance().login(HXHelper.getHxUsername(reader.getAiaiNum()), reader.getHxPassword(), new ChatTest.Callback());
		ChatTest.idle(3);
		return EMClient.getInstance().chatManager().getMessage(text.getMsgId()) != null;
	}

	@Test
	public void createdGroupIsListedWithItsInfo() throws Exception {
		Host.bindServices();
		// Only members may own groups, so the owner is made a member first.
		member("13800000801", "secret801");
		ARoutUtil.navigate("/ly/group_create");
		CreateGroupActivity create = open(nextScreen("the create screen"), CreateGroupActivity.class);
		View createBtn = create.findViewById(R.id.create_group_btn);
		// create_group_count_tip is formatted with 5, the number of groups a member may still
		// create. The wait until the button shows it means the permission answer has arrived.
		String left = String.format(create.getString(R.string.create_group_count_tip), 5);
		Host.idleUntil(() -> left.contentEquals(((TextView) createBtn).getText()), "the create permission");
		click(createBtn);
		LyGroupTagActivity tags = open(nextScreen("the class step"), LyGroupTagActivity.class);
		View nextStep = tags.findViewById(R.id.next_step_btn);
		// The next-step button becomes visible once the group classes have loaded.
		Host.idleUntil(() -> nextStep.getVisibility() == View.VISIBLE, "the group classes");
		click(nextStep);
		PerfectGroupInfoActivity info = open(nextScreen("the info step"), PerfectGroupInfoActivity.class);
		// the head picture, as the album screen hands it back
		ArrayList<Uri> uris = new ArrayList<>();
		// Read-storage permission is granted before the upload tap, so the album option proceeds
		// without a permission prompt.
		uris.add(picture("head.png"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RxPermissionUtil.readStoragePermission);
		click(info.findViewById(R.id.upload_img));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dchi_album));
		// The album is started for a result, and the result is handed back with the picture under
		// the "uris" extra.
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(PhotoChoiceActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", uris));
		((EditText) info.findViewById(R.id.nick_name_input_layout).findViewById(R.id.input_edit_text)).setText("周末爬山群");
		((EditText) info.findViewById(R.id.nick_group_desc_input_layout).findViewById(R.id.input_edit_text)).setText("每周六一起爬山");
		click(info.findViewById(R.id.create_group_btn));
		// Finishing the info step also finishes the class step and the create screen that opened
		// it.
		Host.idleUntil(info::isFinishing, "the group created");
		assertTrue(tags.isFinishing());
		assertTrue(create.isFinishing());

		// the group search lists it, with the owner as its one member
		ARoutUtil.navigate("/ly/group_search");
		// Setting the search box text alone triggers the search; no submit is sent. One result
		// means only this group matches.
		LyGroupSearchActivity search = open(nextScreen("the group search"), LyGroupSearchActivity.class);
		((LySearchLayout) search.findViewById(R.id.search_layout)).getContentTxt().setText("爬山");
		RecyclerView list = search.findViewById(R.id.list_view);
		Host.idleUntil(() -> list.getChildCount() == 1, "the search result");
		View item = list.getChildAt(0);
		assertEquals("周末爬山群", ((TextView) item.findViewById(R.id.name_txt)).getText().toString());
		assertEquals("每周六一起爬山", ((TextView) item.findViewById(R.id.desc_txt)).getText().toString());
		// "1人" shows the owner as the only member.
		assertEquals("1人", ((TextView) item.findViewById(R.id.members_num_txt)).getText().toString());
		// the owner's tap opens the group chat, whose info button opens the group's info
		click(item);
		// The owner's tap opens the chat, and the group carried in its "group_info" extra is used
		// to open the info screen.
		Intent chat = nextScreen("the group chat");
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		GroupInfo group = chat.getParcelableExtra("group_info");
		ARoutUtil.navigateWithParams("/ly/group_info", Collections.singletonMap("groupInfo", group));
		LyGroupInfoActivity shown = open(nextScreen("the group info"), LyGroupInfoActivity.class);
		TextView handle = shown.findViewById(R.id.group_handle_btn);
		// The handle button shows the owner's label, which tells that the info has loaded for the
		// owner.
		Host.idleUntil(() -> "解散群组".equals(handle.getText().toString()), "the owner's group info");
		assertEquals("周末爬山群", ((TextView) shown.findViewById(R.id.agi_group_name_text)).getText().toString());
		assertEquals("每周六一起爬山", ((TextView) shown.findViewById(R.id.group_desc_txt)).getText().toString());

		// the search across all classes lists it too
		GroupSearchActivity all = Robolectric.buildActivity(GroupSearchActivity.class, GroupSearchActivity.buildSearchGroupIntent(shown, 1)).setup().get();
		// The box gets focus and then the search editor action, as a keyboard submit would deliver
		// it.
		EditText box = all.getTitleBar().getmSearchEditText();
		shadowOf(all).setCurrentFocus(box);
		box.setText("爬山");
		box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		Host.idleUntil(() -> rowAt(all.findViewById(R.id.abs_listview), "周末爬山群") >= 0, "the group found among all classes");
	}

	@Test
	public void applicationApprovedByTheOwnerMakesTheApplicantAMember() throws Exception {
		Host.bindServices();
		member("13800000802", "secret802");
		// The group is created in class 2, which tapInClassList opens below.
		createGroup(2, "读书会");

		// the applicant finds the group in its class and applies
		signInComplete("13800000803", "secret803", "小雨");
		// The applicant's number is kept so that the server's member list can be checked for it
		// later.
		String rain = AccountHandler.getInstance().getLoginUser().getAiaiNum();
		GroupInfoActivity info = open(tapInClassList(2, "读书会"), GroupInfoActivity.class);
		Button join = info.findViewById(R.id.agi_btn_join_group);
		String apply = info.getString(R.string.group_info_join_application), cancel = info.getString(R.string.group_info_cancle_application);
		// The join button changes from the apply text to the cancel text once the application is
		// sent.
		Host.idleUntil(() -> apply.contentEquals(join.getText()), "the join button");
		click(join);
		Host.idleUntil(() -> cancel.contentEquals(join.getText()), "the application sent");

		// the owner sees one application on the group's info and approves it
		Host.signIn("13800000802", "secret802");
		// The owner's tap opens the group chat, unlike the applicant's tap, which opened the group
		// info.
		Intent chat = tapInClassList(2, "读书会");
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		GroupInfo group = chat.getParcelableExtra("group_info");
		ARoutUtil.navigateWithParams("/ly/group_info", Collections.singletonMap("groupInfo", group));
		LyGroupInfoActivity shown = open(nextScreen("the group info"), LyGroupInfoActivity.class);
		View applies = shown.findViewById(R.id.join_layout);
		// The number on the join layout counts pending applications.
		Host.idleUntil(() -> "1".contentEquals(((TextView) applies.findViewById(R.id.num_txt)).getText()), "one application");
		click(applies.findViewById(R.id.click_view));
		JoinGroupApplyActivity list = open(nextScreen("the applications"), JoinGroupApplyActivity.class);
		ListView rows = list.findViewById(R.id.abl_listview);
		Host.idleUntil(() -> rowAt(rows, "小雨") >= 0, "小雨's application");
		click(row(rows, "小雨").findViewById(R.id.ajga_btn_agree));
		// After approval the row shows the agree string followed by the applicant's nickname.
		String agreed = list.getString(R.string.group_join_group_agree) + "小雨";
		Host.idleUntil(() -> rowAt(rows, agreed) >= 0, "the application agreed");

		// After approval the server holds 2 members, lists the applicant's aiai_num, and has no
		// pending applications.
		JSONObject held = Host.post(h -> new GroupsProcessor(list).getGroupInfo(h, AccountHandler.getInstance().getAccessToken(), group.groupId))
				.getJSONObject("result");
		assertEquals(2, held.getInt("group_number"));
		assertTrue(held.getJSONArray("member_list").toString().contains("\"aiai_num\":\"" + rain + "\""));
		assertEquals(0, held.getInt("group_apply_num"));
	}

	/** The groups page of the messages tab lists a new group under the tag of the class it was created in. */
	@Test
	public void createdGroupIsListedUnderTheTagOfItsClass() throws Exception {
		Host.bindServices();
		member("13800000810", "secret810");
		// Class 4 is listed under the tag at index 3 of the four tags below.
		createGroup(4, "桌游局");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The navigation item tagged 3 brings up the messages fragment, and the group list page is
		// its LyGroupListFragment child.
		main.findViewById(R.id.navigation_bar).findViewWithTag(3).performClick();
		Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MESSAGE) != null, "the messages tab");
		View page = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MESSAGE).getChildFragmentManager().getFragments()
				.stream().filter(f -> f instanceof LyGroupListFragment).findFirst().get().getView();
		RecyclerView tags = ChatTest.find(page.findViewById(R.id.root_tag_list_layout), RecyclerView.class);
		Host.idleUntil(() -> tags.getAdapter().getItemCount() == 4, "the tags");
		click(ChatTest.item(tags, 3));
		RecyclerView groups = page.findViewById(R.id.list_view);
		Host.idleUntil(() -> java.util.stream.IntStream.range(0, groups.getAdapter().getItemCount()).anyMatch(i -> ChatTest.shows(ChatTest.item(groups, i), "桌游局")),
				"the group under its tag");
		// the search in its class lists it too, under the class's head, which a tap leaves as it is
		GroupSearchActivity one = Robolectric.buildActivity(GroupSearchActivity.class, GroupSearchActivity.buildSearchGroupIntent(main, 2, 4, "桌游", "桌游")).setup().get();
		// This intent searches class 4 for "桌游".
		ListView found = one.findViewById(R.id.abs_listview);
		Host.idleUntil(() -> rowAt(found, "桌游局") >= 0, "the group found in its class");
		// The test taps the last header position after clearing started activities, so a null next
		// activity shows the tap started nothing.
		int head = found.getHeaderViewsCount() - 1;
		shadowOf(one).clearNextStartedActivities();
		found.performItemClick(null, head, head);
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void creatingAGroupWithoutMembershipOffersIt() throws Exception {
		Host.bindServices();
		Host.signIn("13800000809", "secret809");
		ARoutUtil.navigate("/ly/group_create");
		CreateGroupActivity create = open(nextScreen("the create screen"), CreateGroupActivity.class);
		View createBtn = create.findViewById(R.id.create_group_btn);
		// For a non-member, the count in the tip is 0.
		String none = String.format(create.getString(R.string.create_group_count_tip), 0);
		Host.idleUntil(() -> none.contentEquals(((TextView) createBtn).getText()), "the create permission");
		click(createBtn);
		// The dialog explains that a group cannot be created, and no screen is started.
		assertTrue(ChatTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无法创建群"));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void joiningOnTheSmSideAsksForMembershipAndSendsNothing() throws Exception {
		Host.bindServices();
		member("13800000804", "secret804");
		createGroup(3, "茶话会");
		Host.signIn("13800000805", "secret805");
		Intent tapped = tapInClassList(3, "茶话会");
		GroupInfo group = tapped.getParcelableExtra("group_info");
		ARoutUtil.navigateWithParams("/ly/group_info", Collections.singletonMap("groupInfo", group));
		LyGroupInfoActivity shown = open(nextScreen("the group info"), LyGroupInfoActivity.class);
		TextView handle = shown.findViewById(R.id.group_handle_btn);
		String apply = shown.getString(R.string.group_info_join_application);
		// The test also waits until the info screen is not finishing, so the tap goes to a live
		// screen.
		Host.idleUntil(() -> apply.contentEquals(handle.getText()) && !shown.isFinishing(), "the join button");
		click(handle);
		assertTrue(ChatTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "会员专属"));
		// Idling after the prompt lets any request the tap queued run before the server is
		// checked. No application is recorded and the owner is still the only member.
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject held = Host.post(h -> new GroupsProcessor(shown).getGroupInfo(h, AccountHandler.getInstance().getAccessToken(), group.groupId))
				.getJSONObject("result");
		assertEquals(0, held.getInt("group_apply_num"));
		assertEquals(1, held.getInt("group_number"));
	}

	@Test
	public void ownerBlacklistsAMemberWhoThenShowsInTheBlacklistAndCannotApplyAgain() throws Exception {
		Host.bindServices();
		member("13800000806", "secret806");
		createGroup(4, "登山队");
		// a member, applied and approved through the requests of the screens above
		signInComplete("13800000807", "secret807", "阿山");
		// The member's account is copied before the owner signs in, because AccountHandler's login
		// user changes on sign-in.
		AccountInfo mountain = new AccountInfo();
		AccountHandler.getInstance().getLoginUser().copyTo(mountain);
		GroupsProcessor groups = new GroupsProcessor(RuntimeEnvironment.getApplication());
		GroupInfo joining = tapInClassList(4, "登山队").getParcelableExtra("group_info");
		// The application is made through the same GroupsProcessor calls the screens use.
		Host.post(h -> groups.joinGroup(h, AccountHandler.getInstance().getAccessToken(), joining.groupId));
		AccountInfo owner = new AccountInfo();
		Host.signIn("13800000806", "secret806").copyTo(owner);
		String token = AccountHandler.getInstance().getAccessToken();
		// The owner takes the first pending application's id and approves it with action 1.
		String applyId = Host.post(h -> groups.getGroupApplyList(h, token, joining.groupId, 0, 20)).getJSONObject("result")
				.getJSONArray("apply_list").getJSONObject(0).getString("apply_id");
		Host.post(h -> groups.dealGroupApply(h, token, joining.groupId, applyId, 1));
		assertTrue("the approved member reads the group", groupTextReaches(owner, mountain, joining.hxGroupId));

		// the owner opens the members from the group's info and blacklists 阿山
		GroupInfo group = tapInClassList(4, "登山队").getParcelableExtra("group_info");
		// The owner's tap yields the group used to open the info screen.
		ARoutUtil.navigateWithParams("/ly/group_info", Collections.singletonMap("groupInfo", group));
		LyGroupInfoActivity shown = open(nextScreen("the group info"), LyGroupInfoActivity.class);
		TextView count = shown.findViewById(R.id.group_mumber_txt);
		// "2/" at the start of the member count shows the owner and the approved member.
		Host.idleUntil(() -> count.getText().toString().startsWith("2/"), "two members");
		click(count);
		GroupMemberListActivity members = open(nextScreen("the members"), GroupMemberListActivity.class);
		ListView rows = members.findViewById(R.id.abl_listview);
		Host.idleUntil(() -> rowAt(rows, "阿山") >= 0, "阿山 among the members");
		assertTrue("the owner can swipe 阿山's row open", ((SwipeLayout) row(rows, "阿山")).isSwipeEnabled());
		int at = rowAt(rows, "阿山");
		// The long-click listener is called directly and must report that it handled the press.
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at));
		pick("拉黑");
		Host.idleUntil(() -> rowAt(rows, "阿山") < 0, "阿山 gone from the members");
		// Once blacklisted, the former member's device no longer receives the group text.
		assertTrue("the blacklisted member reads the group no more", !groupTextReaches(owner, mountain, joining.hxGroupId));

		// The title bar's right button opens a menu, and its blacklist entry starts the blacklist
		// screen from the members screen.
		click(members.getTitleBar().getRightButton());
		pick("群黑名单管理");
		GroupMemberBlackListActivity black = open(shadowOf(members).getNextStartedActivity(), GroupMemberBlackListActivity.class);
		ListView blacked = black.findViewById(R.id.abl_listview);
		Host.idleUntil(() -> rowAt(blacked, "阿山") >= 0, "阿山 in the blacklist");

		// 阿山 is refused when applying again
		Host.signIn("13800000807", "secret807");
		// Applying again brings up the refusal dialog, and the join button keeps the apply text.
		GroupInfoActivity info = open(tapInClassList(4, "登山队"), GroupInfoActivity.class);
		Button join = info.findViewById(R.id.agi_btn_join_group);
		String apply = info.getString(R.string.group_info_join_application);
		Host.idleUntil(() -> apply.contentEquals(join.getText()), "the join button");
		click(join);
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ChatTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你已被禁止加入该群"), "the refusal");
		assertEquals(apply, join.getText().toString());
	}

	@Test
	public void blacklistOfMoreThanOnePageShowsTheNextPageAtItsEnd() throws Exception {
		Host.bindServices();
		member("13800000811", "secret811");
		createGroup(3, "钓鱼社");
		String groupId = ((GroupInfo) tapInClassList(3, "钓鱼社").getParcelableExtra("group_info")).groupId;
		GroupsProcessor groups = new GroupsProcessor(RuntimeEnvironment.getApplication());
		String token = AccountHandler.getInstance().getAccessToken();
		// Twenty-one users, each registered with its own email, are blacklisted through the API.
		// The test expects the first page to show all but one of them.
		for (int i = 0; i < 21; i++) {
			String uid = Host.api("api/register", "username", "angler" + i + "@fish.example", "password", "secret").getString("uid");
			Host.post(h -> groups.blackGroupMember(h, token, groupId, uid));
		}
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupMemberBlackListActivity.class).putExtra("group_id", groupId);
		GroupMemberBlackListActivity black = Robolectric.buildActivity(GroupMemberBlackListActivity.class, start).setup().get();
		ListView rows = black.findViewById(R.id.abl_listview);
		Host.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, "the first page");
		int first = rows.getAdapter().getCount();
		// the user scrolls to the end of the first page
		((GroupMemberBlackListFragment) black.getSupportFragmentManager().findFragmentById(R.id.ajml_content)).onLastItemVisible();
		// Reaching the end of the first page must load the next page and add exactly one row.
		Host.idleUntil(() -> rows.getAdapter().getCount() == first + 1, "the 21st blacklisted user");
	}

	@Test
	public void aGroupListAnsweredAfterTheUserLeftIsDropped() throws Exception {
		// signed out, so the list is answered with the sign-in's expiry
		if (AccountHandler.getInstance().isLogin())
			AccountHandler.getInstance().logout(RuntimeEnvironment.getApplication());
		// With no signed-in user, the group label fragment for class 0 is added and its activity
		// is destroyed before the answer arrives.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, GroupLabelFragment.newInstance(0)).commitNow();
		// the user leaves before the answer comes
		host.pause().stop().destroy();
		// The test has no assertion; it fails only if delivering the answer to the destroyed
		// fragment throws.
		ChatTest.idle(20);
	}

	@Test
	public void anInviteAnsweredAfterTheUserLeftShowsNoDialog() throws Exception {
		Host.bindServices();
		member("13800000812", "secret812");
		createGroup(3, "围棋社");
		String groupId = ((GroupInfo) tapInClassList(3, "围棋社").getParcelableExtra("group_info")).groupId;
		// a fan to invite
		String[] fan = CallsTest.account("go812@go.example");
		// The fan follows the owner, so the owner's fan list holds one user.
		Host.api("api/follow", "token", fan[1], "uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GroupInviteFanceListActivity.class)
				.putExtra("group_id", groupId).putExtra("group_name", "围棋社");
		ActivityController<GroupInviteFanceListActivity> invite = Robolectric.buildActivity(GroupInviteFanceListActivity.class, start).setup();
		ListView rows = invite.get().findViewById(R.id.abl_listview);
		// Two rows are the header and the fan at position 1, who is selected before the invite.
		// The latest dialog is recorded first.
		Host.idleUntil(() -> rows.getCount() == 2, "the fan under the header");
		rows.performItemClick(null, 1, 1);
		Dialog before = ShadowDialog.getLatestDialog();
		click(invite.get().findViewById(R.id.aif_invite_tv));
		// the user leaves before the invite's answer comes
		invite.pause().stop().destroy();
		// The latest dialog is still the one recorded before the invite, so no dialog appeared
		// after the screen was destroyed.
		ChatTest.idle(20);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void ownerRenamesTheGroupWithTheNameCutToEightCharacters() throws Exception {
		Host.bindServices();
		member("13800000808", "secret808");
		createGroup(5, "摄影社");
		GroupInfo group = tapInClassList(5, "摄影社").getParcelableExtra("group_info");
		ARoutUtil.navigateWithParams("/ly/group_info", Collections.singletonMap("groupInfo", group));
		LyGroupInfoActivity shown = open(nextScreen("the group info"), LyGroupInfoActivity.class);
		TextView handle = shown.findViewById(R.id.group_handle_btn);
		Host.idleUntil(() -> "解散群组".contentEquals(handle.getText()), "the owner's group info");
		click(shown.findViewById(R.id.edit_img));
		LyGroupProfileActivity profile = open(nextScreen("the group profile"), LyGroupProfileActivity.class);
		click(profile.findViewById(R.id.group_nick_name_layout));
		LyGroupProfileModifyActivity modify = open(nextScreen("the name editor"), LyGroupProfileModifyActivity.class);
		EditText name = modify.findViewById(R.id.name_edit_txt);
		// Ten characters are typed, but the field keeps only the first 8, and the tip reads 8 of
		// 8.
		name.setText("周末摄影爱好者交流群");
		assertEquals("周末摄影爱好者交", name.getText().toString());
		assertEquals("8/8字", ((TextView) modify.findViewById(R.id.name_num_tip_txt)).getText().toString());
		click(((SmBaseToolBar) modify.findViewById(R.id.sm_tool_bar)).getRightView());
		// Saving finishes the editor. The still-open info screen then shows the cut name, and the
		// server stores the same 8 characters.
		Host.idleUntil(modify::isFinishing, "the name saved");
		TextView title = shown.findViewById(R.id.agi_group_name_text);
		Host.idleUntil(() -> "周末摄影爱好者交".contentEquals(title.getText()), "the new name on the group's info");
		JSONObject held = Host.post(h -> new GroupsProcessor(shown).getGroupInfo(h, AccountHandler.getInstance().getAccessToken(), group.groupId))
				.getJSONObject("result");
		assertEquals("周末摄影爱好者交", held.getString("group_name"));
	}
}
