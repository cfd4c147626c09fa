package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.PathUtil;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.LongClickDesignationEvent;
import com.lanririo.guimi.event.RefreshMessageAdapterEvent;
import com.lanririo.guimi.event.SendMessageSuccessEvent;
import com.lanririo.guimi.event.SendSmallVideoEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ChatRoomProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.task.UnknowUserAiaiNumCache;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.ui.widget.FlakeView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.ImageUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.GroupMemberInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static String chatTypeKey = "chat_type";
	public int chatType = 0;
	private FlakeView flakeView;
	private String chatTarget;
	public ListView messageListView;
	private MessageAdapter messageAdapter;
	private DraweeEditText inputEditText;
	private GiftProcessor giftProcessor;
	private ChatRoomProcessor chatRoomProcessor;
	private UserProcessor userProcessor;
	private ChatRoomInfo chatRoomInfo;
	private GroupInfo groupInfo;
	private long lastRefreshTime = 0L;// 上次刷新活跃时间
	private long refreshIntervalMillis = 600000L;// 刷新活跃时间间隔时间（毫秒）
	public GiftPack giftPack;
	private boolean giftTimerStarted = false;
	private static String chatRoomId = "";
	private EMConversation conversation;
	boolean longClickDesignated;
	boolean isPaused;
	boolean isDestroyed;
	boolean pendingState;
	boolean groupActive;

	private long lastUnknowUserFetchTime = 0L;

	private SparseArray<String> atPositions;// @人名的位置
	private HashMap<String, String> atUserMap;// @人名，爱爱号

	private EMMessage selectedMessage;
	private Userinfo userInfo;

	private Context appContext;// 上下文对象
	AudioManager audioManager;

	class RefreshStateHandler extends NativeJsonHttpResponseHandler {

		public RefreshStateHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			lastRefreshTime = System.currentTimeMillis();
		}
	}

	private File cacheFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 returns an action chosen for selectedMessage in the result code: 1 copies, 2
		// deletes, 4 revokes. It is handled before the resultCode == -1 branch, so those codes
		// never overlap with the picker results below.
		if (requestCode == 3) {
			switch (resultCode) {
			case 1:// 复制
				msgCopyOperation();
				break;
			case 2:// 删除
				conversation.removeMessage(selectedMessage.getMsgId());
				messageAdapter.refresh();
				break;
			case 4:// 撤销
				msgRevokeOperation();
				break;
			default:
				break;
			}
		}
		if (resultCode == -1) {
			switch (requestCode) {
			case 19:
				if (data != null) {
					ArrayList<Uri> list = data.getParcelableArrayListExtra("uris");
					for (Uri uri : list) {
						sendPicByUri(uri);
					}
				}
				break;
			case 27:
				sendPicByUri((Uri) data.getParcelableExtra("uri"));
				break;
			case 28:
				GiftPack gift = data.getParcelableExtra("gift_pack");
				if (gift != null) {
					sendGiftPack(gift);
				}
				break;
			case 29:
				if (data != null) {
					GroupMemberInfo member = data
							.getParcelableExtra(GroupMemberListFragment.BACK_DESIGNATION_INFO);
					if (member != null) {
						// A member picked from the list gets no "@" prefix here, unlike a
						// long-press in doDesignationOperation. In both cases atPositions is keyed
						// by the text length right after the name and its trailing space.
						inputEditText.append(member.memberName + " ");
						int index = inputEditText.getText().toString()
								.length();
						atPositions.append(index, member.memberName);
						atUserMap.put(member.memberName, member.memberAiaiNum);
					}
				}
				// The keyboard is shown after a short 80 ms delay, so the focus request runs after
				// the returning activity's window transition.
				getActivity().getWindow().getDecorView()
						.postDelayed(new Runnable() {

							@Override
							public void run() {
								Tools.focusAndShowKeyboard(getActivity(),
										inputEditText);
							}
						}, 80);
				break;
			// Result 8192 is a camera capture written to cacheFile; a missing file means the
			// capture produced nothing, so nothing is sent.
			case 8192:
				if (cacheFile != null && cacheFile.exists()) {
					Uri uri = getSmallUriFromUri(Uri.fromFile(cacheFile));
					sendPicByUri(uri);
				}
				break;
			default:
				break;
			}
		}

		Log.i("result", "send message");
	}

	@Subscribe
	public void onLongClickDesignationEvent(LongClickDesignationEvent event) {
		if (StringUtils.isNotEmpty(event.member.memberAiaiNum) && StringUtils.isNotEmpty(event.member.memberName)) {
			longClickDesignated = true;
			doDesignationOperation(event.member);
		}
	}

	void doDesignationOperation(GroupMemberInfo member){
		if (member != null) {
			inputEditText.append("@" + member.memberName + " ");
			int index = inputEditText.getText().toString().length();
			atPositions.append(index, member.memberName);
			atUserMap.put(member.memberName, member.memberAiaiNum);
			Tools.focusAndShowKeyboard(getActivity(), inputEditText);
		}
	}

	@Subscribe
	public void reveiveSmallVideo(SendSmallVideoEvent event) {

		if (event.data != null) {
			int rawEckFileLength = event.data.getIntExtra("dur", 0);
			String filename = event.data.getStringExtra("path");
			long fileLength = event.data.getLongExtra("fileLength", 0L);
			File file = new File(PathUtil.getInstance().getImagePath(),
					"thvideo" + System.currentTimeMillis() + ".JPEG");
			try {
				FileOutputStream fos = new FileOutputStream(file);

				new Point();
                //创建视频缩略图
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filename,
						MediaStore.Images.Thumbnails.MINI_KIND);
				// The thumbnail is saved as a JPEG file beside the other images. Its width and
				// height go into the video message, so bitmap must be non-null; otherwise the
				// exception is swallowed and no video is sent.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fos);
				fos.close();
				sendVideo(filename, file.getAbsolutePath(), rawEckFileLength,
						fileLength, bitmap.getWidth(), bitmap.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshAdapter(RefreshMessageAdapterEvent event){
		messageAdapter.refresh();
	}
	public void selectPicFromLocal() {
		Intent intent = new Intent(getActivity(), PhotoChoiceActivity.class);
		// Group chats allow choosing one picture at a time; other chats allow three.
		if (groupActive) {
			intent.putExtra("choice_count", 1);
		} else {
			intent.putExtra("choice_count", 3);
		}
		startActivityForResult(intent, 19);
	}

	private void sendPicture(final String filePath) {
		StatService.trackCustomEvent(getActivity(), "messageSend", "picture");
		String to = chatTarget;
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        addExtraMsg(message);
		if (groupActive) {
			// Group pictures are marked with imageType 999 and as not burn-after-reading.
			message.setAttribute("imageType", 999);
			message.setAttribute("readFireRead", false);
		}
		message.setChatType(getHXChatType());
		message.setTo(getHXReceipt());
		EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
		Point size = null;
		try {
			size = ImageUtils.getImageSize(filePath);
			// The image body's size is set through a private method found by reflection. If that
			// method is missing or the size cannot be read, the message is still sent without
			// dimensions.
			Method setSize = EMImageMessageBody.class.getDeclaredMethod("setSize", int.class,
					int.class);
			setSize.setAccessible(true);
			setSize.invoke(body, size.x, size.y);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		message.addBody(body);

		addMessageToConversation(conversation, message);
		// Resetting the adapter before refresh makes the list rebuild, then scrolls it to the new
		// last item.
		messageListView.setAdapter(messageAdapter);
		messageAdapter.refresh();
		messageListView.setSelection(messageListView.getCount() - 1);
		refreshUserActivateState();

	}

	private void sendPicByUri(Uri uri) {
		String filePath = FileUtils.getPathFromUri(getActivity(), uri);
		sendPicture(filePath);
	}


	@Subscribe
	public void handleSendMesStatusChange(SendMessageSuccessEvent event) {
	}


	private boolean isAbleSendPic() {

		return true;
	}

	private boolean checkUserIsMyfans() {
		// Remote-control sessions count as a fan regardless of the user's fan flag.
		return BluetoothContext.getInstance().isRemoteControlling() || userInfo.getIsMyFans()==1;
	}


	Handler handler4;


	private void showGiftFlake(Gift gift) {
		List<Gift> giftList = AccountHandler.getInstance().getGiftList();

		ImageRequest imageRequest = null;
		if (TextUtils.isEmpty(gift.sourceUrl)) {
			// 只取第一个同id礼物的地址
			for (Gift gt : giftList) {
				if (gt.giftId == gift.giftId) {
					if (!TextUtils.isEmpty(gt.sourceUrl)) {
						imageRequest = ImageRequest.fromUri(Uri.parse(gt.sourceUrl));
					}
					break;
				}
			}
		} else {
			imageRequest = ImageRequest.fromUri(Uri.parse(gift.sourceUrl));
		}
		if (imageRequest != null) {
			DataSource<CloseableReference<CloseableImage>> dataSource =
					Fresco.getImagePipeline().fetchDecodedImage(imageRequest, getActivity());
			dataSource.subscribe(new BaseBitmapDataSubscriber() {
				@Override
				protected void onNewResultImpl(Bitmap bitmap) {
					// Results that arrive after the fragment is detached are dropped, so views
					// that are gone are never touched.
					if (!isDetached() && bitmap != null) {
						// You can use the bitmap in only limited ways
						Bitmap copy = Bitmap.createBitmap(bitmap);
						flakeView.setImageBitmap(copy);
						flakeView
								.setFlakeSize(Tools.dpToPx(appContext, 30.0F),
										Tools.dpToPx(appContext, 5.0F));
						flakeView.start();
					}
				}

				@Override
				protected void onFailureImpl(
						DataSource<CloseableReference<CloseableImage>> dataSource) {
					Log.i("Aoyj", "freso下载图片失败");
				}
			}, UiThreadImmediateExecutorService.getInstance());

		}
	}

	XAADraweeView avatarView2;

	private void unregisterChatRoomChangeListener(){
		if (chatRoomChangeListener != null) {
			EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomChangeListener);
		}
	}
	@Override
	public void onDestroy() {
		// Both flags are reset before teardown rather than set to true, so nothing later can read
		// them to tell that the fragment is gone.
		isPaused=false;
		isDestroyed=false;
		super.onDestroy();
		if (messageAdapter != null) {
			messageAdapter.onFragmentDestroyed();
		}

		if (handler4 != null) {
			handler4.removeCallbacksAndMessages(null);
		}


		if (giftProcessor != null) {
			giftProcessor.cancelRequests(true);
		}

		if (userProcessor != null) {
			userProcessor.setUserOnlineStatus(true);
		}
		// Unregistering here pairs with the @Subscribe handlers above; after this no bus event
		// reaches the destroyed views.
		EventBus.getDefault().unregister(this);
		// Only chat type 1 registers the chat room listener, so only that type removes it.
		switch (chatType) {

		case 1:
			unregisterChatRoomChangeListener();
			break;

		default:
			break;
		}

		// Removes the local tip messages imported on this page. This needs conversation and
		// messageList to be set by the time the fragment is destroyed.
		for(EMMessage msg:messageList){
			conversation.removeMessage(msg.getMsgId());
		}

	}



	private void registerChatRoomChangeListener() {
		initChatRoomChangeListener();
		EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
	}

	EMChatRoomChangeListener chatRoomChangeListener;

	private void initChatRoomChangeListener() {
		// 创建监听对象
		if (chatRoomChangeListener == null) {
			chatRoomChangeListener = new EMChatRoomChangeListener() {
				@Override
				public void onChatRoomDestroyed(String roomId, String roomName) {
					// Events for other rooms are ignored by comparing with the static chatRoomId.
					if (roomId.equals(chatRoomId)) {
						// The tip is imported first, then the page is closed after 500 ms, so the
						// notice can be written before handler4 handles message 2.
						importRoomSendMsgToLocalDatabase(getString(R.string.dissolved_exit_the_page));
						LogUtils.info(
								"ChatFragment",
								"聊天室已被解散，你即将退出该页面");
						// 聊天室被解散，强制退出
						Message msg = handler4
								.obtainMessage(2);
						handler4.sendMessageDelayed(msg, 500);
					}
				}

				@Override
				public void onMemberJoined(String roomId, String participant) {
					if (roomId.equals(chatRoomId)) {
						String aiaiNum = HXHelper.getAiaiNumFromHxId(participant);
						// The member count is adjusted here for every join and leave event on this
						// room. The title shows it only when a tip import calls
						// refreshChatRoomNumber.
						chatRoomInfo.currentNumber++;
						if (UserLoader.getInstance().hasUser(aiaiNum)) {
							Userinfo userInfo = UserLoader.getInstance().getUser(aiaiNum);
							importRoomSendMsgToLocalDatabase(userInfo.getNickName()+getString(R.string.joined_the_chat_room));
						} else {
							getUnknowUserInfo(aiaiNum, aiaiNum+getString(R.string.joined_the_chat_room));
						}
						LogUtils.info(
								"ChatFragment",
								"聊天室有新成员加入了, " + participant);
					}
				}

				@Override
				public void onMemberExited(String roomId, String roomName, String participant) {
					if (roomId.equals(chatRoomId)) {
						// 聊天室当前人数递减
						chatRoomInfo.currentNumber--;
						String aiaiNum = HXHelper.getAiaiNumFromHxId(participant);
						if (UserLoader.getInstance().hasUser(aiaiNum)) {
							Userinfo userInfo = UserLoader.getInstance().getUser(aiaiNum);
							importRoomSendMsgToLocalDatabase(userInfo.getNickName()+getString(R.string.out_of_the_chat_room));
						} else {
							getUnknowUserInfo(aiaiNum, aiaiNum+getString(R.string.out_of_the_chat_room));
						}
						LogUtils.info(
								"ChatFragment",
								"聊天室有成员退出了, " + participant);
					}
				}

				@Override
				public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
					if (roomId.equals(chatRoomId)) {
						// 聊天室的当前总人数减一
						chatRoomInfo.currentNumber--;
						String currentUser = EMClient.getInstance().getCurrentUser();
						if (currentUser.equals(participant)) {
							LogUtils.info(
									"ChatFragment",
									"您被移除了聊天室 ");
							importRoomSendMsgToLocalDatabase(getString(R.string.you_have_been_removed_the_chat_rooms));
							// Leaving the room here happens before the delayed message 3 closes
							// the page, so no further room events arrive for it.
							EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
							// 你已被移除聊天室，强制退出
							Message msg = handler4
									.obtainMessage(3);
							handler4.sendMessageDelayed(msg, 500);
						} else {
							String aiaiNum = HXHelper.getAiaiNumFromHxId(participant);
							if (UserLoader.getInstance().hasUser(aiaiNum)) {
								Userinfo userInfo = UserLoader.getInstance().getUser(aiaiNum);
								importRoomSendMsgToLocalDatabase(userInfo.getNickName()+getString(R.string.removed_the_chat_rooms_by_administrator));
							} else {
								getUnknowUserInfo(aiaiNum, aiaiNum+getString(R.string.removed_the_chat_rooms_by_administrator));
							}
							LogUtils.info(
									"ChatFragment",
									"有人被移出了聊天室，这人就是：" + participant);
						}
					}
				}

				@Override
				public void onMuteListAdded(String s, List<String> list, long l) {

				}

				@Override
				public void onMuteListRemoved(String s, List<String> list) {

				}

				@Override
				public void onAdminAdded(String s, String s1) {

				}

				@Override
				public void onAdminRemoved(String s, String s1) {

				}

				@Override
				public void onOwnerChanged(String s, String s1, String s2) {

				}

				@Override
				public void onAnnouncementChanged(String s, String s1) {

				}
			};
		}
	}

	private void refreshChatRoomCurrentNumber() {
		if (getActivity() != null) {
			((ChatActivity) ChatFragment.this
					.getActivity()).initTitleBar(chatRoomInfo);
		}
	}

	private void getUnknowUserInfo(String findUserAiaiNum, String importMsg) {
		if (StringUtils.isNotEmpty(findUserAiaiNum)) {
			UnknowUserAiaiNumCache.getInstance().put(findUserAiaiNum, importMsg);
		}
		final long DELAY_TIME = 5 * 1000;
		// Lookups of unknown users are batched: ids keep accumulating in UnknowUserAiaiNumCache
		// and are handed to handler4 at most once every five seconds. The timestamp is taken
		// before the list is checked, so an empty cache still starts a new five-second window.
		boolean canGetUnknowUserInfo = System.currentTimeMillis() - lastUnknowUserFetchTime >= DELAY_TIME;
		if (canGetUnknowUserInfo) {
			lastUnknowUserFetchTime = System.currentTimeMillis();
			List<String> aiaiNumList = UnknowUserAiaiNumCache.getInstance().getAiaiNumList();
			if (aiaiNumList.size() > 0) {
				Message msg = handler4.obtainMessage(1);
				msg.obj = aiaiNumList;
				handler4.sendMessage(msg);
			}
		}
	}

	private void showUnknowUserTips(List<String> aiaiNumList) {
		for (int i = 0; i < aiaiNumList.size(); i++) {
			String aiaiNum = aiaiNumList.get(i);
			Userinfo user = UserLoader.getInstance().getUser(aiaiNum);
			String remarkName = user.getNickName();
			// 将未知用户的NickName更新
			String changeBeforeText = UnknowUserAiaiNumCache.getInstance().get(aiaiNum);
			// The cached tip was built with the raw aiai number standing in for the name, so
			// replacing that number with the nickname turns "12345 joined" into "Name joined".
			// This needs UserLoader to hold the user by now, since user is not checked for null.
			String changeAfterText = changeBeforeText.replace(aiaiNum, remarkName);
			importRoomSendMsgToLocalDatabase(changeAfterText);
		}
	}
	private void addExtraMsg(EMMessage message) {
		if (chatType == 1 || chatType == 2 || chatType == 0) {
			AccountInfo user = AccountHandler.getInstance().getLoginUser();
			String picList = user.getPicList();
			String url = null;
			if (StringUtils.isNotEmpty(picList)) {
				// Only the first picture in the comma-separated list is sent as the sender's
				// avatar.
				url = picList.split(",")[0];
			}
			message.setAttribute("send_nickname", user.getNickName());
			message.setAttribute(
					"send_picid", url);
			if (chatType == 1) {
				String ownerAiaiNum = chatRoomInfo.ownerAiaiNum;
				// In chat rooms the room owner is sent as user_type 3 and everyone else as 1.
				if (AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(ownerAiaiNum)) {
					message.setAttribute("user_type", 3);
				} else {
					message.setAttribute("user_type", 1);
				}
			}
			if (chatType == 2) {
				message.setAttribute(
						"send_user_type",
								AccountHandler.getInstance().getLoginUser()
										.getUser_type());
				message.setAttribute("send_role_type",
						groupInfo.memberType);
			}
		}
	}

	private void refreshUserActivateState() {
		boolean needRefreshState = chatType == 1 && giftTimerStarted == false;
		if (needRefreshState) {
			// Activity state is only refreshed once per refreshIntervalMillis; with 600000 ms a
			// send at minute 3 after a successful refresh is skipped, one at minute 11 triggers a
			// new request. lastRefreshTime only advances on success, so a failed request is
			// retried on the next send.
			if ((System.currentTimeMillis() - lastRefreshTime) >= refreshIntervalMillis) {
				chatRoomProcessor.refreshUserActivateState(new RefreshStateHandler(
								getActivity()),
						AccountHandler.getInstance().getAccessToken(), chatRoomId);
			}
			// Passing null adds nothing to the unknown-user cache but still gives users queued
			// earlier a chance to be resolved, subject to the five-second throttle.
			getUnknowUserInfo(null, null);
		}
	}

	// 本页导入的提示消息，页面销毁时从会话中移除
	List<EMMessage> messageList;

	private List<EMMessage> createSentTextMsg(String content) {
		// The offset grows with every tip, so each imported tip is stamped one millisecond later
		// than the previous one relative to the last message. For example, if the last message is
		// at 1000, the first tip gets 1001 and the second 1002, which keeps them in insertion
		// order and after the real messages.
		messageTimeOffset++;
		List<EMMessage> emMessageList = new ArrayList<EMMessage>();
		final EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
		EMTextMessageBody body = new EMTextMessageBody(content);
		message.addBody(body);

		// Type 89 marks these as local tip messages rather than user content.
		message.setAttribute("type", 89);
		message.setChatType(getHXChatType());
		message.setFrom(HXHelper.getHxIdFromAiaiNum(AccountHandler
				.getInstance().getLoginUser().getAiaiNum()));
		message.setTo(getHXReceipt());
		// Without a previous message, the tip falls back to the current wall-clock time.
		if (conversation!=null&&conversation.getLastMessage() != null) {
			message.setMsgTime(conversation.getLastMessage().getMsgTime() + messageTimeOffset);
		} else {
			message.setMsgTime(System.currentTimeMillis());
		}
		emMessageList.add(message);

		// Every generated tip is remembered in messageList so that onDestroy can remove it from
		// the conversation again. That keeps the tips visible on this page only.
		messageList.add(message);
		return emMessageList;
	}

	int messageTimeOffset;// 时间提示计数器

	private void importRoomSendMsgToLocalDatabase(String content) {
		List<EMMessage> msgList = createSentTextMsg(content);
		EMClient.getInstance().chatManager().importMessages(msgList);
		LogUtils.info("ChatFragment",
				"import tips on chat page, tips:" + content);
		refreshChatRoomNumber();// 刷新Title上面聊天室的人数
	}

}
