/*
 * Robolectric tests that drive the app's DiDi order screens against servers started once for the
 * class. Each test prepares accounts and orders on the server through Host.api, signs one of them
 * in on the app, builds the screens with Robolectric controllers, and checks both the views and
 * the state the server keeps. profiled and token prepare accounts on the server side, didiTab
 * opens the main screen on its DiDi tab, and page finds one of that tab's child pages. signOut
 * runs after every test; the pushed-order test also calls it midway to switch the app from the
 * recipient to the passenger.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvatix.lib.SysTools;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.DIDICommentActivity;
import com.lanririo.guimi.ui.DIDIOrderDetailSetting;
import com.lanririo.guimi.ui.DIDIRecipientOrderSettingActivity;
import com.lanririo.guimi.ui.DiDiExtraMsgActivity;
import com.lanririo.guimi.ui.DiDiMatchActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.ui.fragments.DiDiFollowTogetherFragment;
import com.lanririo.guimi.ui.fragments.DiDiVoiceFragment;
import com.lanririo.guimi.ui.fragments.DidiFragment;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DiDiDialog;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.vo.gson.DiDiOrder;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;


/** Job 12: DiDi orders placed from the DiDi tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DiDiTest {

	/**
	 * Runs once for the whole class; every test relies on these servers for registration, orders
	 * and calls.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Each test's user signs out as the app does, ending its IM session for the tests after. */
	@After
	public void signOut() {
		// The isLogin guard lets a test that never signed in, or that already called signOut
		// itself midway, end without a second logout.
		if (AccountHandler.getInstance().isLogin())
			AccountHandler.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	/** An account with a complete profile (nickname, head photo) and voice calls on; returns its token. */
	private static String profiled(String phone, String nickname) throws Exception {
		// The password goes through SysTools.genPwdJni, the same transform token applies, so the
		// later get_code call matches; every account here shares one password.
		Host.api("api/register", "username", phone, "password", SysTools.genPwdJni("secret12"));
		String token = token(phone);
		// These three calls need the token just fetched, so they follow it; the head picture's
		// name includes the phone, so each account gets its own.
		Host.api("api/update_account_info", "token", token, "nickname", nickname, "gender", "0");
		Host.api("api/upload_account_pic_alt", "token", token, "piclist", "head" + phone);
		Host.api("api/user_voice_call", "token", token, "newstatus", "1");
		return token;
	}

	/** A new sign-in of the account on the server, as another device's: its token. */
	static String token(String phone) throws Exception {
		// Two steps: get_code trades the credentials for a code, then get_token trades the code
		// for an access token. Each call is a separate sign-in, so the pushed-order test calls it
		// again for the recipient after the app has signed that account out and the passenger in.
		String code = Host.api("api/get_code", "username", phone, "password", SysTools.genPwdJni("secret12")).getString("code");
		return Host.api("api/get_token", "code", code).getString("access_token");
	}

	/** Signs in, opens the main screen and its DiDi tab; returns the main screen's controller. */
	private static ActivityController<MainActivity> didiTab(String phone) {
		// Sign-in and bound services come before the activity is built, so MainActivity starts
		// with a logged-in account.
		Host.signIn(phone, "secret12");
		Host.bindServices();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Later steps in these tests rely on the IM client (pushed orders, calls), so the tab is
		// opened only once it reports a connection.
		Host.idleUntil(() -> EMClient.getInstance().isConnected(), "the IM login");
		main.get().navigateToFragment(MainActivity.TAG_DIDI);
		// Both conditions are needed: returning while the voice page has no view would make the
		// callers' page lookups return null.
		Host.idleUntil(() -> DiDiConfigManager.getInstance().getDiDiConfig() != null && page(main.get(), DiDiVoiceFragment.class) != null,
				"the DiDi config and pages");
		return main;
	}

	/**
	 * Returns the first child page of the DiDi tab that has the given type and a view. It returns
	 * null while the tab is not yet a DidiFragment, its child list is null, or no such page exists
	 * yet, which lets didiTab poll it.
	 */
	private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
		Fragment didi = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIDI);
		if (!(didi instanceof DidiFragment) || didi.getChildFragmentManager().getFragments() == null)
			return null;
		for (Fragment f : didi.getChildFragmentManager().getFragments())
			if (type.isInstance(f) && f.getView() != null)
				return type.cast(f);
		return null;
	}

	/** The intent as Android hands it to the started screen: its extras written to a parcel and read back. */
	private static Intent delivered(Intent sent) {
		// Writing the intent to a Parcel and reading it back is the same round trip a real start
		// goes through, so any extra that cannot be parceled fails here rather than passing
		// unnoticed.
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewinds to the start before reading; otherwise createFromParcel would read past the data
		// just written.
		parcel.setDataPosition(0);
		Intent got = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The extras are unmarshalled lazily, so the app's own Parcelable and Serializable classes
		// need the test's class loader.
		got.setExtrasClassLoader(DiDiTest.class.getClassLoader());
		return got;
	}

	/**
	 * DiDiDialog cases check their own type inline; this helper accepts only a showing ComDialog.
	 */
	private static Dialog shownDialog(String what) {
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ComDialog && ShadowDialog.getLatestDialog().isShowing(), what);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * One voice order, start to finish: write the extra message, spend the one free order, and
	 * cancel on the match screen.
	 */
	@Test
	public void voiceOrderWithExtraMessageOpensTheMatchScreen() throws Exception {
		profiled("13800001201", "嘀嘀一");
		ActivityController<MainActivity> main = didiTab("13800001201");
		DiDiVoiceFragment voice = page(main.get(), DiDiVoiceFragment.class);
		View tab = voice.getView();

		// the extra message, written on its own screen
		shadowOf(main.get()).clearNextStartedActivities();
		// Clearing first makes getNextStartedActivity return the screen this click starts, not one
		// started during setup.
		tab.findViewById(R.id.ldcv_row_2_right_tv).performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DiDiExtraMsgActivity.class.getName(), next.getComponent().getClassName());
		DiDiExtraMsgActivity msg = Robolectric.buildActivity(DiDiExtraMsgActivity.class, next).setup().get();
		((EditText) msg.findViewById(R.id.adem_edittext)).setText("陪我聊聊天吧");
		// Six characters typed against a 20-character limit give the counter "6/20字".
		assertEquals("6/20字", ((TextView) msg.findViewById(R.id.adem_tv_words_limit)).getText().toString());
		msg.getTitleBar().getRightButton().performClick();
		assertTrue(msg.isFinishing());
		// A pause and resume makes the voice tab show the message just saved.
		main.pause().resume();
		assertEquals("陪我聊聊天吧", ((TextView) tab.findViewById(R.id.ldcv_row_2_right_msg_tv)).getText().toString());
		// a message longer than the limit opens cut to it
		DiDiExtraMsgActivity longMsg = Robolectric.buildActivity(DiDiExtraMsgActivity.class,
				DiDiExtraMsgActivity.newIntent(main.get(), 1, "陪我聊聊天吧陪我聊聊天吧陪我聊聊天吧陪我聊聊天吧")).setup().get();
		// The text is the six-character phrase four times, 24 characters, and the counter reads
		// 20/20: the screen opens it cut to the limit.
		assertEquals("20/20字", ((TextView) longMsg.findViewById(R.id.adem_tv_words_limit)).getText().toString());

		// the first voice DiDi is free: its note, then the order
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Waiting for a count of zero or more means the counts have loaded; the assert then pins
		// exactly one free voice order for a new account.
		Host.idleUntil(() -> DiDiConfigManager.getInstance().getDiDiVoiceFreeNum() >= 0, "the free counts");
		assertEquals(1, DiDiConfigManager.getInstance().getDiDiVoiceFreeNum());
		shadowOf(main.get()).clearNextStartedActivities();
		tab.findViewById(R.id.fdcb_tv_didi).performClick();
		shownDialog("the free note").findViewById(R.id.dc_dialog_btn_ok).performClick();
		// A one-element array lets the lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		Host.idleUntil(() -> (started[0] = shadowOf(main.get()).getNextStartedActivity()) != null, "the match screen");
		next = started[0];
		// The message prints the whole intent on failure, and a null component yields null instead
		// of throwing.
		assertEquals(next.toString(), DiDiMatchActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
		DiDiOrder order = (DiDiOrder) next.getSerializableExtra("didi_order");
		// Type 2 is the order type the other tests pass to didi_order_create for voice orders.
		assertEquals(2, order.getOrder_type());
		assertEquals("陪我聊聊天吧", order.getMsg());

		ActivityController<DiDiMatchActivity> matchScreen = Robolectric.buildActivity(DiDiMatchActivity.class, next).setup();
		DiDiMatchActivity match = matchScreen.get();
		// After setup, the match screen's static check matches this order's number.
		assertTrue(DiDiMatchActivity.isSameOrder(order.getOrder_no()));
		TextView tips = match.findViewById(R.id.adm_tv_tips);
		Host.idleUntil(() -> tips.getText().length() > 0, "the matching tip");
		assertEquals(match.getString(R.string.is_matching_for_u), tips.getText().toString());
		match.findViewById(R.id.adm_tv_cancel).performClick();
		assertTrue(match.isFinishing());
		matchScreen.destroy();
	}

	/**
	 * The recipient side: the follow-together setting goes from off to on, both on screen and on
	 * the server.
	 */
	@Test
	public void recipientTurnsOnFollowOrdersAndTheServerKeepsIt() throws Exception {
		profiled("13800001202", "嘀嘀二");
		ActivityController<MainActivity> main = didiTab("13800001202");
		Fragment didi = main.get().getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIDI);
		shadowOf(main.get()).clearNextStartedActivities();
		((TitleBar) didi.getView().findViewById(R.id.fd_titlebar)).getLeftButton().performClick();
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DIDIRecipientOrderSettingActivity.class.getName(), next.getComponent().getClassName());
		DIDIRecipientOrderSettingActivity list = Robolectric.buildActivity(DIDIRecipientOrderSettingActivity.class, next).setup().get();
		RecyclerView rows = list.findViewById(R.id.list_view);
		// Row 0 is the follow setting, and it shows as off for a new account.
		Host.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null, "the order settings");
		View follow = rows.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(list.getString(R.string.off), ((TextView) follow.findViewById(R.id.status)).getText().toString());

		follow.performClick();
		next = shadowOf(list).getNextStartedActivity();
		// The intent goes through delivered, so its extras are parceled as a real start would
		// parcel them.
		DIDIOrderDetailSetting detail = Robolectric.buildActivity(DIDIOrderDetailSetting.class, delivered(next)).setup().get();
		assertEquals(detail.getString(R.string.didi_model_1), ((TextView) detail.findViewById(R.id.category_tv)).getText().toString());
		ToggleButton toggle = detail.findViewById(R.id.swicth);
		toggle.performClick();
		// The switch's state is read from the drawable resource its background was created from;
		// switch_on is the sign that the change took effect.
		Host.idleUntil(() -> shadowOf(toggle.getBackground()).getCreatedFromResId() == R.drawable.switch_on, "the switch turned on");
		// The server's copy is checked directly, with the app's current token.
		assertEquals("1", Host.api("api/v2/didi/comment/set", "token", AccountHandler.getInstance().getAccessToken()).getString("follow_status"));
		// The list screen stays open, and its first row must come to show "on" without being
		// rebuilt.
		Host.idleUntil(() -> list.getString(R.string.on).equals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView
				.findViewById(R.id.status)).getText().toString()), "the list showing the switch on");
	}

	@Test
	public void freeFollowOrdersAreMatchedThenAPaidOneIsRefusedWithoutCoins() throws Exception {
		// Three recipient accounts with business type 1 switched on give the three free follow
		// orders someone to match.
		for (int k = 1; k <= 3; k++)
			Host.api("api/v2/didi/user/switch", "token", profiled("1380000121" + k, "接单" + k), "business_type", "1", "switch_value", "1");
		profiled("13800001203", "嘀嘀三");
		ActivityController<MainActivity> main = didiTab("13800001203");
		DiDiFollowTogetherFragment follow = page(main.get(), DiDiFollowTogetherFragment.class);
		TextView row1 = follow.getView().findViewById(R.id.ldcv_row_1_tv);
		// left counts down 3, 2, 1. Before each order, row 1 must show the free count formatted
		// with that number; each order has to produce a matched DiDiDialog with a nickname.
		for (int left = 3; left > 0; left--) {
			String shown = String.format(follow.getString(R.string.didi_follow_free_numbers), left);
			Host.idleUntil(() -> shown.equals(row1.getText().toString()), shown);
			follow.getView().findViewById(R.id.fdcb_tv_didi).performClick();
			Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DiDiDialog && ShadowDialog.getLatestDialog().isShowing(), "the follower");
			Dialog matched = ShadowDialog.getLatestDialog();
			assertEquals(View.VISIBLE, matched.findViewById(R.id.dd_tv_didi_follow_success).getVisibility());
			assertFalse(((TextView) matched.findViewById(R.id.dd_tv_nickname)).getText().toString().isEmpty());
			matched.dismiss();
		}
		// no free orders left: the cheapest paid level needs 10 coins, a new account has none
		String price = String.format(follow.getString(R.string.didi_follow_price), 10);
		Host.idleUntil(() -> price.equals(row1.getText().toString()), price);
		shadowOf(main.get()).clearNextStartedActivities();
		follow.getView().findViewById(R.id.fdcb_tv_didi).performClick();
		Dialog refusal = shownDialog("the refusal");
		// The refusal's OK leads to the recharge screen, and the zero coin balance shows that
		// nothing was charged.
		assertEquals("您的余额不足，是否充值？", ((TextView) refusal.findViewById(R.id.dc_dialog_txt_content)).getText().toString());
		refusal.findViewById(R.id.dc_dialog_btn_ok).performClick();
		assertEquals(RechargeCenterActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, AccountHandler.getInstance().getLoginUser().getAiaiCoins());
	}

	@Test
	public void passengerRatesTheRecipientAfterTheDiDi() throws Exception {
		String taker = profiled("13800001214", "接单四");
		// The passenger's order is made and grabbed on the server with accept_status 1, so there
		// is a recipient to rate before the app is involved.
		String order = Host.api("api/didi_order_create", "token", profiled("13800001204", "嘀嘀四"), "order_type", "2", "msg", "你好")
				.getString("order_no");
		Host.api("api/didi_order_grap", "token", taker, "order_no", order, "accept_status", "1");
		// The passenger signs in only now, so the comment screen loads the order that has already
		// been grabbed.
		Host.signIn("13800001204", "secret12");
		Host.bindServices();

		DIDICommentActivity comment = Robolectric.buildActivity(DIDICommentActivity.class,
				DIDICommentActivity.buildIntent(RuntimeEnvironment.getApplication(), order)).setup().get();
		TextView name = comment.findViewById(R.id.name_tv);
		Host.idleUntil(() -> "接单四".equals(name.getText().toString()), "the recipient's name");
		// The stars are the children of the star list's first child; index 3 is the fourth star,
		// which gives avg_star 4.0 over a comment_total of 1.
		ViewGroup stars = (ViewGroup) ((ViewGroup) comment.findViewById(R.id.comment_star_list)).getChildAt(0);
		stars.getChildAt(3).performClick();
		comment.findViewById(R.id.submit_btn).performClick();
		Host.idleUntil(comment::isFinishing, "the comment sent");
		// The rating is read through the recipient's token, from the voice section of the
		// recipient's comment settings.
		JSONObject voice = Host.api("api/v2/didi/comment/set", "token", taker).getJSONObject("voice");
		assertEquals("1", voice.getString("comment_total"));
		assertEquals(4.0, voice.getDouble("avg_star"), 0.0);
	}

	@Test
	public void pushedOrderIsTakenByTheRecipientWhoseCallOpensOnThePassengersMatchScreen() throws Exception {
		String passenger = profiled("13800001205", "嘀嘀五"), taker = profiled("13800001215", "接单五");
		// Business type 2 switched on lets the voice order made below be pushed to this recipient
		// while the app shows the DiDi tab.
		Host.api("api/v2/didi/user/switch", "token", taker, "business_type", "2", "switch_value", "1");
		ActivityController<MainActivity> main = didiTab("13800001215");
		JSONObject made = Host.api("api/didi_order_create", "token", passenger, "order_type", "2", "msg", "聊聊");
		Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DiDiDialog && ShadowDialog.getLatestDialog().isShowing(), "the pushed order");
		Dialog pushed = ShadowDialog.getLatestDialog();
		assertEquals("嘀嘀五", ((TextView) pushed.findViewById(R.id.dd_tv_nickname)).getText().toString());
		shadowOf(main.get()).clearNextStartedActivities();
		// Accepting starts VoiceCallActivity; its intent is kept so it can be replayed as the
		// recipient once the app has switched users.
		pushed.findViewById(R.id.dc_dialog_btn_ok).performClick();
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = shadowOf(main.get()).getNextStartedActivity()) != null, "the call screen");
		assertEquals(VoiceCallActivity.class.getName(), next[0].getComponent().getClassName());
		Intent call = next[0];

		// the passenger's match screen: the recipient's call for this order opens the call screen
		signOut();
		didiTab("13800001205");
		// The order is rebuilt with Gson from the create response, the way the match screen
		// receives it in its didi_order extra.
		DiDiOrder order = new Gson().fromJson(made.toString(), DiDiOrder.class);
		ActivityController<DiDiMatchActivity> match = Robolectric.buildActivity(DiDiMatchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiDiMatchActivity.class).putExtra("didi_order", order)).setup();
		taker = token("13800001215");
		// The IM uid and the token of the recipient, which CallsTest.asPeer uses to run the call
		// screen as that account.
		String[] recipient = {Host.api("api/check_hx_user", "token", taker).getString("uid"), taker};
		// the recipient's call screen places the call
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Each media source reports 60000 ms of duration and no preparation delay, so the call
		// screens' sounds can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		CallsTest.asPeer(recipient, () -> Robolectric.buildActivity(VoiceCallActivity.class, call).setup());
		// The passenger's match screen must react to the call by starting its own call screen,
		// with the recipient's IM name and this order's number.
		Host.idleUntil(() -> (next[0] = shadowOf(match.get()).getNextStartedActivity()) != null && next[0].getComponent() != null, "the passenger's call screen");
		assertEquals(VoiceCallActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(HXHelper.toHxUsername(recipient[0]), next[0].getStringExtra("username"));
		assertEquals(order.getOrder_no(), next[0].getStringExtra("order_no"));
		match.destroy();
	}

	/**
	 * Billing: at a price of 10, a call leaves the passenger's 100 coins at 90 and raises the
	 * recipient's charm_total to 10.
	 */
	@Test
	public void paidOrderCallIsBilledFromThePassengerToTheRecipient() throws Exception {
		String passenger = profiled("13800001206", "嘀嘀六"), taker = profiled("13800001216", "接单六");
		Host.api("api/voice_call_set_price", "token", taker, "price", "10");
		String me = Host.api("api/check_hx_user", "token", passenger).getString("uid");
		// Coins and membership are set directly on the stub server under the passenger's IM uid.
		StubServer.giveCoins(me, 100);
		// answering is for members, whose year the billing side confirms
		StubServer.confirmMembership(me);
		JSONObject made = Host.api("api/didi_order_create", "token", passenger, "order_type", "2", "msg", "聊聊");
		Host.api("api/didi_order_grap", "token", taker, "order_no", made.getString("order_no"), "accept_status", "1");
		didiTab("13800001206");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		String[] recipient = {Host.api("api/check_hx_user", "token", taker).getString("uid"), taker};
		// The recipient's call intent is built for the order the recipient grabbed on the server.
		Intent call = VoiceCallActivity.buildDiDiDriverIntent(app, new Gson().fromJson(made.toString(), DiDiOrder.class));
		CallsTest.asPeer(recipient, () -> Robolectric.buildActivity(VoiceCallActivity.class, call).setup());
		Intent[] ring = new Intent[1];
		Host.idleUntil(() -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null
				&& VoiceCallActivity.class.getName().equals(ring[0].getComponent().getClassName()), "the passenger's call screen");
		// Clearing the started services makes startedService find the VoiceCallService the new
		// screen starts.
		shadowOf(app).clearStartedServices();
		VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, ring[0]).setup().get();
		// Robolectric does not run started services by itself, so the call service is run
		// explicitly before answering.
		CallsTest.runService(VoiceCallService.class, CallsTest.startedService(VoiceCallService.class));
		screen.findViewById(R.id.btn_answer_call).performClick();
		Host.idleUntil(() -> screen.findViewById(R.id.avc_call_success_layout).getVisibility() == View.VISIBLE, "the call in progress");
		// The recipient hangs up, which should close the passenger's screen.
		CallsTest.asPeer(recipient, () -> EMClient.getInstance().callManager().endCall());
		Host.idleUntil(screen::isFinishing, "the call screen closing");
		// the call's end reaches the server over the long connection, after the screen closes
		Host.idleUntil(() -> {
			try {
				return Host.api("api/get_account_info", "token", AccountHandler.getInstance().getAccessToken()).getInt("balance_coin") == 90;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}, "the passenger billed 10 coins");
		assertEquals(10, Host.api("api/get_account_info", "token", taker).getInt("charm_total"));
	}
}
