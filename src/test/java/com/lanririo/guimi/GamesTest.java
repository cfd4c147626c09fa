/*
 * Exercises the game screens under Robolectric against the servers Host starts: the lobby's game
 * list and its links into web games, the hall, the exchange tab where coins become game coins that
 * buy VIP combos, invitations sent as chat messages, and the Undercover room. Tests sign in with
 * fixed test accounts, post profile and follow requests through UserProcessor, and wait with
 * Host.idleUntil until screens show server replies. The room tests also connect three more players
 * over raw TCP through Player, one JSON object per line, so the server has a full table.
 * readyInVoiceRoom seats and readies everyone and must run before any turn or vote is driven.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.FillInfoDialogActivity;
import com.lanririo.guimi.ui.GameAcrossActivity;
import com.lanririo.guimi.ui.GameActivity;
import com.lanririo.guimi.ui.GameDetailActivity;
import com.lanririo.guimi.ui.GameHallActivity;
import com.lanririo.guimi.ui.GameInviteActivity;
import com.lanririo.guimi.ui.GameLobbyActivity;
import com.lanririo.guimi.ui.SimpleListActivity;
import com.lanririo.guimi.ui.UndercoverRoomActivity;
import com.lanririo.guimi.ui.widget.UndercoverResultDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Job 17: the game lobby and hall, game invitations and the Undercover room. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * Depth-first, pre-order search that returns the first view accepted by match, the root
	 * included, or null when there is none.
	 */
	static View find(View view, java.util.function.Predicate<View> match) {
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Any TextView whose text contains text counts, and visibility is not checked; so "Bella" also
	 * matches "Bella (1)".
	 */
	static boolean shows(View view, String text) {
		return find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)) != null;
	}

	/** Whether a row of the list, as its adapter draws it, shows the text. */
	static boolean rowShows(ListView list, String text) {
		// Starts after the header rows, gives false while no adapter is set, and skips positions
		// whose item is null; each row is built anew with no view to recycle.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) != null && shows(list.getAdapter().getView(i, null, list), text))
				return true;
		return false;
	}

	@Test
	public void lobbyListsTheServersGamesAndOpensTheHallOrTheWebGame() throws Exception {
		Host.bindServices();
		Host.signIn("13800001701", "secret17");
		GameLobbyActivity lobby = Robolectric.buildActivity(GameLobbyActivity.class).setup().get();
		// The first ListView with an id found in the window is taken as the game list.
		ListView list = (ListView) find(lobby.getWindow().getDecorView(), v -> v instanceof ListView && v.getId() != View.NO_ID);
		Host.idleUntil(() -> rowShows(list, "谁是卧底") && rowShows(list, "欢乐球球"), "the server's games");
		// a web game opens in the game screen at the address the server gave
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent web = shadowOf(lobby).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("game_detail_url").endsWith("play/ball"));
		GameActivity game = Robolectric.buildActivity(GameActivity.class, web).setup().get();
		android.webkit.WebView page = (android.webkit.WebView) find(game.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView);
		assertEquals(web.getStringExtra("game_detail_url"), shadowOf(page).getLastLoadedUrl());
		// the page's links: a detail page, then the game itself played across the screen
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Define.apiBaseUrl + "play/ball/rank");
		Intent detail = shadowOf(game).getNextStartedActivity();
		assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Define.apiBaseUrl + "play/ball/rank", detail.getStringExtra("deatilUrl"));
		Robolectric.buildActivity(GameDetailActivity.class, detail).setup();
		// The app's own scheme with agreement=across opens the across screen; the url parameter
		// play/ball arrives as /play/ball/ appended to apiBaseUrl.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "gameaifunsaiai://play?agreement=across&url=play/ball");
		Intent across = shadowOf(game).getNextStartedActivity();
		assertEquals(GameAcrossActivity.class.getName(), across.getComponent().getClassName());
		assertEquals(Define.apiBaseUrl + "/play/ball/", across.getStringExtra("acrossUrl"));
		Robolectric.buildActivity(GameAcrossActivity.class, across).setup();
		// the Undercover game: a profile without nickname and head photo is sent to complete it first
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(FillInfoDialogActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// nickname and head photo saved, the profile is complete at the next log-in
		nickname("玩家一");
		java.io.File photo = java.io.File.createTempFile("head", ".png");
		java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		Host.post(h -> new UserProcessor(RuntimeEnvironment.getApplication()).uploadUserPics(h, AccountHandler.getInstance().getAccessToken(), "new_0",
				new String[]{"new_0"}, new android.net.Uri[]{android.net.Uri.fromFile(photo)}));
		// Signing in again lets the log-in read the completed profile; after that the same click
		// opens the hall.
		Host.signIn("13800001701", "secret17");
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent hallIntent = shadowOf(lobby).getNextStartedActivity();
		assertEquals(GameHallActivity.class.getName(), hallIntent.getComponent().getClassName());
		GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class, hallIntent).setup().get();
		Thread.sleep(1100); // a second click within a second is taken as a double click
		hall.findViewById(R.id.voice_btn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the click guard opens again for the next screen's clicks
		Intent room = shadowOf(hall).getNextStartedActivity();
		assertEquals(UndercoverRoomActivity.class.getName(), room.getComponent().getClassName());
		// The room is started with model key 1, the same value the room tests put in their
		// intents.
		assertEquals(1, room.getIntExtra("game_model_key", 0));
	}

	/** A cleared amount in the exchange dialog: its steppers set it back to one coin, and the dialog stays open. */
	@Test
	public void clearedExchangeAmountIsSetBackToOne() {
		Host.bindServices();
		Host.signIn("13800001707", "secret17");
		GameLobbyActivity lobby = Robolectric.buildActivity(GameLobbyActivity.class).setup().get();
		// tabIndex is a static field of the lobby; it rising above zero marks the rate reply as
		// handled.
		Host.idleUntil(() -> GameLobbyActivity.tabIndex > 0, "the lobby's rate of game coins");
		// The exchange button comes from the first adapter row that has one, built anew, so it
		// carries the click listener the adapter sets.
		inRow(exchangeTab(lobby), R.id.fgeh_tv_exchange).performClick();
		Dialog exchange = ShadowDialog.getLatestDialog();
		TextView amount = exchange.findViewById(R.id.dgce_edittext_aiai_coins);
		// Either stepper must turn an empty amount into 1; the field is cleared again so the
		// decrease path is tested on its own.
		amount.setText("");
		exchange.findViewById(R.id.dgce_tv_increase).performClick();
		assertEquals("1", amount.getText().toString());
		amount.setText("");
		exchange.findViewById(R.id.dgce_tv_decrease).performClick();
		assertEquals("1", amount.getText().toString());
		assertTrue(exchange.isShowing());
	}

	/** The VIP combos of the lobby's exchange tab are paid in game coins: without any, the purchase is refused. */
	@Test
	public void vipComboWithoutGameCoinsIsRefused() {
		Host.bindServices();
		AccountInfo me = Host.signIn("13800001705", "secret17");
		ListView list = exchangeTab(Robolectric.buildActivity(GameLobbyActivity.class).setup().get());
		// Cleared so an earlier toast can't be read as this click's answer.
		org.robolectric.shadows.ShadowToast.reset();
		// Position getHeaderViewsCount is the first combo row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.age_tv_join_vip).performClick();
		Host.idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, "the answer");
		assertEquals("游戏币不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// me is the object the sign-in returned; after the refusal it still shows no VIP.
		assertEquals(0, me.getIsVip());
	}

	/** The lobby's exchange tab opened: its list of VIP combos, once shown. */
	static ListView exchangeTab(GameLobbyActivity lobby) {
		// Opening the tab adds its fragment, which is looked up among the activity's fragments
		// once it has a view.
		lobby.findViewById(R.id.agl_layout_exchange_center).performClick();
		// A one-slot array lets the lambda hand the list it found back to this method.
		ListView[] list = new ListView[1];
		Host.idleUntil(() -> { android.support.v4.app.Fragment tab = lobby.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof com.lanririo.guimi.ui.fragments.GameExchangeFragment && f.getView() != null).findFirst().orElse(null);
				list[0] = tab == null ? null : tab.getView().findViewById(R.id.abl_listview);
				// Waiting on a row's text rather than on the list alone means the combos have
				// arrived.
				return list[0] != null && rowShows(list[0], "开通"); }, "the VIP combos");
		return list[0];
	}

	/** The view of this id in the first row of the list, as its adapter draws it, that has one. */
	static View inRow(ListView list, int id) {
		// Each row is built anew; the first whose tree holds the id wins, and null is returned
		// when none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && row.findViewById(id) != null)
				return row.findViewById(id);
		}
		return null;
	}

	/** The operator's coins, as many, exchanged for game coins in the exchange tab's dialog; returns the tab's list. */
	static ListView exchangeForGameCoins(String phone, String password, int coins) {
		// The stub server credits the coins before the sign-in, which is when the app reads the
		// balance.
		StubServer.giveCoins(phone, coins);
		Host.signIn(phone, password); // the balance as the log-in reads it
		GameLobbyActivity lobby = Robolectric.buildActivity(GameLobbyActivity.class).setup().get();
		Host.idleUntil(() -> GameLobbyActivity.tabIndex > 0, "the lobby's rate of game coins");
		ListView list = exchangeTab(lobby);
		inRow(list, R.id.fgeh_tv_exchange).performClick();
		Dialog exchange = ShadowDialog.getLatestDialog();
		// The dialog starts at one coin, so coins - 1 increases reach the amount; 300 coins take
		// 299 clicks.
		for (int i = 1; i < coins; i++) // from the one coin the dialog starts at
			exchange.findViewById(R.id.dgce_tv_increase).performClick();
		exchange.findViewById(R.id.dgce_tv_exchange).performClick();
		// The dialog closing marks the exchange as done; the tab's list is returned so the caller
		// can buy with the game coins.
		Host.idleUntil(() -> !exchange.isShowing(), "the exchange");
		return list;
	}

	/** Coins exchanged for game coins buy a VIP combo at the price its row shows; the purchase is in the records at that price. */
	@Test
	public void vipComboIsBoughtWithExchangedGameCoinsAndRecorded() {
		Host.bindServices();
		Host.signIn("13800001706", "secret17");
		// All 300 coins are exchanged before the purchase.
		ListView list = exchangeForGameCoins("13800001706", "secret17", 300);
		AccountInfo me = AccountHandler.getInstance().getLoginUser();
		// The balance before the purchase; a change to it marks the reply.
		int coins = me.getGameCoinNum();
		String price = ((TextView) inRow(list, R.id.age_tv_vip_game_coins)).getText().toString();
		inRow(list, R.id.age_tv_join_vip).performClick();
		Host.idleUntil(() -> me.getGameCoinNum() != coins, "the purchase");
		// The row's price text must equal the balance drop followed by 游戏币; a drop of 100 must
		// match the text 100游戏币.
		assertEquals(coins - me.getGameCoinNum() + "游戏币", price);
		inRow(list, R.id.lgebbr_tv_buy_record).performClick();
		// The records screen is started through the application context.
		Intent records = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SimpleListActivity.class.getName(), records.getComponent().getClassName());
		SimpleListActivity screen = Robolectric.buildActivity(SimpleListActivity.class, records).setup().get();
		ListView rows = (ListView) find(screen.getWindow().getDecorView(), v -> v instanceof ListView);
		Host.idleUntil(() -> rowShows(rows, price), "the purchase in the records");
	}

	/**
	 * Updates only the signed-in user's nickname and returns that user's access token, which
	 * readyInVoiceRoom keeps for each other player's connection.
	 */
	static String nickname(String name) {
		java.util.TreeMap<String, String> params = new java.util.TreeMap<>();
		params.put("nickname", name);
		Host.post(h -> new UserProcessor(RuntimeEnvironment.getApplication()).updateUserInfo(h, AccountHandler.getInstance().getAccessToken(), params));
		return AccountHandler.getInstance().getAccessToken();
	}

	@Test
	public void inviteToTheGameReachesTheFollowedFriend() throws Exception {
		Host.bindServices();
		AccountInfo friend = new AccountInfo();
		// Her fields are copied into a separate AccountInfo so that the values of this sign-in are
		// kept when the next sign-in follows.
		Host.signIn("13800001702", "secret17").copyTo(friend);
		nickname("小伙伴");
		// The inviter signs in and logs in to chat, so the invitation can be sent as a message
		// from her.
		AccountInfo me = Host.signIn("13800001703", "secret17");
		HXHelper.login(RuntimeEnvironment.getApplication());
		assertEquals(0, Host.post(h -> new UserProcessor(RuntimeEnvironment.getApplication()).followUser(h, AccountHandler.getInstance().getAccessToken(),
				friend.getAiaiNum())).optInt("ret", -1));
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GameInviteActivity.class).putExtra("game_room_id", "U1701")
				.putExtra("game_model_key", 1);
		GameInviteActivity invite = Robolectric.buildActivity(GameInviteActivity.class, start).setup().get();
		RecyclerView rows = invite.findViewById(R.id.scroll);
		// A RecyclerView creates its rows only during layout, so each poll measures it and lays it
		// out at 1080x1920 before searching.
		Host.idleUntil(() -> { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); return shows(rows, "小伙伴"); }, "the followed friend");
		// none chosen: refused
		invite.getTitleBar().getRightButton().performClick();
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最少邀请1人"));
		ShadowDialog.getLatestDialog().dismiss();
		// The match is the list's direct child that holds the name, not the inner text view, so
		// the click selects the whole item.
		View row = find(rows, v -> v.getParent() == rows && shows(v, "小伙伴"));
		row.performClick();
		invite.getTitleBar().getRightButton().performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dc_dialog_btn_ok).performClick();
		// The row becoming disabled after confirming marks the friend as invited.
		Host.idleUntil(() -> { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); return !row.isEnabled(); }, "the friend marked invited");
		// the friend's device receives the invitation to the room
		EMClient.getInstance().login(HXHelper.getHxUsername(friend.getAiaiNum()), friend.getHxPassword(), new com.hyphenate.EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// The conversation is keyed by the inviter's chat username, which is derived from her
		// number in the same way as the friend's.
		Host.idleUntil(() -> EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(me.getAiaiNum())) != null, "the invitation");
		EMMessage got = EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(me.getAiaiNum())).getLastMessage();
		// The attributes carry the room id and game type the invite screen was started with, plus
		// the inviter's nickname.
		assertEquals(200, got.getIntAttribute("type", 0));
		assertEquals("U1701", got.getStringAttribute("invite_group_id"));
		assertEquals(1, got.getIntAttribute("game_type", 0));
		assertEquals(me.getNickName(), got.getStringAttribute("send_nickname"));
	}

	/** A player of another device on the game connection: sends packets, keeps what the server sends. */
	static class Player {
		/**
		 * One TCP connection to Host's game port per player.
		 */
		final Socket socket;
		/**
		 * Filled by the reader thread with one parsed packet per line received, and drained by
		 * next.
		 */
		final BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
		final String token;
		/**
		 * The word the server dealt this player, set by readyInVoiceRoom.
		 */
		String word;

		Player(String token) throws Exception {
			this.token = token;
			socket = new Socket("127.0.0.1", Host.tcpPort());
			// The reader runs until the server closes the connection or an error ends it; as a
			// daemon it never keeps the JVM running.
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = in.readLine()) != null; )
						got.add(new JSONObject(line));
				} catch (Exception ignored) {
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		void send(Object... kv) throws Exception {
			// Every packet carries the player's token. kv alternates keys and values, so an odd
			// count throws ArrayIndexOutOfBoundsException; each packet is written as one line of
			// JSON.
			JSONObject p = new JSONObject().put("access_token", token);
			for (int i = 0; i < kv.length; i += 2)
				p.put((String) kv[i], kv[i + 1]);
			OutputStream out = socket.getOutputStream();
			out.write((p + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		/** The next packet of this action, for at most 20 s. */
		JSONObject next(int action) throws Exception {
			// Packets of other actions are taken off the queue and dropped, kept only for the
			// failure message, so a later call can't see them. Once the deadline passes, poll
			// returns only packets already queued.
			long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
			List<JSONObject> skipped = new java.util.ArrayList<>();
			for (JSONObject p; (p = got.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null; skipped.add(p))
				if (p.optInt("action_code") == action)
					return p;
			throw new AssertionError("no packet " + action + " after " + skipped);
		}
	}

	@Test
	public void undercoverRoomDealsWordsTakesTheVoteAndShowsTheResult() throws Exception {
		// Filled by readyInVoiceRoom with the three other players and their words.
		Player[] others = new Player[3];
		// the hall's intent: no room named, the voice model
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UndercoverRoomActivity.class).putExtra("game_model_key", 1);
		UndercoverRoomActivity room = readyInVoiceRoom("1380000171", "13800001704", start, "XAA2345", others);
		RecyclerView seats = room.findViewById(R.id.recycler_view);
		// The other whose word matches neither other's holds the odd word, at seat i + 2. If all
		// three match, the user in seat 1 holds it. Words A, B, A give spy 3.
		int spy = 1;
		for (int i = 0; i < 3; i++)
			if (!others[i].word.equals(others[(i + 1) % 3].word) && !others[i].word.equals(others[(i + 2) % 3].word))
				spy = i + 2;
		// the user speaks first and ends the turn; then the others in seat order
		room.findViewById(R.id.change_status_btn).performClick();
		// Each other skips 206 packets until one names its own seat, then sends its description,
		// so the turns run in seat order 2, 3, 4.
		for (int i = 0; i < 3; i++) {
			while (others[i].next(206).getInt("msg") != i + 2)
				;
			others[i].send("action_code", 104, "msg", "我描述一下");
		}
		// seat 0 speaks: time to vote; the user votes through the seat's vote button
		int target = spy == 1 ? 2 : spy;
		View[] vote = new View[1];
		Host.idleUntil(() -> { dismissDialogs(); seats.measure(0, 0); seats.layout(0, 0, 1080, 1920);
			// The table maps seat numbers 1 to 6 to child positions, so target 3 picks child 4;
			// dialogs are dismissed on each poll so none covers the buttons.
			return (vote[0] = seats.getChildAt(new int[]{0, 2, 4, 1, 3, 5}[target - 1]).findViewById(R.id.game_vote_btn)).isShown(); }, "the vote buttons");
		vote[0].performClick();
		for (int i = 0; i < 3; i++)
			others[i].send("action_code", 105, "msg", String.valueOf(spy == i + 2 ? 1 : spy));
		JSONObject result = others[0].next(207);
		assertEquals(spy, result.getJSONObject("result").getInt("out_seat"));
		// the undercover is out: the others won, and the user sees both words
		Host.idleUntil(() -> { Dialog d = ShadowDialog.getLatestDialog(); if (d instanceof UndercoverResultDialog) return d.isShowing(); dismissDialogs(); return false; }, "the result");
		View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Both dealt words must appear in the result.
		assertTrue(shows(shown, "牛奶") && shows(shown, "豆浆"));
	}

	@Test
	public void pressingToSpeakOnTheUsersTurnAnimatesTheSeatsVoiceIcon() throws Exception {
		// the room a friend's invitation names, in the voice model
		Intent start = new Intent(RuntimeEnvironment.getApplication(), UndercoverRoomActivity.class).putExtra("game_model_key", 1)
				.putExtra("room_id", "U1708");
		// The intent names the same room the others join.
		UndercoverRoomActivity room = readyInVoiceRoom("1380000172", "13800001708", start, "U1708", new Player[3]);
		RecyclerView seats = room.findViewById(R.id.recycler_view);
		// the user speaks first: the end-of-turn button shows again
		View end = room.findViewById(R.id.change_status_btn), speak = room.findViewById(R.id.button_speak);
		// The wait is for the speak and end-of-turn buttons both showing, which marks the user's
		// turn.
		Host.idleUntil(() -> { dismissDialogs(); seats.measure(0, 0); seats.layout(0, 0, 1080, 1920); return end.isShown() && speak.isShown(); }, "the user's turn");
		// A press is a raw ACTION_DOWN at a point inside the button, with RECORD_AUDIO already
		// granted.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Laid out again so seat 0's row reflects the press.
		seats.measure(0, 0);
		seats.layout(0, 0, 1080, 1920);
		View icon = seats.getChildAt(0).findViewById(R.id.voice_icon);
		assertTrue(icon.isShown() && icon.getBackground() instanceof AnimationDrawable);
		// The press is released before the test ends.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * Three others (othersPhone + 0 to 2) sit in seats 2 to 4 of roomId; the user (phone) opens the room with start,
	 * takes the first seat and gets ready, and the server deals the words (each other's in its Player).
	 */
	static UndercoverRoomActivity readyInVoiceRoom(String othersPhone, String phone, Intent start, String roomId, Player[] others) throws Exception {
		Host.bindServices();
		String[] tokens = new String[3];
		for (int i = 0; i < 3; i++) {
			// Each other signs in as the prefix plus 0, 1 or 2 and is named 对手0 to 对手2; the tokens
			// returned are kept for their TCP packets.
			Host.signIn(othersPhone + i, "secret17");
			tokens[i] = nickname("对手" + i);
		}
		// The user signs in last, so the room screen and later HTTP calls act as the user.
		Host.signIn(phone, "secret17");
		nickname("玩家");
		// Granted before the room opens, since the voice room's speak button records audio.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		for (int i = 0; i < 3; i++) {
			others[i] = new Player(tokens[i]);
			// The first two steps each wait for their reply packet; the two 103 packets, the first
			// naming seat i + 2, are sent without waiting.
			others[i].send("action_code", 101);
			others[i].next(201);
			others[i].send("action_code", 102, "room_id", roomId, "room_type", 1);
			others[i].next(202);
			others[i].send("action_code", 103, "msg", 1, "seat_id", String.valueOf(i + 2));
			others[i].send("action_code", 103, "msg", 2);
		}
		UndercoverRoomActivity room = Robolectric.buildActivity(UndercoverRoomActivity.class, start).setup().get();
		RecyclerView seats = room.findViewById(R.id.recycler_view);
		// The last other's nickname appearing means all three are seated on screen.
		Host.idleUntil(() -> { seats.measure(0, 0); seats.layout(0, 0, 1080, 1920); return shows(seats, "对手2"); }, "the seated players");
		// Clicking child 0's seat seats the user there.
		seats.getChildAt(0).findViewById(R.id.base_layout).performClick();
		Host.idleUntil(() -> { seats.measure(0, 0); seats.layout(0, 0, 1080, 1920); return shows(seats.getChildAt(0), "玩家"); }, "the user seated");
		room.findViewById(R.id.change_status_btn).performClick();
		// Each other reads its dealt word from its first 205 packet; earlier packets of other
		// actions are dropped by next.
		for (Player p : others)
			p.word = p.next(205).getString("msg");
		TextView key = room.findViewById(R.id.key_txt);
		// The user's word must be one of the two words the others were dealt.
		Host.idleUntil(() -> { dismissDialogs(); return key.getText().toString().equals("牛奶") || key.getText().toString().equals("豆浆"); }, "the user's word");
		return room;
	}

	/**
	 * Dismisses every shown dialog except the result dialog, so pop-ups don't stay over the room's
	 * buttons and the result is left to be checked.
	 */
	static void dismissDialogs() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && !(d instanceof UndercoverResultDialog))
				d.dismiss();
	}
}
