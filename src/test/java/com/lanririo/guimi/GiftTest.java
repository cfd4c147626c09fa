/*
 * Robolectric tests drive the gift and gift-pack screens against servers that Host.startServers
 * starts once for the class. Each test seeds accounts, coins and orders through CallsTest,
 * StubServer and Host.api, signs in through Host, and then opens an activity with an Intent built
 * the way the app builds one. Because the screens load asynchronously, every check on a view first
 * waits with Host.idleUntil, whose second argument names what is awaited. Some tests also ask the
 * server directly to confirm the state a screen produced. The helpers at the end seed the two-way
 * gift records and read tab lists and text views for the record tests.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.GiftPackGetActivity;
import com.lanririo.guimi.ui.GiftPackInfoActivity;
import com.lanririo.guimi.ui.GiftPackSendActivity;
import com.lanririo.guimi.ui.GiftRecordActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.UserGiftListActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.Userinfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: gifts and gift packs; a new account has no coins, so a paid gift pack is refused; another user, given coins, gives. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	/**
	 * Runs once before any test in the class, so the servers are up before the first bindServices
	 * or signIn call.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Test
	public void giftPackWithoutCoinsIsRefusedAndRechargeOffered() {
		Host.bindServices();
		Host.signIn("13800001301", "secret13");
		// The extras describe a group pack for group g13 with four members: the group id is passed
		// both as "id" and under groupIdExtraKey, and the count is passed both as "number" and
		// under memberCountExtraKey.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GiftPackSendActivity.class).putExtra("id", "g13")
				.putExtra("type", 2).putExtra("number", 4).putExtra(GiftPackSendActivity.groupIdExtraKey, "g13")
				.putExtra(GiftPackSendActivity.memberCountExtraKey, 4);
		GiftPackSendActivity screen = Robolectric.buildActivity(GiftPackSendActivity.class, start).setup().get();
		Spinner gifts = screen.findViewById(R.id.gift_type);
		// The spinner's adapter is filled by an asynchronous catalog load, so the test waits for
		// both an adapter and a selected item before counting entries.
		Host.idleUntil(() -> gifts.getAdapter() != null && gifts.getSelectedItem() != null, "the gift catalog");
		// The catalog the server returns holds five gifts.
		assertEquals(5, gifts.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.gift_num)).setText("3");
		((EditText) screen.findViewById(R.id.pack_num)).setText("2");
		((EditText) screen.findViewById(R.id.desc)).setText("大家好");
		// The fields above ask for a pack of 3 of the selected gift split 2 ways, with a greeting.
		// The freshly signed-in account has no coins, so this send is expected to be refused.
		screen.findViewById(R.id.send).performClick();
		// The test waits until the latest dialog is a showing ComDialog, so that an earlier or
		// unrelated dialog is not read by mistake.
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ComDialog && ShadowDialog.getLatestDialog().isShowing(),
				"the refusal");
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.gift_packt_send_error), ((TextView) refusal.findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		// The activity still running shows the refusal kept the user on the send screen.
		assertFalse("no pack was sent", screen.isFinishing());
		// Confirming the refusal is expected to start the recharge center, which is read from the
		// send screen's queue of started activities.
		refusal.findViewById(R.id.dc_dialog_btn_ok).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(RechargeCenterActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void groupMemberTakesPackSentToGroup() throws Exception {
		// CallsTest.account returns a pair in which [0] is used as the user id for coins and [1]
		// as the API token.
		String[] sender = CallsTest.account("13800001302");
		Host.api("api/upload_account_pic_alt", "token", sender[1], "piclist", "head13802");
		// Twenty coins pay for two of gift 3, which the chat test below prices at 10 coins each: 2
		// × 10 = 20.
		StubServer.giveCoins(sender[0], 20);
		// place_type 2 with place_id g13 sends the pack to the group. Two of gift 3 split into 2
		// packs leave ×1 for each taker. The server's answer carries the pack id in data.red_id.
		String pack = Host.api("api/red_envelop", "token", sender[1], "gift_id", "3", "gift_num", "2", "red_count", "2",
				"place_type", "2", "place_id", "g13").getJSONObject("data").getString("red_id");
		Host.bindServices();
		Host.signIn("13800001303", "secret13");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GiftPackGetActivity.class).putExtra("id", pack).putExtra("place_id", "g13");
		GiftPackGetActivity screen = Robolectric.buildActivity(GiftPackGetActivity.class, start).setup().get();
		// The content view becomes visible only once the pack has loaded, so the get button is not
		// tapped before then.
		Host.idleUntil(() -> screen.findViewById(R.id.content).getVisibility() == View.VISIBLE, "the pack");
		screen.findViewById(R.id.get).performClick();
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda keep the intent it polls for, because a lambda
		// cannot assign to a local variable.
		Host.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, "the pack's details");
		assertEquals(GiftPackInfoActivity.class.getName(), next[0].getComponent().getClassName());
		// From the sender's side the server now counts exactly one take of the pack.
		assertEquals(1, Host.api("api/red_info", "token", sender[1], "red_id", pack).getJSONObject("data").getInt("grab_num"));
		// the pack's details: the taker's own take under the header, and the taker's row
		GiftPackInfoActivity info = Robolectric.buildActivity(GiftPackInfoActivity.class, next[0]).setup().get();
		ListView list = info.findViewById(R.id.list);
		// The count must exceed 1 because position 0 is the header, so the taker's row only exists
		// at position 1 or later.
		Host.idleUntil(() -> list.getAdapter().getCount() > 1, "the pack's details");
		// The header at position 0 shows the taker's own share in R.id.number, and the row at
		// position 1 shows the same share in R.id.gift: 2 gifts over 2 packs is ×1.
		assertEquals("香吻×1", text(list.getAdapter().getView(0, null, list), R.id.number));
		assertEquals("香吻×1", text(list.getAdapter().getView(1, null, list), R.id.gift));
	}

	/** A member with coins sends a gift from the chat's gift panel: the chat shows the gift, the receiver's gift list holds it. */
	@Test
	public void giftSentInChatShowsThereAndInTheReceiversGifts() throws Exception {
		// The membership is confirmed for the signed-in user's number before coins are given; the
		// coins here are keyed by the phone number.
		Host.bindServices();
		StubServer.confirmMembership(Host.signIn("13800001306", "pw123456").getAiaiNum());
		StubServer.giveCoins("13800001306", 10);
		// meAndPeer returns the signed-in user at [0] and the chat partner at [1].
		AccountInfo[] users = ChatTest.meAndPeer("13800001306", "13800001307");
		View chat = ChatTest.openChat(users[1]).getSupportFragmentManager().getFragments().get(0).getView();
		ViewGroup pager = chat.findViewById(R.id.gift_pager);
		// The pager gets its first grid only after the gift catalog loads. The gift at position 2
		// of that grid is then tapped, and the send button of the confirmation dialog sends it.
		Host.idleUntil(() -> pager.getChildCount() > 0, "the chat's gifts");
		((GridView) pager.getChildAt(0)).performItemClick(null, 2, 2); // 香吻, 10 coins
		ShadowDialog.getLatestDialog().findViewById(R.id.dsg_btn_send).performClick();
		ListView messages = chat.findViewById(R.id.list);
		// Exactly one message means the gift is the chat's only entry.
		Host.idleUntil(() -> messages.getAdapter().getCount() == 1, "the gift message");
		assertTrue(ChatTest.shows(messages.getAdapter().getView(0, null, messages), "香吻×1"));

		// The receiver's gift list is keyed by a Userinfo that carries only the peer's number,
		// passed in currentMode 1.
		Userinfo peer = new Userinfo();
		peer.setAiaiNum(users[1].getAiaiNum());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UserGiftListActivity.class).putExtra(UserGiftListActivity.aiaiNumberKey, peer)
				.putExtra("currentMode", 1);
		GridView gifts = Robolectric.buildActivity(UserGiftListActivity.class, start).setup().get().findViewById(R.id.au_gd_gift_list);
		Host.idleUntil(() -> gifts.getAdapter() != null, "the receiver's gifts");
		// The receiver holds exactly the one gift sent above.
		assertEquals(1, gifts.getAdapter().getCount());
		assertEquals("香吻", ((Gift) gifts.getAdapter().getItem(0)).name);
	}

	@Test
	public void giftRecordsShowCountsValuesAndTabWords() throws Exception {
		// The giver gets exactly the 120 coins the two orders below cost: 2 × 10 for gift 3 plus 1
		// × 100 for gift 4.
		String[] giver = CallsTest.account("13800001304");
		StubServer.giveCoins(giver[0], 120);
		Host.bindServices();
		AccountInfo me = Host.signIn("13800001305", "secret13");
		Host.api("api/new_present_order", "token", giver[1], "to_uid", me.getAiaiNum(), "gift_id", "3", "count", "2");
		Host.api("api/new_present_order", "token", giver[1], "to_uid", me.getAiaiNum(), "gift_id", "4", "count", "1");
		GiftRecordActivity screen = Robolectric.buildActivity(GiftRecordActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.abl_listview);
		// Three rows are the list's header plus the two orders.
		Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, "the two records under the list's header");
		View page = screen.getWindow().getDecorView();
		// The amount shown is the count of gifts, 2 + 1 = 3, and the value is the total string
		// followed by 120.
		assertEquals("3", text(page, R.id.agr_tv_gift_amount));
		assertEquals(screen.getString(R.string.gift_value_total) + 120, text(page, R.id.agr_tv_gift_value));
		// Position 1 holds the newest order (gift 4, x1, value 100) and position 2 the earlier one
		// (gift 3, x2, value 2 × 10 = 20).
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("x1", text(newest, R.id.agr_tv_amount));
		assertEquals("100", text(newest, R.id.agr_tv_value));
		View first = list.getAdapter().getView(2, null, list);
		assertEquals("x2", text(first, R.id.agr_tv_amount));
		assertEquals("20", text(first, R.id.agr_tv_value));
		// The three header labels show the received, sent and system-gift strings.
		assertEquals(screen.getString(R.string.gift_received_total), text(page, R.id.agr_tv_receive_gift_text));
		assertEquals(screen.getString(R.string.gift_send_total), text(page, R.id.agr_tv_send_gift_text));
		assertEquals(screen.getString(R.string.gift_system_send_total), text(page, R.id.agr_tv_system_gift_text));
	}

	@Test
	public void receivedGiftsStayOnTheirTabAfterTheScreenIsRecreated() throws Exception {
		// Each test uses its own phone pair, so the records it counts are only those that
		// giftsBothWays creates.
		giftsBothWays("13800001308", "13800001309");
		ActivityController<GiftRecordActivity> controller = Robolectric.buildActivity(GiftRecordActivity.class).setup();
		// The "receive" tab is loaded first. Two rows are its header plus the one order of two
		// gifts, and tapping the send layout then brings up the "give" tab.
		Host.idleUntil(() -> rows(controller.get(), "receive") == 2, "the received record");
		controller.get().findViewById(R.id.agr_layout_send_gift).performClick();
		Host.idleUntil(() -> rows(controller.get(), "give") == 2, "the sent record");
		// recreate destroys the activity and builds a new one, and the tab fragments are found
		// again by their tags.
		GiftRecordActivity screen = controller.recreate().get();
		// After the rebuild, the received tab must again show the x2 received order rather than
		// the x1 sent one.
		screen.findViewById(R.id.agr_layout_receive_gift).performClick();
		Host.idleUntil(() -> rows(screen, "receive") == 2, "the received record after the screen is recreated");
		ListView list = screen.getSupportFragmentManager().findFragmentByTag("receive").getView().findViewById(R.id.abl_listview);
		assertEquals("x2", text(list.getAdapter().getView(1, null, list), R.id.agr_tv_amount));
	}

	/** Switching to the sent tab before the received gifts have loaded: each tab's header shows its own totals. */
	@Test
	public void giftTotalsStayWithTheirTabWhenTheTabChangesWhileLoading() throws Exception {
		giftsBothWays("13800001310", "13800001311");
		// Only onCreate has run, so the tap on the sent tab lands before the received gifts can
		// finish loading; start, resume and visible follow afterwards.
		ActivityController<GiftRecordActivity> controller = Robolectric.buildActivity(GiftRecordActivity.class).create();
		controller.get().findViewById(R.id.agr_layout_send_gift).performClick();
		GiftRecordActivity screen = controller.start().resume().visible().get();
		Host.idleUntil(() -> rows(screen, "receive") == 2 && rows(screen, "give") == 2, "both tabs' records");
		// While the sent tab is shown, the header total is the one gift sent back.
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.agr_tv_gift_amount));
		screen.findViewById(R.id.agr_layout_receive_gift).performClick();
		// Switching to the received tab changes the header to that tab's own total of 2.
		assertEquals("2", text(screen.getWindow().getDecorView(), R.id.agr_tv_gift_amount));
	}

	/** Signs in the second phone's user, who is given two of gift 3 by the first phone's user and gives one back. */
	private static void giftsBothWays(String giverPhone, String myPhone) throws Exception {
		// The giver gets 20 coins, enough for two of gift 3 at 10 each. The signed-in user also
		// gets 20 coins and spends 10 of them on the one gift sent back.
		String[] giver = CallsTest.account(giverPhone);
		StubServer.giveCoins(giver[0], 20);
		Host.bindServices();
		AccountInfo me = Host.signIn(myPhone, "secret13");
		StubServer.giveCoins(me.getAiaiNum(), 20);
		Host.api("api/new_present_order", "token", giver[1], "to_uid", me.getAiaiNum(), "gift_id", "3", "count", "2");
		// The gift back uses the token of the user just signed in, read from AccountHandler.
		Host.api("api/new_present_order", "token", AccountHandler.getInstance().getAccessToken(), "to_uid", giver[0], "gift_id", "3", "count", "1");
	}

	/** The rows of a gift tab's list, its header included. */
	private static int rows(GiftRecordActivity screen, String tab) {
		// Returns 0 while the tab's fragment is not added, its view is not created, or its adapter
		// is not set, so Host.idleUntil can poll this before anything has loaded.
		Fragment shown = screen.getSupportFragmentManager().findFragmentByTag(tab);
		ListView list = shown == null || shown.getView() == null ? null : shown.getView().findViewById(R.id.abl_listview);
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Assumes that the view with the given id is a TextView.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
