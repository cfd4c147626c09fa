/*
 * Robolectric tests drive the treasure-draw screens against stub servers that are started once for
 * the class. Each test binds services, signs in its own phone number and builds each next activity
 * from the intent the previous screen started. It then polls with Host.idleUntil until server data
 * reaches the views. The payForTwoCodes helper takes a detail screen to its pay screen for two
 * codes and is shared by two tests. Other tests check codes and balance read from the server, a
 * serialized detail, and the winner of a fully bought draw.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.TreasureBaseActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.TreasurePayActivity;
import com.lanririo.guimi.ui.WishCodeListActivity;
import com.lanririo.guimi.ui.WishPersonInfoActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.vo.TreasureDetailInfo;
import com.lanririo.guimi.vo.TreasureInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 16: the treasure draw; listed, detailed and paid for, refused without coins; wish codes and the personal page from the server. */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	/**
	 * The servers live for the whole class, so each test signs in a different number; codes and
	 * coins one test leaves on the server are then not seen by another.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void drawOpenedFromTheListCannotBePaidWithoutCoins() {
		Host.bindServices();
		Host.signIn("13800001601", "secret16");
		Activity list = Robolectric.buildActivity(TreasureBaseActivity.class).setup().get();
		List<String> names = new ArrayList<>();
		// The predicate runs again on every poll, so names is cleared first to keep repeated
		// passes from stacking duplicates; list items that are not TreasureInfo are skipped.
		Host.idleUntil(() -> {
			names.clear();
			for (Object o : MallTest.listed(list.getWindow().getDecorView()))
				if (o instanceof TreasureInfo)
					names.add(((TreasureInfo) o).goodsName);
			return !names.isEmpty();
		}, "the draws");
		// The order matters, because findViewById returns the first left cell, and that cell must
		// be the first draw, 数码商品, which the detail check below waits for.
		assertEquals(List.of("数码商品", "美妆商品", "服饰商品"), names);
		list.findViewById(R.id.iti_left_layout).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(TreasureDetailActivity.class.getName(), open.getComponent().getClassName());
		TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class, open).setup().get();
		Host.idleUntil(() -> "数码商品".equals(text(detail, R.id.htd_treasure_description)), "the draw's detail");
		// A draw no one has bought from shows its full 10 shares and the no-wish text.
		assertEquals("剩余：10份", text(detail, R.id.htd_remaining_num));
		assertEquals("您还没有许下您的愿望", text(detail, R.id.hte_wishing_statu_num));
		TreasurePayActivity pay = payForTwoCodes(detail);
		// Two codes cost 2 coins here, and a new account holds 0, so the shortfall tip must
		// appear.
		assertEquals("2游戏币", text(pay, R.id.atp_pay_num));
		assertEquals("游戏币余额：0", text(pay, R.id.atp_game_coin_rest));
		assertEquals("游戏币余额不足", text(pay, R.id.atp_rest_tips));
		// With too little balance, this button shows the ComDialog refusal rather than starting an
		// order.
		pay.findViewById(R.id.atp_button_recharge).performClick();
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(refusal instanceof ComDialog && refusal.isShowing());
		assertEquals("余额不足", ((TextView) refusal.findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		// Draining the main looper runs anything still queued, so a delayed order screen would be
		// started before the null check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("no order was placed", shadowOf(pay).getNextStartedActivity());
		String token = AccountHandler.getInstance().getAccessToken();
		// The signed-in token's record list from the server must be empty, which shows nothing was
		// ordered on the server side either.
		assertEquals("the server holds no codes", 0, Host.post(h -> new TreasureProcessor(RuntimeEnvironment.getApplication())
				.loadFightRecords(h, token, "1", "20", "0")).optJSONArray("result").length());
	}

	/** The pay screen that the detail's wish button opens for two codes. */
	static TreasurePayActivity payForTwoCodes(TreasureDetailActivity detail) {
		((EditText) detail.findViewById(R.id.atd_treasure_num_btn)).setText("2");
		detail.findViewById(R.id.atd_wishing_btn).performClick();
		// A one-slot array lets the lambda keep the intent, because getNextStartedActivity
		// consumes it on the pass that returns it.
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null, "the pay screen");
		TreasurePayActivity pay = Robolectric.buildActivity(TreasurePayActivity.class, next[0]).setup().get();
		return pay;
	}

	@Test
	public void wishCodesAndCoinsAreReadFromTheServer() {
		Host.bindServices();
		Host.signIn("13800001602", "secret16");
		Intent codes = new Intent(RuntimeEnvironment.getApplication(), WishCodeListActivity.class).putExtra("goods_fight_id", "1");
		Activity list = Robolectric.buildActivity(WishCodeListActivity.class, codes).setup().get();
		View loading = list.findViewById(R.id.loading_layout);
		String none = list.getString(R.string.have_no_for_record);
		// An empty code list is shown by the loading view's text turning into the
		// have_no_for_record string.
		Host.idleUntil(() -> none.equals(((TextView) loading.findViewById(R.id.text)).getText().toString()), "the empty list of codes");
		// a balance cached before is replaced by what the server holds
		AccountHandler.getInstance().getLoginUser().setGameCoinNum(5);
		Activity mine = Robolectric.buildActivity(WishPersonInfoActivity.class).setup().get();
		Host.idleUntil(() -> "游戏币余额：0".equals(text(mine, R.id.apwi_game_coin_remain)), "the server's balance");
	}

	/** Game coins got in the games' exchange dialog pay for codes on the pay screen; the codes are then listed. */
	@Test
	public void codesPaidWithGameCoinsAreListed() {
		Host.bindServices();
		Host.signIn("13800001604", "secret16");
		// The exchange with these credentials leaves 1000 game coins, the balance the pay screen
		// shows below.
		GamesTest.exchangeForGameCoins("13800001604", "secret16", 1);
		Activity list = Robolectric.buildActivity(TreasureBaseActivity.class).setup().get();
		Host.idleUntil(() -> !MallTest.listed(list.getWindow().getDecorView()).isEmpty(), "the draws");
		// the third draw, on the left of the second row
		ListView rows = (ListView) GamesTest.find(list.getWindow().getDecorView(), v -> v instanceof ListView && !MallTest.listed(v).isEmpty());
		// Position header count plus 1 is the second data row; with two draws per row, its left
		// cell is the third draw, 服饰商品.
		rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.iti_left_layout).performClick();
		TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Host.idleUntil(() -> "服饰商品".equals(text(detail, R.id.htd_treasure_description)), "the draw's detail");
		TreasurePayActivity pay = payForTwoCodes(detail);
		assertEquals("游戏币余额：1000", text(pay, R.id.atp_game_coin_rest));
		pay.findViewById(R.id.atp_button_recharge).performClick();
		// Paying two codes at one coin each takes the balance from 1000 to 998.
		Host.idleUntil(() -> "游戏币余额：998".equals(text(pay, R.id.atp_game_coin_rest)), "the paid order");
		// The detail screen behind the pay screen must refresh to count the two wished shares.
		Host.idleUntil(() -> "许愿：2份".equals(text(detail, R.id.hte_wishing_statu_num)), "the codes on the draw's detail");
		detail.findViewById(R.id.htd_wishing_statu_layout_substitute).performClick();
		// The substitute status layout opens the code list for this draw through the intent it
		// starts.
		Activity codes = Robolectric.buildActivity(WishCodeListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		Host.idleUntil(() -> GamesTest.shows(codes.getWindow().getDecorView(), "10000002"), "the codes");
	}

	@Test
	public void drawDetailCanBePassedOnAsSerializable() throws Exception {
		Host.bindServices();
		Host.signIn("13800001605", "secret16");
		String token = AccountHandler.getInstance().getAccessToken();
		TreasureDetailInfo detail = TreasureDetailInfo.parse(Host.post(h -> new TreasureProcessor(RuntimeEnvironment.getApplication())
				.loadFightDetail(h, token, "1", "1")).optJSONObject("result"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeObject throws NotSerializableException if any object reachable from the detail is
		// not serializable, so the round trip covers the nested base info too.
		new ObjectOutputStream(bytes).writeObject(detail);
		TreasureDetailInfo passed = (TreasureDetailInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("数码商品", passed.treasureBaseInfo.goodsName);
	}

	@Test
	public void drawnDrawShowsItsWinner() throws Exception {
		Host.bindServices();
		Host.signIn("13800001603", "secret16");
		String token = AccountHandler.getInstance().getAccessToken();
		// The nickname is set first, so the winner label can be checked against it.
		Host.api("api/update_account_info", "token", token, "nickname", "小华");
		// all 20 codes of the second draw, paid with coins the operator credited: the draw is made
		StubServer.giveCoins("13800001603", 20);
		Host.api("api/mall_order_create", "token", token, "goods_fight_id", "2", "goods_num", "20", "pay_type", "2");
		Activity list = Robolectric.buildActivity(TreasureBaseActivity.class).setup().get();
		Host.idleUntil(() -> !MallTest.listed(list.getWindow().getDecorView()).isEmpty(), "the draws");
		// The right cell of the first row is the second draw, the one bought out above.
		list.findViewById(R.id.iti_right_layout).performClick();
		TreasureDetailActivity detail = Robolectric.buildActivity(TreasureDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Host.idleUntil(() -> "许愿者：小华".equals(text(detail, R.id.htd_luckyer_name)), "the winner on the draw's detail");
	}
}
