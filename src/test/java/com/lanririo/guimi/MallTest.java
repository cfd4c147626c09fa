/*
 * Drives the mall and address screens under Robolectric against the servers Host starts once for
 * the class. The tests cover four cases: a new delivery address is saved and then found in the
 * address list, a bad mobile number is refused, and two goods go into the cart before a buy-now
 * order reaches the pay screen and the WeChat unpaid answer. The fourth leaves a shop page before
 * its guide arrives and checks that it keeps the URL it first loaded. Each screen is built
 * directly, often from the intent the previous screen started, and every wait goes through
 * Host.idleUntil with a description of what it awaits.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.ui.AddressAddActivity;
import com.lanririo.guimi.ui.AddressManageActivity;
import com.lanririo.guimi.ui.GoodsOrderDetailActivity;
import com.lanririo.guimi.ui.MallGoodsDetailActivity;
import com.lanririo.guimi.ui.MallGoodsPayActivity;
import com.lanririo.guimi.ui.ShopActivity;
import com.lanririo.guimi.vo.AddressInfo;
import com.lanririo.guimi.vo.gson.MallOrderInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 15: the mall; delivery addresses are kept by the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	/**
	 * Runs once before any test of the class, so all tests share the servers started here.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** The entries of the screen's lists (rows of several entries flattened). */
	static List<Object> listed(View view) {
		// Walks the view tree depth first. A ListView adds its adapter's items, and because a
		// ListView is also a ViewGroup its child rows are searched too, so nested lists inside
		// rows are found as well.
		List<Object> out = new ArrayList<>();
		if (view instanceof ListView && ((ListView) view).getAdapter() != null)
			for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++) {
				Object item = ((ListView) view).getAdapter().getItem(i);
				// An adapter item that is itself a List, such as a row holding two entries, is
				// flattened into its elements. Null items are skipped.
				if (item instanceof List)
					out.addAll((List<?>) item);
				else if (item != null)
					out.add(item);
			}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(listed(((ViewGroup) view).getChildAt(i)));
		return out;
	}

	@Test
	public void addressAddedIsListed() {
		Host.bindServices();
		Host.signIn("13800001501", "secret15");
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		// the screen reads the receiver from its "tel" field and the mobile from its "name" field
		((EditText) add.findViewById(R.id.aaa_tel_input)).setText("王小美");
		((EditText) add.findViewById(R.id.aaa_name_input)).setText("13912345678");
		((TextView) add.findViewById(R.id.aaa_addres_name)).setText("广东 深圳");
		((EditText) add.findViewById(R.id.aaa_detail_addres_input)).setText("南山区科技园 1 号");
		// The click sends the address, and the screen finishing shows that the save came back.
		add.findViewById(R.id.aaa_button).performClick();
		Host.idleUntil(add::isFinishing, "the saved address");
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// A new list screen is built after the save, so the address can only appear through the
		// list's own loading.
		Activity list = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		AddressInfo[] shown = new AddressInfo[1];
		// The match stores each AddressInfo it reaches in shown[0]. That assignment is always
		// non-null, so the first address found ends the wait and is the one checked below.
		Host.idleUntil(() -> listed(list.getWindow().getDecorView()).stream().anyMatch(o -> o instanceof AddressInfo && (shown[0] = (AddressInfo) o) != null),
				"the address in the list");
		assertEquals("王小美", shown[0].receivePrizeName);
		assertEquals("13912345678", shown[0].telPhone);
		assertEquals("南山区科技园 1 号", shown[0].address);
	}

	@Test
	public void addressWithWrongMobileIsRefused() {
		Host.bindServices();
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.aaa_tel_input)).setText("王小美");
		((EditText) add.findViewById(R.id.aaa_name_input)).setText("12345");
		((TextView) add.findViewById(R.id.aaa_addres_name)).setText("广东 深圳");
		((EditText) add.findViewById(R.id.aaa_detail_addres_input)).setText("南山区");
		add.findViewById(R.id.aaa_button).performClick();
		// Asserted right after the click with no idling, so the refusal toast must come from the
		// screen's own synchronous check.
		assertEquals("请输入正确的手机号码  ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartAndBuyNowReachTheUnpaidAnswer() throws Exception {
		Host.bindServices();
		Host.signIn("13800001502", "secret15");
		AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.aaa_tel_input)).setText("李四");
		((EditText) add.findViewById(R.id.aaa_name_input)).setText("13912345679");
		((TextView) add.findViewById(R.id.aaa_addres_name)).setText("广东 广州");
		((EditText) add.findViewById(R.id.aaa_detail_addres_input)).setText("天河路 2 号");
		add.findViewById(R.id.aaa_button).performClick();
		Host.idleUntil(add::isFinishing, "the saved address");
		// two goods into the cart through their buy dialogs, then "buy now" of the first
		chooseInDialog("1", R.id.amgd_tv_add_to_shopping_cart);
		// Waiting on the toast ensures the first add came back before the second goods is opened.
		Host.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), "the first goods in the cart");
		MallGoodsDetailActivity second = chooseInDialog("2", R.id.amgd_tv_add_to_shopping_cart);
		// The cart counter on the second goods' screen reads 2 only when both adds have been
		// counted.
		Host.idleUntil(() -> "2".equals(((TextView) second.findViewById(R.id.amgd_tv_shopping_cart_number)).getText().toString()), "two goods in the cart");
		MallGoodsDetailActivity first = chooseInDialog("1", R.id.amgd_layout_staging_buy);
		Intent[] confirm = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept in confirm[0] inside
		// the lambda instead of being read again.
		Host.idleUntil(() -> (confirm[0] = shadowOf(first).getNextStartedActivity()) != null, "the order to confirm");
		GoodsOrderDetailActivity screen = Robolectric.buildActivity(GoodsOrderDetailActivity.class, confirm[0]).setup().get();
		// the default address is shown
		Host.idleUntil(() -> "李四".equals(((TextView) screen.findViewById(R.id.lgod_name)).getText().toString()), "the default address");
		screen.findViewById(R.id.lgod_btn_pay).performClick();
		Intent[] next = new Intent[1];
		// The pay button starts the next screen; its intent is captured the same way as the
		// confirm intent.
		Host.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, "the pay screen");
		assertEquals(MallGoodsPayActivity.class.getName(), next[0].getComponent().getClassName());
		// the order is placed and waits for payment on the pay screen
		MallOrderInfo order = next[0].getParcelableExtra("data");
		// The order amount comes back as a string with two decimals, here 99.00.
		assertEquals("99.00", order.getResult().getOrder_amount());
		assertFalse(order.getResult().getOrder_no().isEmpty());
		// paying with WeChat reaches its unpaid answer
		MallGoodsPayActivity pay = Robolectric.buildActivity(MallGoodsPayActivity.class, next[0]).setup().get();
		pay.findViewById(R.id.amgp_layout_weixinpay).performClick();
		pay.findViewById(R.id.amgp_btn_pay).performClick();
		Intent[] wechat = new Intent[1];
		// The WeChat intent is looked for in the application's queue of started activities, not in
		// the pay screen's queue.
		Host.idleUntil(() -> (wechat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "WeChat pay");
		// The class named in that intent is loaded by name and built as an Activity; asSubclass
		// throws if it is not one.
		Robolectric.buildActivity(Class.forName(wechat[0].getComponent().getClassName()).asSubclass(Activity.class), wechat[0]).setup();
		// String.valueOf turns a missing toast into the text null, so the wait keeps polling until
		// the unpaid toast shows.
		Host.idleUntil(() -> "not paid".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "the unpaid answer");
	}

	@Test
	public void shopGuideAnsweredAfterTheUserLeftIsDropped() throws Exception {
		Host.bindServices();
		Host.signIn("13800001503", "secret15");
		// Built step by step instead of with setup, so the test can drive pause, stop and destroy
		// itself.
		ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class).create().start().resume();
		WebView web = shop.get().findViewById(R.id.web_view);
		// This is the URL loaded while the screen was starting, and the WebView must still report
		// it at the end.
		String guide = shadowOf(web).getLastLoadedUrl();
		// the user leaves before the server's guide address comes
		shop.pause().stop().destroy();
		// Idling after destroy is the point where a late guide answer would be handled.
		ChatTest.idle(20);
		// An unchanged last URL means the late answer was not loaded into the destroyed screen's
		// WebView.
		assertEquals(guide, shadowOf(web).getLastLoadedUrl());
	}

	/** Opens the goods' screen, taps the button once the goods is loaded and confirms one piece of its buy dialog's first choice. */
	static MallGoodsDetailActivity chooseInDialog(String goodsId, int button) {
		MallGoodsDetailActivity goods = Robolectric.buildActivity(MallGoodsDetailActivity.class,
				MallGoodsDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), goodsId)).setup().get();
		// The button is tapped only once the title text is non-empty, meaning the goods' detail
		// has been filled in.
		Host.idleUntil(() -> ((TextView) goods.findViewById(R.id.amgd_tv_title)).getText().length() > 0, "the goods' detail");
		goods.findViewById(button).performClick();
		// The click is expected to show the buy dialog at once, so the latest dialog is the one it
		// opened.
		Dialog buy = ShadowDialog.getLatestDialog();
		buy.findViewById(R.id.dgb_btn_confirm).performClick();
		// The goods screen is returned so callers can read its cart counter or the intent it
		// starts.
		return goods;
	}
}
