package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.vo.Userinfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
		Host.signIn(peerPhone, "pw123456").copyTo(peer);
		AccountInfo me = Host.signIn(myPhone, "pw123456");
		HXHelper.login(RuntimeEnvironment.getApplication());
		idle(5);
		assertEquals(HXHelper.getHxUsername(me.getAiaiNum()), EMClient.getInstance().getCurrentUser());
		return new AccountInfo[]{me, peer};
	}

	static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** The intent the chat list sends for a one-to-one conversation. */
	static ChatActivity openChat(AccountInfo peerAccount) throws Exception {
		Userinfo peer = new Userinfo();
		peer.setAiaiNum(peerAccount.getAiaiNum());
		peer.setNickName("Peer");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra(Userinfo.class.getSimpleName(), peer);
		intent.putExtra("unread_msg", 0);
		intent.putExtra("is_read_new_msg", false);
		intent.putExtra("need_check_info_complete", false);
		intent.putExtra("comeFromChatListFragment", true);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		idle(10);
		return chat;
	}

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
		EMClient.getInstance().login(meHx, users[0].getHxPassword(), new Callback());
		idle(10);
		ListView list = chat.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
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
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("hello", input.getText().toString());
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUsername(users[1].getAiaiNum()));
		assertTrue(conversation == null || conversation.getAllMessages().isEmpty());
	}

	static class Callback implements EMCallBack {
		public void onSuccess() {
		}

		public void onError(int code, String error) {
			throw new AssertionError(error);
		}

		public void onProgress(int progress, String status) {
		}
	}
}
