/*
 * Tests one-to-one chat screens on top of the EMClient IM client. Each test signs a user and a
 * peer in on this one device and opens ChatActivity with the extras the chat list uses. The peer
 * is played by logging the single IM client in as the peer, sending, and logging back in as the
 * user, as peerSends does. Assertions read the chat fragment's views, Robolectric's shadows of
 * dialogs, popups, toasts and started activities, and the IM client's stored conversations. The
 * idle helper advances the main looper in small virtual steps with short real sleeps, so work
 * finishing on other threads can post back to it.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.DeleteChatHistoryActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.fragments.ChatListFragment;
import com.lanririo.guimi.ui.fragments.MessageFragment;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.ChooseDefaultBgActivity;
import com.lanririo.guimi.ui.SingleChatBgActivity;
import com.lanririo.guimi.ui.SingleChatSettingActivity;
import com.lanririo.guimi.ui.DraweeGalleryActivity;
import com.lanririo.guimi.ui.EmojiAddActivity;
import com.lanririo.guimi.ui.ReadedFireActivity;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.widget.adapter.BigEmotionAdapter;
import com.lanririo.guimi.vo.Userinfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.lanririo.guimi.stubserver.StubServer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 6: one-to-one chat through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** Signs the peer in and out on this device (so it has an account), then the user; logs the user into the IM as MainActivity does. */
	static AccountInfo[] meAndPeer(String myPhone, String peerPhone) throws Exception {
		AccountInfo peer = new AccountInfo();
		// The peer's values are copied into a separate AccountInfo before the user signs in.
		Host.signIn(peerPhone, "pw123456").copyTo(peer);
		AccountInfo me = Host.signIn(myPhone, "pw123456");
		// The IM login runs for the signed-in user, and five idle rounds give it time to finish.
		HXHelper.login(RuntimeEnvironment.getApplication());
		idle(5);
		// The check guards against the peer still being the IM user.
		assertEquals(HXHelper.getHxUsername(me.getAiaiNum()), EMClient.getInstance().getCurrentUser());
		return new AccountInfo[]{me, peer};
	}

	static void idle(int times) throws InterruptedException {
		// Each round is 100 ms of main-looper time plus a 50 ms real sleep; idle(10), for example,
		// is one virtual second and about half a real second.
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The intent the chat list sends for a one-to-one conversation. */
	static ChatActivity openChat(AccountInfo peerAccount) throws Exception {
		return openChatScreen(peerAccount).get();
	}

	static org.robolectric.android.controller.ActivityController<ChatActivity> openChatScreen(AccountInfo peerAccount) throws Exception {
		Userinfo peer = new Userinfo();
		peer.setAiaiNum(peerAccount.getAiaiNum());
		peer.setNickName("Peer");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// The Userinfo extra is keyed by the class's simple name, the key the chat screen reads.
		intent.putExtra(Userinfo.class.getSimpleName(), peer);
		intent.putExtra("unread_msg", 0);
		intent.putExtra("is_read_new_msg", false);
		intent.putExtra("need_check_info_complete", false);
		intent.putExtra("comeFromChatListFragment", true);
		// setup() takes the activity through create, start and resume; the controller is returned
		// so callers can later pause, stop and destroy it.
		org.robolectric.android.controller.ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		idle(10);
		return chat;
	}

	/**
	 * This is a depth-first search matching any TextView whose text contains the given substring.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	/** Sending typed text is for members: for a user without VIP nothing is sent and the text stays in the input. */
	@Test
	public void peersTextShowsInOpenChat() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000603", "13900000604");
		ChatActivity chat = openChat(users[1]);
		String meHx = HXHelper.getHxUsername(users[0].getAiaiNum());
		// the peer's device: log in as the peer, send, and the user's client comes back
		EMClient.getInstance().login(HXHelper.getHxUsername(users[1].getAiaiNum()), users[1].getHxPassword(), new Callback());
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new EMTextMessageBody("hi from the peer"));
		message.setTo(meHx);
		EMClient.getInstance().chatManager().sendMessage(message);
		idle(3);
		// Logging back in as the user delivers the message to the still-open chat.
		EMClient.getInstance().login(meHx, users[0].getHxPassword(), new Callback());
		idle(10);
		// The chat's message list lives in the first fragment of the activity.
		ListView list = chat.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		// Exactly one row means the peer's message arrived once and nothing else was listed.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shows(list.getAdapter().getView(0, null, list), "hi from the peer"));
	}

	@Test
	public void textOfUserWithoutMembershipIsNotSent() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000605", "13900000606");
		View root = openChat(users[1]).getSupportFragmentManager().getFragments().get(0).getView();
		EditText input = root.findViewById(R.id.input_container);
		input.setText("hello");
		root.findViewById(R.id.btn_send).performClick();
		idle(5);
		// A dialog is shown instead of sending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("hello", input.getText().toString());
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(users[1].getAiaiNum()));
		// Either no conversation exists yet or it holds no message.
		assertTrue(conversation == null || conversation.getAllMessages().isEmpty());
	}

	@Test
	public void memberTextReachesThePeer() throws Exception {
		Host.bindServices();
		// The membership is set on the user's number before meAndPeer signs the user in again.
		StubServer.confirmMembership(Host.signIn("13900000627", "pw123456").getAiaiNum());
		AccountInfo[] users = meAndPeer("13900000627", "13900000628");
		org.robolectric.android.controller.ActivityController<ChatActivity> chat = openChatScreen(users[1]);
		View root = chat.get().getSupportFragmentManager().getFragments().get(0).getView();
		EditText input = root.findViewById(R.id.input_container);
		input.setText("hello member");
		root.findViewById(R.id.btn_send).performClick();
		idle(5);
		// An empty input shows the text was taken and sent.
		assertEquals("", input.getText().toString());
		ListView list = root.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(shows(list.getAdapter().getView(0, null, list), "hello member"));
		// the peer's device gets it
		chat.pause().stop().destroy();
		idle(3);
		String peerHx = HXHelper.getHxUsername(users[1].getAiaiNum());
		EMClient.getInstance().login(peerHx, users[1].getHxPassword(), new Callback());
		idle(5);
		// On the peer's side, the conversation is keyed by the user's IM name.
		EMMessage got = EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(users[0].getAiaiNum())).getLastMessage();
		assertEquals("hello member", ((EMTextMessageBody) got.getBody()).getMessage());
	}

	/** The peer's device sends the message it makes to the user (logging in as the peer and back, as in the first test). */
	static EMMessage peerSends(AccountInfo[] users, java.util.concurrent.Callable<EMMessage> make) throws Exception {
		String meHx = HXHelper.getHxUsername(users[0].getAiaiNum());
		EMClient.getInstance().login(HXHelper.getHxUsername(users[1].getAiaiNum()), users[1].getHxPassword(), new Callback());
		// make runs while logged in as the peer.
		EMMessage message = make.call();
		message.setTo(meHx);
		EMClient.getInstance().chatManager().sendMessage(message);
		idle(3);
		EMClient.getInstance().login(meHx, users[0].getHxPassword(), new Callback());
		// Ten rounds, longer than after the send, let the screens refresh after logging back in.
		idle(10);
		return message;
	}

	/** The row of a list, laying the list out first when it has not been yet. */
	static View item(RecyclerView list, int position) {
		// A row only exists once the list has been laid out, so the list is scrolled and laid out
		// at 1080 by 400 when the row is missing.
		if (list.findViewHolderForAdapterPosition(position) == null) {
			list.scrollToPosition(position);
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 400);
		}
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** A picture the peer sends, optionally as burn-after-reading. */
	static EMMessage picture(boolean burn) throws Exception {
		// A 40 by 30 PNG is written to a temp file to serve as the image body.
		java.io.File file = java.io.File.createTempFile("pic", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new EMImageMessageBody(file));
		if (burn)
			message.setAttribute("imageType", 999);
		return message;
	}

	/** The first row of the chat's message list. */
	static View firstRow(ChatActivity chat) {
		ListView list = chat.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
		// The list must hold exactly one message. The row returned is a fresh view from the
		// adapter, not the one on screen.
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}

	static Intent next(android.app.Activity screen, Class<?> type) {
		// The call consumes the next started activity from this screen's shadow.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen opened", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The first shown view of the type in the tree. */
	static <T extends View> T find(View view, Class<T> type) {
		// Only views actually shown count, so a hidden match is skipped. The search is depth-first
		// and returns the first match.
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The smiley panel shows the pack the user downloaded; sending one of its smileys is for members. */
	@Test
	public void downloadedPackShowsInSmileyPanelAndSendingIsForMembers() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000607", "13900000608");
		EmojiAddActivity add = Robolectric.buildActivity(EmojiAddActivity.class).setup().get();
		// EmojiTest.row finds the pack's row by its label; clicking its add button starts the
		// download.
		TextView download = EmojiTest.row(add, "表情包 2").findViewById(R.id.iea_add_button);
		download.performClick();
		// The button's label changes once the download has finished.
		Host.idleUntil(() -> "已下载".contentEquals(((TextView) EmojiTest.row(add, "表情包 2").findViewById(R.id.iea_add_button)).getText()), "the download");
		View root = openChat(users[1]).getSupportFragmentManager().getFragments().get(0).getView();
		RecyclerView shortcuts = root.findViewById(R.id.fc_shortcut_fun_view);
		// the smiley button: the one-to-one bar ends with smileys, then burn-after-reading
		item(shortcuts, shortcuts.getAdapter().getItemCount() - 2).findViewById(R.id.achfi_layout).performClick();
		idle(3);
		assertTrue(root.findViewById(R.id.emoj_container).isShown());
		RecyclerView packs = root.findViewById(R.id.fc_emotion_navigation);
		// Two items in the pack bar means the downloaded pack joined the one already there.
		Host.idleUntil(() -> packs.getAdapter().getItemCount() == 2, "the downloaded pack in the panel");
		// Item 1 is the downloaded pack.
		item(packs, 1).performClick();
		idle(3);
		GridView smileys = find(root.findViewById(R.id.emoji_pager), GridView.class);
		assertTrue(smileys.getAdapter() instanceof BigEmotionAdapter);
		// The downloaded pack shows eight smileys in a BigEmotionAdapter grid.
		assertEquals(8, smileys.getAdapter().getCount());
		smileys.performItemClick(smileys.getAdapter().getView(0, null, smileys), 0, 0);
		idle(3);
		// Tapping a smiley as a non-member opens SmCustomizeDialog, and no message is stored.
		assertEquals(SmCustomizeDialog.class, ShadowDialog.getLatestDialog().getClass());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(users[1].getAiaiNum()));
		assertTrue(conversation == null || conversation.getAllMessages().isEmpty());
	}

	@Test
	public void receivedPictureOpensInGallery() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000609", "13900000610");
		ChatActivity chat = openChat(users[1]);
		EMMessage sent = peerSends(users, () -> picture(false));
		firstRow(chat).findViewById(R.id.iv_sendPicture).performClick();
		Intent start = next(chat, DraweeGalleryActivity.class);
		java.util.ArrayList<Uri> uris = start.getParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY);
		// The gallery is given exactly one Uri: the remote URL of the image the peer sent.
		assertEquals(java.util.List.of(Uri.parse(((EMImageMessageBody) sent.getBody()).getRemoteUrl())), uris);
		DraweeGalleryActivity gallery = Robolectric.buildActivity(DraweeGalleryActivity.class, start).setup().get();
		idle(3);
		// The gallery stays open with one page for that picture.
		assertTrue(!gallery.isFinishing());
		assertEquals(1, ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void burnAfterReadingPictureIsBurnedOnceSeen() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000611", "13900000612");
		ChatActivity chat = openChat(users[1]);
		peerSends(users, () -> picture(true));
		firstRow(chat).findViewById(R.id.iv_sendPicture).performClick();
		Intent start = next(chat, ReadedFireActivity.class);
		ReadedFireActivity fire = Robolectric.buildActivity(ReadedFireActivity.class, start).setup().get();
		View cover = fire.findViewById(R.id.rl_read_fire);
		// The cover is shown first, hiding the picture.
		assertTrue(cover.isShown());
		long now = SystemClock.uptimeMillis();
		// Holding a finger on the cover reveals the real picture.
		cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(fire.findViewById(R.id.rl_real_pic).isShown());
		// Lifting the finger 500 ms later burns the picture: the burned view shows and the picture
		// is hidden.
		cover.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(fire.findViewById(R.id.rl_readed_fire).isShown());
		assertTrue(!fire.findViewById(R.id.rl_real_pic).isShown());
	}

	@Test
	public void receivedTextIsCopiedFromItsLongPressMenu() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000613", "13900000614");
		ChatActivity chat = openChat(users[1]);
		peerSends(users, () -> {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new EMTextMessageBody("copy me"));
			return message;
		});
		firstRow(chat).findViewById(R.id.tv_chatcontent).performLongClick();
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The first shown TextView in the popup is the copy item.
		TextView copy = find(menu.getContentView(), TextView.class);
		assertEquals(chat.getString(R.string.copy), copy.getText().toString());
		// a received message is not the user's to revoke
		assertEquals(View.GONE, ((ViewGroup) menu.getContentView()).getChildAt(2).getVisibility());
		copy.performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		// Clicking copy puts the message text on the clipboard, shows a toast and dismisses the
		// popup.
		assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("消息已复制", ShadowToast.getTextOfLatestToast());
		assertTrue(!menu.isShowing());
	}

	/** A voice message's row draws its voice icon as the frame animation the adapter plays, with the clip's length and no placeholder words. */
	@Test
	public void receivedVoiceMessageRowDraws() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000629", "13900000630");
		ChatActivity chat = openChat(users[1]);
		peerSends(users, () -> {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
			// The voice body is an empty temp file with a length of 3, which the row shows as 3
			// followed by a double quote.
			message.addBody(new EMVoiceMessageBody(java.io.File.createTempFile("voice", ".amr"), 3));
			return message;
		});
		View row = firstRow(chat);
		// Neither the layout's placeholder words chatcontent nor userid may show in the row.
		assertTrue(!shows(row, "chatcontent") && !shows(row, "userid"));
		assertTrue(((android.widget.ImageView) row.findViewById(R.id.iv_voice)).getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
		assertEquals("3\"", ((TextView) row.findViewById(R.id.tv_length)).getText().toString());
	}

	/** A video message's row sizes its thumbnail and cover by the video's size, as the adapter does. */
	@Test
	public void receivedVideoMessageRowDraws() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000634", "13900000635");
		ChatActivity chat = openChat(users[1]);
		peerSends(users, () -> {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
			// The video body has an empty thumbnail path; the size attributes below are what the
			// row is sized from.
			message.addBody(new EMVideoMessageBody(java.io.File.createTempFile("video", ".mp4").getPath(), "", 3, 10));
			message.setAttribute("video_width", 320);
			message.setAttribute("video_height", 240);
			return message;
		});
		// A positive width shows the row took its size from those attributes.
		assertTrue(firstRow(chat).findViewById(R.id.chatting_content_iv).getLayoutParams().width > 0);
	}

	/**
	 * Messages that reached the user offline from a third user, one of them revoked after, arrive while a chat
	 * with someone else is open: the revoked one is replaced by the revoke notice, and the open chat keeps working.
	 */
	@Test
	public void offlineMessagesWithTheirRevokeArriveBesideAnOpenChat() throws Exception {
		Host.bindServices();
		// A third account signs in so it has an account here; it sends while the user's IM client
		// is logged in as that account.
		AccountInfo other = new AccountInfo();
		Host.signIn("13900000631", "pw123456").copyTo(other);
		AccountInfo[] users = meAndPeer("13900000632", "13900000633");
		ChatActivity chat = openChat(users[1]);
		String meHx = HXHelper.getHxUsername(users[0].getAiaiNum());
		EMClient.getInstance().login(HXHelper.getHxUsername(other.getAiaiNum()), other.getHxPassword(), new Callback());
		EMMessage[] sent = new EMMessage[2];
		for (int i = 0; i < 2; i++) {
			sent[i] = EMMessage.createSendMessage(EMMessage.Type.TXT);
			sent[i].addBody(new EMTextMessageBody("text " + i));
			sent[i].setTo(meHx);
			// Both texts are sent before any revoke, while the user is not the logged-in IM user.
			EMClient.getInstance().chatManager().sendMessage(sent[i]);
		}
		idle(3);
		// The open chat is passed as the context for revoking the second message.
		com.lanririo.guimi.util.EaseCommonUtils.revokeMessage(chat, sent[1], new Callback());
		idle(3);
		EMClient.getInstance().login(meHx, users[0].getHxPassword(), new Callback());
		idle(10);
		assertEquals("text 0", ((EMTextMessageBody) EMClient.getInstance().chatManager().getMessage(sent[0].getMsgId()).getBody()).getMessage());
		// The revoked message's body is replaced by the revoke notice, while the first message
		// keeps its text.
		assertTrue(((EMTextMessageBody) EMClient.getInstance().chatManager().getMessage(sent[1].getMsgId()).getBody()).getMessage().contains("撤回"));
		assertTrue(!chat.isFinishing());
	}

	/** A background chosen from the chat's settings among the default ones shows in the chat and is kept for it. */
	@Test
	public void backgroundChosenInSettingsIsKept() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000615", "13900000616");
		ChatActivity chat = openChat(users[1]);
		// A new chat starts with an empty background name.
		assertEquals("", chat.currentBg);
		chat.getTitleBar().getRightButton().performClick();
		// The chain runs chat settings, then the background screen, then the default-background
		// chooser; each one is built from the intent the previous screen started.
		SingleChatSettingActivity settings = Robolectric.buildActivity(SingleChatSettingActivity.class, next(chat, SingleChatSettingActivity.class)).setup().get();
		idle(3);
		settings.findViewById(R.id.ascs_news_background_layout).performClick();
		SingleChatBgActivity background = Robolectric.buildActivity(SingleChatBgActivity.class, next(settings, SingleChatBgActivity.class)).setup().get();
		background.findViewById(R.id.ascbs_choose_default).performClick();
		ChooseDefaultBgActivity choose = Robolectric.buildActivity(ChooseDefaultBgActivity.class, next(background, ChooseDefaultBgActivity.class)).setup().get();
		RecyclerView list = choose.findViewById(R.id.acd_recycle_view);
		idle(2);
		// Item 1 in the chooser is picked, and picking closes the chooser.
		item(list, 1).performClick();
		idle(2);
		assertTrue(choose.isFinishing());
		String chosen = chat.currentBg;
		assertTrue(chosen, chosen.length() > 0);
		// The chosen background shows at once in the chat that is still open.
		assertTrue(chat.findViewById(R.id.fc_top_bg).getVisibility() == View.VISIBLE);
		// the chat opened again shows it too
		assertEquals(chosen, openChat(users[1]).currentBg);
	}

	/** The messages tab lists the conversation; its menu's "delete chat history" empties it. */
	@Test
	public void conversationListedInMessagesIsDeletedFromHistory() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000617", "13900000618");
		String peerHx = HXHelper.getHxUsername(users[1].getAiaiNum());
		peerSends(users, () -> {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new EMTextMessageBody("hello there"));
			return message;
		});
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ChatListFragment chats = chatList(main);
		MessageFragment messages = (MessageFragment) chats.getParentFragment();
		messages.initActionBar();
		TitleBar bar = messages.getView().findViewById(R.id.message_titlebar);
		// The title bar's right icon must be visible to open the menu.
		assertEquals(View.VISIBLE, bar.getRightIcon().getVisibility());
		bar.getRightIcon().performClick();
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = find(menu.getWindow().getDecorView(), ListView.class);
		// Item 1 of the menu is the delete-chat-history entry; its text is checked before it is
		// clicked.
		View deleteItem = items.getAdapter().getView(1, null, items);
		assertTrue(shows(deleteItem, main.getString(R.string.delete_chat_message)));
		items.performItemClick(deleteItem, 1, 1);
		DeleteChatHistoryActivity delete = Robolectric.buildActivity(DeleteChatHistoryActivity.class, next(main, DeleteChatHistoryActivity.class)).setup().get();
		idle(3);
		// All conversations are selected and then deleted.
		delete.findViewById(R.id.selectedAll_txt).performClick();
		delete.findViewById(R.id.delete_txt).performClick();
		idle(3);
		assertTrue(EMClient.getInstance().chatManager().getConversation(peerHx) == null
				|| EMClient.getInstance().chatManager().getConversation(peerHx).getAllMessages().isEmpty());
		// After reloading, the list holds no conversation.
		chats.loadConversationsWithRecentChat();
		assertEquals(0, chats.getConversationSize());
	}

	/** A revoke notice (kept sticky for later screens) came before the messages tab opened: the tab opens and lists the chat. */
	@Test
	public void messagesTabOpensWithARevokeNoticePending() throws Exception {
		Host.bindServices();
		AccountInfo[] users = meAndPeer("13900000636", "13900000637");
		EMMessage sent = peerSends(users, () -> {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new EMTextMessageBody("hello there"));
			return message;
		});
		// The sticky event is posted before MainActivity exists, so subscribers created with the
		// messages tab receive it as soon as they register.
		org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.lanririo.guimi.event.RefreshMessageAdapterEvent(sent, sent.getMsgId()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		chatList(main);
		// the event bus catches a failing subscriber and only logs it as an error
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == android.util.Log.ERROR));
	}

	/** The chat list of the main screen's messages tab, once it lists the one conversation. */
	static ChatListFragment chatList(MainActivity main) throws InterruptedException {
		// The navigation item tagged 3 is clicked, after which the messages fragment is found by
		// its tag.
		main.findViewById(R.id.navigation_bar).findViewWithTag(3).performClick();
		idle(5);
		MessageFragment messages = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_MESSAGE);
		// The chat list is the first child fragment of the messages fragment.
		ChatListFragment chats = (ChatListFragment) messages.getChildFragmentManager().getFragments().get(0);
		// The wait ends once the list shows exactly one conversation.
		Host.idleUntil(() -> chats.getConversationSize() == 1, "the conversation in the list");
		return chats;
	}

	static class Callback implements EMCallBack {
		public void onSuccess() {
		}

		public void onError(int code, String error) {
			// Any IM error becomes an AssertionError thrown from the callback.
			throw new AssertionError(error);
		}

		public void onProgress(int progress, String status) {
		}
	}
}
