/*
 * Robolectric tests of the wallet screens, each signed in with its own phone number against
 * servers started once for the class. Recharging goes through WeChat: the WeChat start is replayed
 * by building the entry screen from the intent it carried. Buying a VIP service is refused at a
 * zero balance, and succeeds with credited coins that it then uses up. Received gifts are
 * exchanged and the order is then cancelled. The checks read both the screens and the server's own
 * account data.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.BuyCenterActivity;
import com.lanririo.guimi.ui.BuyRecordsActivity;
import com.lanririo.guimi.ui.ExchangeActivity;
import com.lanririo.guimi.ui.ExchangeOrderActivity;
import com.lanririo.guimi.ui.ExchangeOrderAffirmActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.vo.BuyCenterInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the wallet; recharging goes through WeChat pay, which answers unpaid, so the balance stays 0. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * A WeChat recharge that is answered unpaid leaves the balance at 0, both on the screen and on
	 * the server.
	 */
	@Test
	public void rechargeByWechatStaysUnpaid() throws Exception {
		Host.bindServices();
		Host.signIn("13800001401", "secret14");
		// The "source" extra says which screen opened the recharge center.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RechargeCenterActivity.class).putExtra("source", "wallet");
		RechargeCenterActivity screen = Robolectric.buildActivity(RechargeCenterActivity.class, start).setup().get();
		GridView offers = screen.findViewById(R.id.arc_gridView);
		// The grid must hold all four offers before the first one is read.
		Host.idleUntil(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 4, "the recharge offers");
		// the offers' prices in yuan: 60 coins for 6 yuan
		View first = offers.getAdapter().getView(0, null, offers);
		assertEquals("6元", ((TextView) first.findViewById(R.id.arc_tv_recharge_money_mode1)).getText().toString());
		// The recharge button opens a pay-method dialog, and the WeChat row in it starts the
		// WeChat pay screen.
		screen.findViewById(R.id.arc_button_recharge).performClick();
		Dialog payWay = ShadowDialog.getLatestDialog();
		payWay.findViewById(R.id.layout_wx_pay).performClick();
		Intent[] wechat = new Intent[1];
		Host.idleUntil(() -> (wechat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "WeChat pay");
		// WeChat hands its answer to the app's pay entry screen
		Class<?> entry = Class.forName(wechat[0].getComponent().getClassName());
		Robolectric.buildActivity(entry.asSubclass(android.app.Activity.class), wechat[0]).setup();
		// String.valueOf turns a missing toast into "null", so the check stays false until the
		// "not paid" toast appears.
		Host.idleUntil(() -> "not paid".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the unpaid answer");
		assertEquals("0", ((TextView) screen.findViewById(R.id.arc_tv_aiai_coins)).getText().toString());
		// The account is also read from the server, so a balance kept only on the screen cannot
		// pass.
		org.json.JSONObject account = Host.post(h -> new AccountProcessor(screen).loadAccountInfo(h, AccountHandler.getInstance().getAccessToken()));
		assertNotNull(account.optJSONObject("result"));
		// The default of -1 makes a missing balance_coin fail the check instead of reading as 0.
		assertEquals(0, account.optJSONObject("result").optInt("balance_coin", -1));
	}

	/**
	 * At a zero balance, buying the first VIP service is refused. Confirming the refusal leads to
	 * the recharge center, and no VIP permission is granted.
	 */
	@Test
	public void buyingVipWithoutCoinsIsRefused() {
		Host.bindServices();
		Host.signIn("13800001402", "secret14");
		BuyCenterActivity screen = Robolectric.buildActivity(BuyCenterActivity.class).setup().get();
		Host.idleUntil(() -> MallTest.listed(screen.getWindow().getDecorView()).stream().anyMatch(o -> o instanceof BuyCenterInfo), "the VIP services");
		// getAdapter returns a HeaderViewListAdapter when the list has headers or footers, so it
		// is unwrapped to index the services from 0.
		ListView list = (ListView) screen.findViewById(R.id.abl_listview);
		ListAdapter services = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		// the first service's row, as the list shows it, and its buy button
		View row = services.getView(0, null, list);
		assertEquals("VIP 30天", ((TextView) row.findViewById(R.id.lisd_combo_name)).getText().toString());
		row.findViewById(R.id.lisd_layout_buy).performClick();
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.dialog_balance_deficiency), ((TextView) refusal.findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		// The dialog's OK button goes on to the recharge center instead of buying.
		refusal.findViewById(R.id.dc_dialog_btn_ok).performClick();
		assertEquals(RechargeCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, AccountHandler.getInstance().getLoginUser().getVipPermission());
	}

	@Test
	public void vipBoughtWithCoinsTakesTheBalanceAndShowsInBuyRecords() throws Exception {
		Host.bindServices();
		Host.signIn("13800001403", "secret14");
		// 300 coins exactly match the price checked in the buy record below, so the balance ends
		// at 0.
		StubServer.giveCoins("13800001403", 300);
		BuyCenterActivity screen = Robolectric.buildActivity(BuyCenterActivity.class).setup().get();
		Host.idleUntil(() -> MallTest.listed(screen.getWindow().getDecorView()).stream().anyMatch(o -> o instanceof BuyCenterInfo), "the VIP services");
		// Waits until the cached balance shows the credit; at 0 the buy would be refused, as in
		// the test before.
		Host.idleUntil(() -> AccountHandler.getInstance().getLoginUser().getAiaiCoins() == 300, "the balance");
		ListView list = (ListView) screen.findViewById(R.id.abl_listview);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.lisd_layout_buy).performClick();
		// With enough coins, the buy button asks for confirmation, and OK places the order.
		ShadowDialog.getLatestDialog().findViewById(R.id.dc_dialog_btn_ok).performClick();
		// the server's answer carries the balance left, which the screen keeps
		Host.idleUntil(() -> AccountHandler.getInstance().getLoginUser().getAiaiCoins() == 0, "the balance after buying");
		// The title bar's right button opens the buy records, whose intent is popped from the
		// screen's shadow.
		screen.getTitleBar().getRightButton().performClick();
		BuyRecordsActivity records = Robolectric.buildActivity(BuyRecordsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView bought = (ListView) records.findViewById(R.id.abl_listview);
		// Exactly one record must appear, because this account bought once.
		Host.idleUntil(() -> MallTest.listed(bought).size() == 1, "the buy record");
		View row = ((HeaderViewListAdapter) bought.getAdapter()).getWrappedAdapter().getView(0, null, bought);
		assertEquals("VIP 30天", ((TextView) row.findViewById(R.id.libr_combo_name)).getText().toString());
		// The price recorded, 300, is the whole balance credited earlier.
		assertEquals("300爱爱豆", ((TextView) row.findViewById(R.id.libr_combo_coin)).getText().toString());
	}

	@Test
	public void receivedGiftIsExchangedThenTheOrderCancelled() throws Exception {
		// The two entries are used here as the giver's phone and token.
		String[] giver = CallsTest.account("13800001404");
		StubServer.giveCoins(giver[0], 100);
		Host.bindServices();
		// signIn returns the user, whose aiai number serves as to_uid when sending the gift.
		String me = Host.signIn("13800001405", "secret14").getAiaiNum();
		Host.api("api/new_present_order", "token", giver[1], "to_uid", me, "gift_id", "4", "count", "1");
		// exchanging is for members: a membership paid outside this run, seen at the next log-in
		StubServer.confirmMembership(me);
		// Signing in again is what makes the membership confirmed on the server take effect in the
		// app.
		Host.signIn("13800001405", "secret14");
		ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		ListView gifts = screen.findViewById(R.id.ae_listview);
		// A count of 2 is the header plus one received gift, so the gift row is at position 1.
		Host.idleUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 2, "the received gift under the header");
		View row = gifts.getAdapter().getView(1, null, gifts);
		// The row and the screen's total both show one exchangeable gift.
		assertEquals("1", ((TextView) row.findViewById(R.id.aeg_tv_gift_exchangeable)).getText().toString());
		assertEquals("1", ((TextView) screen.findViewById(R.id.ae_tv_gift_exchangeable_count)).getText().toString());
		((EditText) row.findViewById(R.id.aeg_et_exchange_amount)).setText("1");
		screen.findViewById(R.id.ae_btn_exchange).performClick();
		ExchangeOrderActivity order = Robolectric.buildActivity(ExchangeOrderActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		// Exchanging the one gift is worth 10.0 yuan on the order screen.
		assertEquals("10.0元", ((TextView) order.findViewById(R.id.aeo_tv_money)).getText().toString());
		order.findViewById(R.id.exchage_bean).performClick();
		order.findViewById(R.id.aeo_btn_exchange).performClick();
		Intent[] next = new Intent[1];
		// The intent is captured inside the condition, because popping it again would return null.
		Host.idleUntil(() -> (next[0] = shadowOf(order).getNextStartedActivity()) != null, "the order made");
		ExchangeOrderAffirmActivity made = Robolectric.buildActivity(ExchangeOrderAffirmActivity.class, next[0]).setup().get();
		TextView state = made.findViewById(R.id.aeo_tv_order_state);
		// A new order starts in the pre_process state.
		assertEquals(made.getString(R.string.pre_process), state.getText().toString());
		// On the confirm screen, this button followed by the dialog's OK cancels the order, which
		// the state text then shows as exchange_closed.
		made.findViewById(R.id.aeo_btn_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dc_dialog_btn_ok).performClick();
		Host.idleUntil(() -> made.getString(R.string.exchange_closed).equals(state.getText().toString()), "the order closed");
		// After the cancel, SmSideTest.held() gives a charm total of 100.
		assertEquals(100, SmSideTest.held().getInt("charm_total"));
	}
}
