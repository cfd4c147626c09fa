/*
 * Robolectric tests of global messages: notices about gifts between two users, pushed over the
 * long connection and shown in the main screen's banner and in the list screen. The user helper
 * registers accounts through raw API calls and names them, so the expected texts use those
 * nicknames. StubServer.publishNotice publishes the notices, and the screens are searched with
 * shown, a depth-first walk of the view tree that is polled until the text appears. The notices
 * helper asks the server through GlobalMsgProcessor how many global messages exist. This lets a
 * refused gift pack be checked to have announced nothing.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatix.forever.connect.LongConnectionManager;
import com.lanririo.guimi.processor.impl.GlobalMsgProcessor;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.GiftPackSendActivity;
import com.lanririo.guimi.ui.GlobalMsgActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.fragments.MostValuableGiftFragment;
import com.lanririo.guimi.ui.widget.CheckableLinearLayout;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.vo.GlobalMsg;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** Job 18: global messages pushed over the long connection, shown in the banner and the list; a public notice costs coins. */
@RunWith(RobolectricTestRunner.class)
public class GlobalMsgTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Another user with a nickname: registered and named on the server; returns the uid. */
	private static String user(String name, String nickname) throws Exception {
		// The steps must run in this order: the code is issued for the registered name and
		// password, and the token is issued for the code.
		String uid = Host.api("api/register", "username", name, "password", "secret1").getString("uid");
		String code = Host.api("api/get_code", "username", name, "password", "secret1").getString("code");
		String token = Host.api("api/get_token", "code", code).getString("access_token");
		// The nickname set here is what the notice texts below show for this user.
		Host.api("api/update_account_info", "token", token, "nickname", nickname);
		return uid;
	}

	/** The text of the first view of this type and id under the screen's views that shows any text. */
	private static String shown(View v, Class<?> type, int id) {
		// A view matches only if it is of the type and isShown, meaning it and its ancestors are
		// visible; the id is then looked up inside it.
		if (type.isInstance(v) && v.isShown()) {
			TextView text = v.findViewById(id);
			// Empty text is skipped, so an empty row or banner does not end the search before the
			// filled one is reached.
			if (text != null && text.getText().length() > 0)
				return text.getText().toString();
		}
		// Searches depth-first in child order and returns the first non-null result, so the first
		// filled view on screen wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = shown(((ViewGroup) v).getChildAt(i), type, id);
				if (s != null)
					return s;
			}
		return null;
	}

	private static String shown(Activity screen, Class<?> type, int id) {
		// Starts from the activity window's decor view, which covers the whole screen's view tree.
		return shown(screen.getWindow().getDecorView(), type, id);
	}

	/** How many global messages the list screen's request gets from the server. */
	private static int notices(Activity screen) {
		// Makes the list screen's own request, with arguments 0, 100 and an empty string, and
		// waits for the answer.
		JSONObject answer = Host.post(h -> new GlobalMsgProcessor(screen).getGlobalMessages(h, AccountHandler.getInstance().getAccessToken(), 0, 100, ""));
		// Counts result.notice_list; optJSONObject returns null for a missing result, so such an
		// answer throws NullPointerException rather than counting zero.
		return answer.optJSONObject("result").optJSONArray("notice_list").length();
	}

	@Test
	public void pushedGiftNoticeScrollsInTheBannerAndIsListed() throws Exception {
		String from = user("gm-from@x.cn", "小红"), to = user("gm-to@x.cn", "小明");
		// The notice goes to the signed-in user's device as a push, not as a reply to a request.
		Host.signIn("13800001801", "secret18");
		Host.bindServices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The push travels over the long connection, so the notice is published only after it is
		// connected.
		Host.idleUntil(() -> LongConnectionManager.getInstance().isConnected(), "the long connection");

		// frames as the clock moves, so the banner's ten-second slide lasts while the looper runs
		ShadowChoreographer.setPaused(true);
		// Gift 4 (钻戒) with count 2 becomes the text below: sender's nickname, 送给, receiver's
		// nickname, count and gift name.
		StubServer.publishNotice(from, to, "4", 2);
		String expected = "小红 送给 小明 2 个 钻戒";
		Host.idleUntil(() -> expected.equals(shown(main, GlobalMsgView.class, R.id.lgm_tv_msg)), "the notice in the banner");

		// the banner's and the message tab's entry: the list of global messages, newest first
		GlobalMsgActivity list = Robolectric.buildActivity(GlobalMsgActivity.class, new Intent(main, GlobalMsgActivity.class)).setup().get();
		// The list screen has to show the same text the banner showed.
		Host.idleUntil(() -> expected.equals(shown(list, ListView.class, R.id.agm_tv_msg)), "the notice in the list");
	}

	@Test
	public void noticeFromANicknameWithADollarSignIsListedWithTheNames() throws Exception {
		// The sender's nickname contains a dollar sign, which must appear literally in the listed
		// text.
		String from = user("gd-from@x.cn", "多多$"), to = user("gd-to@x.cn", "小芳");
		// Published before sign-in and before the list opens, so the list gets the notice from the
		// server's list, not from a push.
		StubServer.publishNotice(from, to, "4", 1);
		Host.bindServices();
		Host.signIn("13800001804", "secret18");
		GlobalMsgActivity list = Robolectric.buildActivity(GlobalMsgActivity.class).setup().get();
		String expected = "多多$ 送给 小芳 1 个 钻戒";
		Host.idleUntil(() -> expected.equals(shown(list, ListView.class, R.id.agm_tv_msg)), "the notice in the list");
	}

	@Test
	public void publicGiftPackNoticeWithoutCoinsIsRefusedAndNothingIsAnnounced() {
		Host.bindServices();
		Host.signIn("13800001802", "secret18");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GiftPackSendActivity.class).putExtra("id", "g18")
				.putExtra("type", 2).putExtra("number", 4).putExtra(GiftPackSendActivity.groupIdExtraKey, "g18")
				.putExtra(GiftPackSendActivity.memberCountExtraKey, 4);
		GiftPackSendActivity screen = Robolectric.buildActivity(GiftPackSendActivity.class, start).setup().get();
		Spinner gifts = screen.findViewById(R.id.gift_type);
		Host.idleUntil(() -> gifts.getAdapter() != null && gifts.getSelectedItem() != null, "the gift catalog");
		// Position 3 of the catalog is 钻戒 at 100 coins; 2 of them in one pack are worth 200 coins.
		gifts.setSelection(3); // 钻戒, 100 coins
		((EditText) screen.findViewById(R.id.gift_num)).setText("2");
		((EditText) screen.findViewById(R.id.pack_num)).setText("1");
		((EditText) screen.findViewById(R.id.desc)).setText("大家好");
		CheckableLinearLayout notice = screen.findViewById(R.id.notice);
		// Waits for the public notice option to be checked for this 200-coin pack, and it must
		// also be enabled.
		Host.idleUntil(notice::isChecked, "the public notice switched on for 200 coins");
		assertTrue(notice.isEnabled());

		// Counted before the send, so the later equal count shows that the refusal published no
		// global message.
		int before = notices(screen);
		screen.findViewById(R.id.send).performClick();
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ComDialog && ShadowDialog.getLatestDialog().isShowing(), "the refusal");
		assertEquals(screen.getString(R.string.gift_packt_send_error),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		assertEquals("no global message went out", before, notices(screen));
	}

	@Test
	public void mostValuableTabListsNoticesByValue() throws Exception {
		String from = user("gv-from@x.cn", "小兰"), to = user("gv-to@x.cn", "小刚");
		// The values are gift price times count: 4 × 100 = 400, 2 × 10 = 20, 3 × 100 = 300.
		StubServer.publishNotice(from, to, "4", 4); // 400 coins
		StubServer.publishNotice(from, to, "3", 2); // 20 coins
		StubServer.publishNotice(from, to, "4", 3); // 300 coins
		Host.bindServices();
		Host.signIn("13800001803", "secret18");
		GlobalMsgActivity screen = Robolectric.buildActivity(GlobalMsgActivity.class).setup().get();
		// Switches to the most valuable tab.
		screen.findViewById(R.id.agm_mvp).performClick();
		List<String> listed = new ArrayList<>();
		Host.idleUntil(() -> {
			// Cleared on every poll so repeated polls do not pile up duplicates; only this
			// sender's notices are kept, which leaves out notices published by other tests on the
			// same servers.
			listed.clear();
			for (android.support.v4.app.Fragment tab : screen.getSupportFragmentManager().getFragments())
				if (tab instanceof MostValuableGiftFragment && tab.getView() != null)
					for (Object o : MallTest.listed(tab.getView()))
						if (o instanceof GlobalMsg && from.equals(((GlobalMsg) o).fromAiaiNo))
							listed.add(((GlobalMsg) o).giftAmount + " " + ((GlobalMsg) o).giftName);
			return listed.size() == 3;
		}, "the most valuable tab");
		// By value, 400 and 300 come before 20, so the order is 4 钻戒, 3 钻戒, 2 香吻, not the order
		// they were published in.
		assertEquals(List.of("4 钻戒", "3 钻戒", "2 香吻"), listed);
	}
}
