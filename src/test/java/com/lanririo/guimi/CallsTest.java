/*
 * Tests voice and video calls end to end, with the app on this device and a second user played
 * from the test. Each test creates the other account through Host.api and signs this device in. It
 * then applies for a call through ApplyPlayPresenter or CallInvitePresenter, or acts as the other
 * user on the IM through asPeer. A Phone thread holds a second long-connection socket signed in as
 * the other user and keeps every JSON line it gets, so tests can assert which call packets reach
 * that side. Services built by runService go into a static list, and each test's @After hook
 * destroys them.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.log.ConnectionLocalLog;
import com.garvatix.forever.connect.presenter.ApplyPlayCallback;
import com.garvatix.forever.connect.presenter.ApplyPlayPresenter;

import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.globalmsg.LongConnectionControl;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.VideoCallActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.ui.sm.SmCallInsufficientBalanceActivity;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.vo.Userinfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 11: paid voice and video calls, signalled over the long connection. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Registers an account on the server and signs it in there: {uid, token}. */
	static String[] account(String name) throws Exception {
		// Three server steps run in order: register, trade the username and password for a code,
		// then trade the code for an access token. Callers rely on the uid being at index 0 and
		// the token at index 1.
		String uid = Host.api("api/register", "username", name, "password", "secret1").getString("uid");
		String code = Host.api("api/get_code", "username", name, "password", "secret1").getString("code");
		return new String[]{uid, Host.api("api/get_token", "code", code).getString("access_token")};
	}

	/** The other user's phone: its own long connection, signed in with its token; keeps the packets it gets. */
	static class Phone extends Thread implements AutoCloseable {
		/**
		 * The test also writes to this socket directly, as the raw call_invite in
		 * refusedCallLeavesTheCalleeFreeForTheCallersNextCall does.
		 */
		final Socket socket;
		/**
		 * The reader thread appends to this list while the test thread iterates it and removes
		 * from it in next(), so a copy-on-write list is used.
		 */
		final List<JSONObject> got = new CopyOnWriteArrayList<>();

		Phone(String token) throws Exception {
			socket = new Socket(IPListUtils.getInstance().getTcpIp(), IPListUtils.getInstance().getTcpPort());
			// The reader starts before the auth packet goes out, so the auth_status reply is
			// captured. As a daemon it cannot keep the JVM alive while blocked in readLine.
			setDaemon(true);
			start();
			// Packets are one JSON object per line, ending in a newline, which is what run() reads
			// with readLine.
			socket.getOutputStream().write(("{\"action\":\"auth\",\"tk\":\"1\",\"token\":\"" + token + "\"}\n").getBytes(StandardCharsets.UTF_8));
			// The constructor returns only after the server reports status ok for this token; any
			// other status fails the test.
			assertEquals("ok", next("auth_status").getString("status"));
		}

		@Override
		public void run() {
			// The loop ends when the server closes the stream, or when close() shuts the socket
			// and readLine throws; that exception is swallowed so the thread simply ends.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; )
					got.add(new JSONObject(line));
			} catch (Exception closed) {
			}
		}

		/** The first packet of this action that reached the phone, waiting for it while the app runs. */
		JSONObject next(String action) {
			// A one-slot array carries the matched packet out of the lambda.
			JSONObject[] p = new JSONObject[1];
			Host.idleUntil(() -> {
				// Removing the packet consumes it, so a later next() for the same action waits for
				// a new one. The assignment inside the return stores the packet and yields true in
				// one expression.
				for (JSONObject o : got)
					if (action.equals(o.optString("action")) && got.remove(o))
						return (p[0] = o) != null;
				return false;
			}, action + " on the other phone");
			return p[0];
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}

	/**
	 * The list is static, so it is shared by every test in the class; destroyServices empties it
	 * after each one.
	 */
	static final List<Service> services = new CopyOnWriteArrayList<>();

	/** Creates the service and hands it the start, one right after the other, as Android's main thread does. */
	static <T extends Service> T runService(Class<T> type, Intent start) {
		// buildService(...).get() only constructs the service. onCreate and onStartCommand are
		// then called by hand with flags 0 and startId 1.
		T service = Robolectric.buildService(type, start).get();
		service.onCreate();
		service.onStartCommand(start, 0, 1);
		// The service is recorded so destroyServices can call its onDestroy after the test.
		services.add(service);
		return service;
	}

	/** Android destroys a call's service once it stopped itself; Robolectric leaves that to the test. */
	@After
	public void destroyServices() {
		services.forEach(Service::onDestroy);
		services.clear();
	}

	/** The last start of this service that the app asked Android for. */
	static Intent startedService(Class<?> type) {
		Intent found = null;
		// The loop drains every queued service start from the application's shadow and keeps the
		// last one of this class. Starts of other services are consumed too, so a later call will
		// not see them.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			if (type.getName().equals(i.getComponent().getClassName()))
				found = i;
		assertNotNull(type.getSimpleName() + " not started", found);
		return found;
	}

	static class Apply implements ApplyPlayCallback {
		/**
		 * These are volatile so values set by a callback are visible to the test thread that polls
		 * them in Host.idleUntil.
		 */
		volatile String orderNo, failure, lowBalance;

		@Override
		public void onApplySuccess(String orderNo) {
			this.orderNo = orderNo;
		}

		@Override
		public void onInsufficientBalance(String msg) {
			// The low-balance test waits for this field and for failure, so both callbacks must
			// fire on a refusal.
			lowBalance = msg;
		}

		@Override
		public void onCallStopped(String tips) {
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int code, String msg) {
			failure = msg;
		}
	}

	interface Act {
		/**
		 * This lets lambdas passed to asPeer throw checked exceptions.
		 */
		void run() throws Exception;
	}

	/** The other user's phone on the IM (his account's IM name and password) does this; then this phone's user is back. */
	static void asPeer(String[] peer, Act act) throws Exception {
		// The IM user name is remembered so the client can log back in as this phone's user
		// afterwards.
		String me = EMClient.getInstance().getCurrentUser();
		// The peer's IM password comes from the server by the peer's token. ChatTest.Callback
		// turns a login error into an AssertionError.
		EMClient.getInstance().login(HXHelper.toHxUsername(peer[0]), Host.api("api/check_hx_user", "token", peer[1]).getString("hx_pwd"), new ChatTest.Callback());
		act.run();
		// If act throws, this line is skipped and the IM client stays logged in as the peer.
		EMClient.getInstance().login(me, AccountHandler.getInstance().getLoginUser().getHxPassword(), new ChatTest.Callback());
	}

	/** Signs in as the user does and opens the main screen, which logs in to the IM and opens the long connection. */
	static AccountInfo signInToMain(String phone) {
		AccountInfo me = Host.signIn(phone, "secret1");
		Host.bindServices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a new account is sent on to choose its gender first
		Host.idleUntil(() -> shadowOf(main).getNextStartedActivity() != null, "the information screen");
		// a first connect that fails is tried again after 10 s
		Host.idleUntil(() -> LongConnectionManager.getInstance().isConnected() && EMClient.getInstance().isConnected(), "the long connection", 600);
		return me;
	}

	@Test
	public void freeVoiceCallIsAppliedStartedAndEndedOverTheLongConnection() throws Exception {
		String[] callee = account("call-free@x.cn");
		// This sets the callee's voice-call status to 1 on the server; no price is set for this
		// callee.
		Host.api("api/user_voice_call", "token", callee[1], "newstatus", "1");
		AccountInfo me = signInToMain("13800001101");
		Application app = RuntimeEnvironment.getApplication();
		// The audio permission is granted before the call screen is built.
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// the device plays the ring tone the screen loads from res/raw
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		try (Phone phone = new Phone(callee[1])) {
			Apply apply = new Apply();
			// The last argument is 1, the same value the raw invite in
			// refusedCallLeavesTheCalleeFreeForTheCallersNextCall sends as call_type.
			new ApplyPlayPresenter(apply).requestPlay(callee[0], me.getAiaiNum(), 1);
			// The wait ends on either outcome, so a failure is reported by the next assertion
			// rather than by a timeout.
			Host.idleUntil(() -> apply.orderNo != null || apply.failure != null, "the apply answer");
			assertEquals(null, apply.failure);
			// The invite that reaches the callee's phone carries the same order number the caller
			// was given.
			assertEquals(apply.orderNo, phone.next("call_invite").getJSONObject("extra_data").getString("order_no"));

			// the call screen CallInvitePresenter opens for the order, and the service it starts
			VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class,
					VoiceCallActivity.buildIntent(app, callee[0], apply.orderNo)).setup().get();
			// Robolectric records the service start but does not run it, so runService creates and
			// starts it by hand.
			Intent service = startedService(VoiceCallService.class);
			runService(VoiceCallService.class, service);
			// the call rings on the callee's phone until he answers there
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
			assertTrue(phone.got.isEmpty());
			assertNotEquals(View.VISIBLE, screen.findViewById(R.id.avc_call_success_layout).getVisibility());
			// Only the callee's answer on the IM should make the server send call_start_status to
			// the callee's phone.
			asPeer(callee, () -> EMClient.getInstance().callManager().answerCall());
			JSONObject started = phone.next("call_start_status");
			assertEquals(apply.orderNo, started.getJSONObject("extra_data").getString("order_no"));
			Host.idleUntil(() -> screen.findViewById(R.id.avc_call_success_layout).getVisibility() == View.VISIBLE, "the call in progress");

			screen.findViewById(R.id.avc_call_success_hangup).performClick();
			Host.idleUntil(screen::isFinishing, "the call screen closing");
			JSONObject ended = phone.next("call_end_status");
			assertEquals("ok", ended.getString("status"));
			assertEquals(apply.orderNo, ended.getJSONObject("extra_data").getString("order_no"));
			// The cost is 0 because no price was set for this callee.
			assertEquals(0, ended.getJSONObject("extra_data").getInt("cost"));
		}
	}

	/** A member calling a woman whose calls are free: the price prompt's call button places the call without coins. */
	@Test
	public void freeCallFromThePricePromptGoesAheadWithoutCoins() throws Exception {
		String[] callee = account("call-prompt@x.cn");
		Host.api("api/user_voice_call", "token", callee[1], "newstatus", "1");
		// This first sign-in only supplies the number that StubServer marks as a member.
		StubServer.confirmMembership(Host.signIn("13800001106", "secret1").getAiaiNum());
		// The gender is set to 1 with the token of the account just signed in.
		Host.api("api/update_account_info", "token", AccountHandler.getInstance().getAccessToken(), "gender", "1");
		// Signing in again picks up the change; the account has no coins.
		assertEquals(0, Host.signIn("13800001106", "secret1").getAiaiCoins());
		Host.bindServices();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.idleUntil(() -> LongConnectionManager.getInstance().isConnected(), "the long connection");
		Userinfo peer = new Userinfo();
		// The callee's profile is fetched with UserProcessor through Host.post and filled into
		// peer, which the price prompt reads.
		UserDao.fillUserFull(Host.post(h -> new UserProcessor(main).getUserInfo(h, AccountHandler.getInstance().getAccessToken(), callee[0])).getJSONObject("result"), peer);
		try (Phone phone = new Phone(callee[1])) {
			new CallInvitePresenter(main, callee[0]).requestCallWithPrice(1, peer);
			// The price prompt is the latest dialog; its right button places the call.
			ShadowDialog.getLatestDialog().findViewById(R.id.base_right_btn).performClick();
			// The invite's from_uid is this user's number, showing the call went ahead with zero
			// coins.
			assertEquals(AccountHandler.getInstance().getLoginUser().getAiaiNum(), phone.next("call_invite").getJSONObject("extra_data").getString("from_uid"));
		}
	}

	@Test
	public void pricedCallIsRefusedForLowBalance() throws Exception {
		String[] callee = account("call-priced@x.cn");
		Host.api("api/user_voice_call", "token", callee[1], "newstatus", "1");
		// A price of 10 against a balance of 0 is what makes the server refuse.
		Host.api("api/voice_call_set_price", "token", callee[1], "price", "10");
		AccountInfo me = signInToMain("13800001102");
		assertEquals(0, me.getAiaiCoins());
		try (Phone phone = new Phone(callee[1])) {
			Apply apply = new Apply();
			new ApplyPlayPresenter(apply).requestPlay(callee[0], me.getAiaiNum(), 1);
			// Both the failure and the low-balance callback must arrive before the assertions run.
			Host.idleUntil(() -> apply.failure != null && apply.lowBalance != null, "the refusal");
			assertEquals("余额不足", apply.lowBalance);
			assertEquals(null, apply.orderNo);
			// A refused apply sends nothing to the callee.
			assertTrue(phone.got.isEmpty());
		}
	}

	@Test
	public void refusedCallLeavesTheCalleeFreeForTheCallersNextCall() throws Exception {
		// The roles are reversed here: the remote account calls and this device is called.
		String[] caller = account("call-again@x.cn");
		AccountInfo me = signInToMain("13800001104");
		// The voice-call status is set on this device's own account, using its current token.
		Host.api("api/user_voice_call", "token", AccountHandler.getInstance().getAccessToken(), "newstatus", "1");
		Application app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		try (Phone phone = new Phone(caller[1])) {
			// The raw invite is built once and sent twice, so the second try is identical to the
			// first.
			byte[] invite = ("{\"action\":\"call_invite\",\"tk\":\"2\",\"to_uid\":\"" + me.getAiaiNum() + "\",\"call_type\":\"1\"}\n").getBytes(StandardCharsets.UTF_8);
			phone.socket.getOutputStream().write(invite);
			String orderNo = phone.next("call_invite_status").getJSONObject("extra_data").getString("order_no");
			// The IM call carries the server's order number as its JSON extension, which the
			// incoming call screen receives as the order_no extra.
			asPeer(caller, () -> EMClient.getInstance().callManager().makeVoiceCall(HXHelper.toHxUsername(me.getAiaiNum()), "{\"order_no\":\"" + orderNo + "\"}"));
			Intent[] ring = new Intent[1];
			Host.idleUntil(() -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null, "the incoming call");
			assertEquals(orderNo, ring[0].getStringExtra("order_no"));
			VoiceCallActivity voice = Robolectric.buildActivity(VoiceCallActivity.class, ring[0]).setup().get();
			runService(VoiceCallService.class, startedService(VoiceCallService.class));
			voice.findViewById(R.id.btn_refuse_call).performClick();
			// Refusing on this device makes the server send call_stop_status with this message to
			// the caller's phone.
			assertEquals("对方已拒绝", phone.next("call_stop_status").getString("msg"));

			phone.socket.getOutputStream().write(invite);
			JSONObject again = phone.next("call_invite_status");
			// A second identical invite must be accepted; the packet's msg is the assertion
			// message when it is not.
			assertEquals(again.optString("msg"), "ok", again.getString("status"));
		}
	}

	@Test
	public void calleeRefusesAVideoCallAndAnswersAVoiceCallOnHisCallScreens() throws Exception {
		String[] caller = account("call-caller@x.cn");
		// answering is for members, whose year the billing side confirms
		StubServer.confirmMembership(Host.signIn("13800001103", "secret1").getAiaiNum());
		// This is the IM user name the caller dials.
		String me = HXHelper.toHxUsername(signInToMain("13800001103").getAiaiNum());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<String> heard = new CopyOnWriteArrayList<>();
		asPeer(caller, () -> {
			// The listener is added while logged in as the caller, so it records the caller's call
			// states as "STATE ERROR" strings. It stays registered for the voice call later in the
			// test.
			EMClient.getInstance().callManager().addCallStateChangeListener((state, error) -> heard.add(state + " " + error));
			// The order number C1 is set by the test itself, not issued by the server.
			EMClient.getInstance().callManager().makeVideoCall(me, "{\"order_no\":\"C1\"}");
		});
		Intent[] ring = new Intent[1];
		Host.idleUntil(() -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null, "the incoming video call");
		assertEquals(VideoCallActivity.class.getName(), ring[0].getComponent().getClassName());
		assertEquals(HXHelper.toHxUsername(caller[0]), ring[0].getStringExtra("username"));
		assertEquals("C1", ring[0].getStringExtra("order_no"));
		Robolectric.buildActivity(VideoCallActivity.class, ring[0]).setup().get().findViewById(R.id.btn_refuse_call).performClick();
		Host.idleUntil(() -> heard.contains("DISCONNECTED REJECTED"), "the caller hearing the refusal");
		// The exact list shows the caller saw connecting and then a rejection, with no other
		// state.
		assertEquals(List.of("CONNECTING ERROR_NONE", "DISCONNECTED REJECTED"), heard);

		heard.clear();
		// The same listener, now cleared, records the second call.
		asPeer(caller, () -> EMClient.getInstance().callManager().makeVoiceCall(me, "{\"order_no\":\"C2\"}"));
		Host.idleUntil(() -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null, "the incoming voice call");
		assertEquals(VoiceCallActivity.class.getName(), ring[0].getComponent().getClassName());
		assertEquals("C2", ring[0].getStringExtra("order_no"));
		VoiceCallActivity voice = Robolectric.buildActivity(VoiceCallActivity.class, ring[0]).setup().get();
		runService(VoiceCallService.class, startedService(VoiceCallService.class));
		voice.findViewById(R.id.btn_answer_call).performClick();
		Host.idleUntil(() -> heard.contains("ACCEPTED ERROR_NONE"), "the caller hearing the answer");
		// Answering gives exactly these three states on the caller's side, in this order.
		assertEquals(List.of("CONNECTING ERROR_NONE", "CONNECTED ERROR_NONE", "ACCEPTED ERROR_NONE"), heard);
		Host.idleUntil(() -> voice.findViewById(R.id.avc_call_success_layout).getVisibility() == View.VISIBLE, "the call in progress");
	}

	@Test
	public void paidCallWarnsOfTheLowBalanceAndEndsWhenTheCoinsRunOut() throws Exception {
		String[] callee = account("call-paid@x.cn");
		Host.api("api/user_voice_call", "token", callee[1], "newstatus", "1");
		Host.api("api/voice_call_set_price", "token", callee[1], "price", "10");
		// calling is for members; the operator credits the caller one minute's coins
		StubServer.confirmMembership(Host.signIn("13800001105", "secret1").getAiaiNum());
		// 10 coins match the callee's price of 10, which is one minute's coins per the comment
		// above.
		StubServer.giveCoins("13800001105", 10);
		signInToMain("13800001105");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// signInToMain already built one MainActivity; this second one reopens the long
		// connection.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the main screen opens the long connection anew; a packet sent before it connects is dropped
		Host.idleUntil(() -> LongConnectionManager.getInstance().isConnected(), "the long connection");
		// Queued starts from the sign-in are dropped so the next started activity is the call
		// screen.
		shadowOf(app).clearNextStartedActivities();
		try (Phone phone = new Phone(callee[1])) {
			new CallInvitePresenter(main, callee[0]).applyCall(1);
			Intent[] next = new Intent[1];
			Host.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, "the call screen");
			VoiceCallActivity screen = Robolectric.buildActivity(VoiceCallActivity.class, next[0]).setup().get();
			runService(VoiceCallService.class, startedService(VoiceCallService.class));
			asPeer(callee, () -> EMClient.getInstance().callManager().answerCall());
			Host.idleUntil(() -> screen.findViewById(R.id.avc_call_success_layout).getVisibility() == View.VISIBLE, "the call in progress");
			// The warning screen is the activity started after the call is in progress.
			Host.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, "the low-balance warning");
			assertEquals(SmCallInsufficientBalanceActivity.class.getName(), next[0].getComponent().getClassName());
			// the second minute begun cannot be paid: the server stops the call and the caller's screen closes
			for (int i = 0; i < 90 && !screen.isFinishing(); i++) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
				Thread.sleep(1000);
			}
			assertTrue(screen.isFinishing());
			assertEquals("余额不足，通话已结束", phone.next("call_stop_status").getString("msg"));
			// The caller's balance is spent down to 0.
			assertEquals(0, Host.api("api/get_account_info", "token", AccountHandler.getInstance().getAccessToken()).getInt("balance_coin"));
			// The callee's charm_total rose by 10, one minute at the price set above.
			assertEquals(10, Host.api("api/get_account_info", "token", callee[1]).getInt("charm_total"));
		}
	}

	/** A line logged on the long connection's own log is uploaded; then that log is cleared and the crash log kept. */
	@Test
	public void lineLoggedForTheLongConnectionIsUploadedAndOnlyThatLogCleared() {
		signInToMain("13800001107");
		Application app = RuntimeEnvironment.getApplication();
		// A crash log is written first so the test can check it survives the upload.
		FileUtils.writeLogFile(app, "crash");
		ConnectionLocalLog.getInstance().log("heart packet sent");
		// Each logged line is stored with a prefix ending in a colon and ends in CRLF, so the
		// check matches only the message part.
		Host.idleUntil(() -> ConnectionLocalLog.getInstance().readAll().contains(":heart packet sent\r\n"), "the logged line");
		LongConnectionControl.getInstance().uploadLocalLog();
		Host.idleUntil(() -> ConnectionLocalLog.getInstance().readAll().isEmpty(), "the uploaded log cleared");
		assertTrue(FileUtils.getCrashLogFile(app).exists());
	}
}
