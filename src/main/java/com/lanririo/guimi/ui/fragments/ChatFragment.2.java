package com.lanririo.guimi.ui.fragments;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.util.VoiceRecorder;
import com.opensource.svgaplayer.SVGAImageView;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.processor.impl.ChatRoomProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.ui.widget.FlakeView;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.ProgressLayout;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.ChatShortCutFunAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.EmojiNavigationAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopViewPager;
import com.lanririo.guimi.util.DeviceUtils;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.SmileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.fresco.DraweeSpan;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.EmojiInfo;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.UserInfoDBManager;
import com.lanririo.guimi.vo.UserInfoManager;
import com.lanririo.guimi.vo.Userinfo;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static String chatTypeKey = "chat_type";
	private static String resendGiftPackKey = "chat_resend_giftpack";
    private static String chatRoomId = "";
    private static String blankText = "";

	public ListView messageListView;
	
	private Userinfo userInfo;
	private String chatTarget;
	public  int chatType = 0;
	private ChatRoomInfo chatRoomInfo;
    private GroupInfo groupInfo;
	private VoiceRecorder voiceRecorder;
	private MessageAdapter messageAdapter;
	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	private View contentView;
	private ProgressBar loadMoreProgress;
	private XAAProgressDialog progressDialog;
	
	private RelativeLayout globalMsgLayout;
	private TextView globalMsgText;
	
	
	private ObservableRelativeLayout chatContainer;
	private View bottomBar;
	private ImageView backgroundImage;
	private View cancelView;
	private ImageView micImage;
	private TextView countdownText;
	private TextView recordingHintText;
	private FlakeView flakeView;
	private View voiceButton;
	private TextView emotionAddButton;
	private View moreView;
	private RelativeLayout emojiContainer;
	private FrameLayout framePanel;
	private RelativeLayout giftContainer;
	private GridView gridView;
	private DraweeEditText inputEditText;
	private GridViewAdapter gridAdapter;
	private int[] shortCutIcons = new int[] { R.drawable.bg_chat_readed_fire, R.drawable.ic_remote_normal };
	private int[] shortCutLabels = new int[] { R.string.chat_readed_fire, R.string.chat_remote_control };
	private int[] flexibleGroupIcons = new int[]{R.drawable.group_flexible_img};
	private int[] flexibleGroupLabels = new int[]{R.string.chat_flexible_group};
	private LoopViewPager giftPager;

	private LoopViewPager emojiPager;

	private LoopViewPager phraseViewPager;

	private AiAiPagerIndicator phraseIndicator;
	private AiAiPagerIndicator emojiIndicator;
	private AiAiPagerIndicator giftIndicator;

	private long lastChatTime = 0;
	private long chatRoomActivateTime = 600000;
	private Drawable[] recordDrawables;
	private Drawable[] recordCancelDrawables;

	private ProgressLayout progressLayout;

	private boolean isExitByMe = false;

	private EMConversation conversation;

	private int inputMode;

	// input textview mode
	private static final int TEXT_MODE = 1;

	private static final int EMOJI_MODE = 3;

	private static final int PHRASE_MODE = 4;

	private static final int MORE_MODE = 5;

	private static final int GIFT_MODE = 6;



	private boolean emojiShown = false;

	public GiftPack giftPack;

	private InputMethodManager inputMethodManager;

	private NewMessageBroadcastReceiver newMessageReceiver;

	private GiftProcessor giftProcessor;

	private ChatRoomProcessor chatRoomProcessor;

	RecyclerView shortCutRecycler;
	ChatShortCutFunAdapter shortCutAdapter;

	private PowerManager.WakeLock wakeLock;
	private boolean inputFocused;
	private RelativeLayout newMsgTipsLayout;
	private TextView bottomText;
	private boolean hasNewMsgTip;
	private int unreadCount; 
	private RelativeLayout navigationLayout;
	private RecyclerView emojiRecyclerView;
	private RecyclerView giftNavRecyclerView;
	private LinearLayoutManager linearLayoutManager;
	private EmojiNavigationAdapter emojiNavigationAdapter;
	private List<EmojiInfo> emojiInfos;
	public static List<EmojiInfo> emojiList;
	LottieAnimationView giftEffectView;
	XAADraweeView avatarView2;
	SVGAImageView svgaImageView;
	XAADraweeView avatarView;
	boolean callPending;
	private int keyboardHeight;
	private boolean keyboardShown;
	private Handler handler2;
	// while set, touching the message list does not hide the keyboard
	boolean keepKeyboard;

	@Override
	protected void initView(View rootView) {
		emotionAddButton = (TextView) rootView.findViewById(R.id.fc_emotion_add);
		emotionAddButton.setOnClickListener(this);

		TitleBar titleBar = ((ChatActivity) getActivity()).getTitleBar();

		 globalMsgLayout = titleBar.getGlobalMsgLayout();

		globalMsgText = titleBar.getGlobalMsgTextView();
		globalMsgText.setOnClickListener(this);

		shortCutRecycler = (RecyclerView) rootView.findViewById(R.id.fc_shortcut_fun_view);

		progressDialog = new XAAProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);

		chatContainer = (ObservableRelativeLayout) rootView.findViewById(R.id.chat_container);
//        设定Viewlayout的大小，从而判断软键盘的状态
		chatContainer.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
			@Override
			public void onSizeChanged() {
				DeviceUtils.a();
			    // A negative height from the container is clamped to 0, so "keyboard shown" means
			    // a strictly positive measured height.
			    int kbh = chatContainer.getKeyboardHeight() < 0 ? 0 : chatContainer.getKeyboardHeight();

				keyboardShown = kbh > 0 ? true : false;
				// The height is only persisted when it is positive and differs from the value this
				// fragment was built with, so a hidden keyboard never overwrites a stored height
				// with 0.
				if (kbh > 0 && keyboardHeight != kbh )  {
					PrefUtils.b("kbd_height", kbh);
				}
				// Size changes caused while the progress dialog is showing are ignored, so panels
				// are not toggled behind it.
				if (!progressDialog.isShowing()) {
					// When the keyboard is gone, or it appeared without the input field asking for
					// it, the panel for the current input mode is restored; otherwise the keyboard
					// owns the space and every panel is hidden.
					if ((kbh == 0) || (!inputFocused)) {
						switch (inputMode ) {
							case TEXT_MODE : {
								toggleTextMode();
								break;
							}
							case EMOJI_MODE : {
								toggleEmojiMode();
								break;
							}
							case GIFT_MODE : {
								// The list is scrolled to the last message before the gift panel
								// opens; with an empty list no selection is made because index -1
								// is invalid.
								int c = messageListView.getCount();
								if (c > 0)
									messageListView.setSelection(c-1);
								toggleGiftMode();
								break;
							}
							case PHRASE_MODE : {
								togglePhraseMode();
								break;
							}

							case MORE_MODE : {
								toggleMoreMode();
								break;
							}
						}
					} else {
						moreView.setVisibility(View.GONE);
						emojiContainer.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						framePanel.setVisibility(View.GONE);
						giftContainer.setVisibility(View.GONE);
						// move list view to bottom
						int c = messageListView.getCount();
						if (c > 0)
							messageListView.setSelection(c-1);
						// The focus flag is consumed by one keyboard-open resize, so the next
						// resize goes back through the mode switch.
						inputFocused = false;
						bottomBar.requestLayout();
					}
				}
			}
		});

		bottomBar = rootView.findViewById(R.id.bar_bottom);
		backgroundImage = (ImageView) rootView.findViewById(R.id.backgound);
		cancelView = rootView.findViewById(R.id.recording_container);
		micImage = (ImageView) rootView.findViewById(R.id.mic_image);
		countdownText = (TextView) rootView.findViewById(R.id.mic_number);
		recordingHintText = (TextView) rootView.findViewById(R.id.recording_hint);
		messageListView = (ListView) rootView.findViewById(R.id.list);
		voiceButton = rootView.findViewById(R.id.btn_press_to_speak);
		giftPager = (LoopViewPager) rootView.findViewById(R.id.gift_pager);
		emojiPager = (LoopViewPager) rootView.findViewById(R.id.emoji_pager);
		phraseViewPager = (LoopViewPager) rootView.findViewById(R.id.phrase_viewpager);
		phraseIndicator = (AiAiPagerIndicator) rootView.findViewById(R.id.phrase_indicator);
		emojiIndicator = (AiAiPagerIndicator) rootView.findViewById(R.id.emoji_indicator);
		giftIndicator = (AiAiPagerIndicator) rootView.findViewById(R.id.gift_indicator);
		giftNavRecyclerView = (RecyclerView) rootView.findViewById(R.id.fc_gift_navigation);
		giftEffectView = (LottieAnimationView) rootView.findViewById(R.id.fc_gift_special_effect_view);
		avatarView2 = (XAADraweeView) rootView.findViewById(R.id.fc_special_effect_gif);
		svgaImageView = (SVGAImageView) rootView.findViewById(R.id.fc_svga_view);
		moreView = rootView.findViewById(R.id.more);
		resetGiftLayouParams();
		gridView =  (GridView) rootView.findViewById(R.id.other_container);
		giftContainer = (RelativeLayout) rootView.findViewById(R.id.gift_container);
		progressLayout = (ProgressLayout) rootView.findViewById(R.id.progress);
		progressLayout.onloading();
		emojiContainer = (RelativeLayout) rootView.findViewById(R.id.emoj_container);
		framePanel = (FrameLayout) rootView.findViewById(R.id.phrase_container);
		// All bottom panels take the keyboard height, so switching between keyboard and panel does
		// not move the message list.
		moreView.setLayoutParams(new LinearLayout.LayoutParams(-1, keyboardHeight));
		emojiContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, keyboardHeight));
		framePanel.setLayoutParams(new FrameLayout.LayoutParams(-1, keyboardHeight));
		gridView.setLayoutParams(new FrameLayout.LayoutParams(-1, keyboardHeight));
		// Vertical padding centres 230dp of grid content in a panel of keyboard height, plus half
		// of 15dp; when the keyboard height is smaller than the content the padding is skipped
		// rather than set negative.
		int h = (keyboardHeight - Tools.b(getActivity(), 230)) / 2  + Tools.b(getActivity(), 15) / 2 ;
		if (h>0){
			gridView.setPadding(0, h, 0, h);
		}

		inputEditText = (DraweeEditText) rootView.findViewById(R.id.input_container);
		inputEditText.addTextChangedListener(new UserTextWatcher());
		inputEditText.requestFocus();
		leftButton = (Button) rootView.findViewById(R.id.btn_mode_text);
		middleButton = (Button) rootView.findViewById(R.id.btn_mode_voice);
		rightButton = (Button) rootView.findViewById(R.id.btn_send);
		contentView = rootView.findViewById(R.id.btn_select_remote);
		loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.pb_load_more);
		inputEditText.setOnClickListener(this);
		// listening editText text change
		inputEditText.addTextChangedListener(new TextWatcher() {
			DraweeSpan[] spansBefore;
			DraweeSpan[] spansAfter;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whitespace-only input counts as empty, so the send button stays unclickable
				// until there is a visible character.
				if (s.toString().trim().length() > 0  ) {
					rightButton.setClickable(true);

				} else {
					rightButton.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The span snapshot must be taken before the edit so afterTextChanged can tell how
				// many DraweeSpans a deletion removed.
				Spanned spanned = (Spanned)s;
				spansBefore = spanned.getSpans(0, s.length(), DraweeSpan.class);
			}

			@Override
			public void afterTextChanged(Editable s) {
				spansAfter = s.getSpans(0, s.length(), DraweeSpan.class);
				// Spans present before the edit but gone after it are released here; only the
				// trailing deltaSpans entries of the earlier array are released, e.g. 5 spans
				// before and 3 after releases indices 3 and 4.
				int deltaSpans = spansBefore.length - spansAfter.length;
				if (deltaSpans > 0) {
					for (int i = spansBefore.length - deltaSpans; i< spansBefore.length; i++) {
						spansBefore[i].g();
					}
				}
			}
		});

		progressLayout.setOnRefreshListener(new ProgressLayout.OnRefreshListener() {
			@Override
			public void onRefresh(View pullToRefreshView) {
				giftProcessor.c(new GiftHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
			}
		});

		recordDrawables = new Drawable[]{getResources().getDrawable(R.drawable.icon_record_1),
				getResources().getDrawable(R.drawable.icon_record_2), getResources().getDrawable(R.drawable.icon_record_3),
				getResources().getDrawable(R.drawable.icon_record_4)};
		recordCancelDrawables = new Drawable[]{getResources().getDrawable(R.drawable.icon_record_cancel_1),
				getResources().getDrawable(R.drawable.icon_record_cancel_2), getResources().getDrawable(R.drawable.icon_record_cancel_3),
				getResources().getDrawable(R.drawable.icon_record_cancel_4)};
		flakeView =  (FlakeView)rootView.findViewById(R.id.flake);
		flakeView.setFlakeNum(20);
		flakeView.setVisibility(View.INVISIBLE);
		// chatType still holds its default 0 at this point because the arguments are read further
		// down, so the gift view is set up here regardless of the type later read.
		if (chatType == 0) {
			initGiftView();			
		}
		initEmojiView();
		initPhraseView();

		voiceRecorder = new VoiceRecorder(handler2);
		voiceButton.setOnTouchListener(new PressToSpeakListen());
		leftButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window starts with the soft keyboard hidden; input panels are opened through the
		// mode toggles.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		gridAdapter = new GridViewAdapter();

		// Chat type 0 is a one-to-one chat, 1 a chat room and 2 a group, matching the conversation
		// type each branch opens.
		chatType = getArguments().getInt(chatTypeKey);
		switch(chatType){
			case 0:
				userInfo = getArguments().getParcelable(Userinfo.class.getSimpleName());
				// Without a user there is no conversation target, so setup stops here and the list
				// adapter, receiver and the rest below are never installed.
				if (userInfo == null){
					return;
				}
				gridAdapter.setImageArray(shortCutIcons, shortCutLabels);
				gridView.setNumColumns(4);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				chatTarget = HXHelper.a(userInfo);
				conversation = EMClient.getInstance().chatManager().getConversation(chatTarget, EMConversation.EMConversationType.Chat, true);
				onConversationInit();
				messageAdapter = new MessageAdapter(this, userInfo);
				Spannable span = SmileUtils.getSmiledText(getActivity(), DraftManager.a(userInfo.getAiaiNum()));
				SmileUtils.setDynamicSmiledText(getActivity(), span, false);
				inputEditText.setText(span);

				//更新聊天对方用户信息
				UserInfoManager.getInstance().getUserInfo(userInfo.getAiaiNum(), new UserInfoManager.OnGetUserInfoListener() {
					@Override
					public void onSuccess(Userinfo userinfo) {
						// The loaded user is only taken if it is still the same account, so a late
						// reply cannot replace the chat partner.
						if (userinfo!=null && userinfo.getAiaiNum().equals(userInfo.getAiaiNum())) {
							userInfo = userinfo;
							UserInfoDBManager.getInstance().saveUserInfo(userinfo);
							UserLoader.a().a(userinfo.getAiaiNum(), userinfo);
						}
					}

					@Override
					public void onFail(String str) {
					}
				});

				break;
			case 1:
				registerChatRoomChangeListener();
				chatRoomInfo = (ChatRoomInfo) getArguments().getSerializable("chatroom_info");
				long roomActivateTime = getArguments().getLong("room_activate_time");
				// A non-positive activation time from the arguments keeps the default of 600000
				// ms, which is ten minutes.
				if (roomActivateTime > 0)
					chatRoomActivateTime = roomActivateTime;
				chatRoomId = chatRoomInfo.roomId;
				conversation = EMClient.getInstance().chatManager().getConversation(chatRoomId, EMConversation.EMConversationType.ChatRoom, true);
				LogUtils.a("ChatFragment", "chatRoom msg number is ： " + conversation.getAllMsgCount());
				// Chat room history is cleared on entry, so only messages received from now on are
				// shown.
				conversation.clear();
				LogUtils.a("ChatFragment", "chatRoom msg number is ： " + conversation.getAllMsgCount() + " after clear");
				String roomOwner = chatRoomInfo.ownerAiaiNum;
				messageAdapter = new MessageAdapter(this, chatRoomInfo.roomId, 1, roomOwner);
				chatRoomProcessor = new ChatRoomProcessor(getActivity());
				// Entering the room counts as activity, so the activation window starts from now.
				lastChatTime = System.currentTimeMillis();
				inputEditText.setText(DraftManager.a(chatRoomId));
				refreshUserActivateState();
				break;
            case 2:
                groupInfo = (GroupInfo)getArguments().getParcelable("group_info");
                gridAdapter.setImageArray(flexibleGroupIcons, flexibleGroupLabels);
                gridView.setNumColumns(4);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(this);
                blankText = groupInfo.hxGroupId;
                conversation = EMClient.getInstance().chatManager().getConversation(blankText, EMConversation.EMConversationType.GroupChat, true);
                onConversationInit();
                messageAdapter = new MessageAdapter(this, groupInfo.hxGroupId, groupInfo.groupId, 2, groupInfo.groupOwner);
                Spannable groupSpan = SmileUtils.getSmiledText(getActivity(), DraftManager.a(blankText));
                SmileUtils.setDynamicSmiledText(getActivity(), groupSpan, false);
                inputEditText.setText(groupSpan);
				GroupInfoActivity.SetOnExitGroupInitiativeListener(new GroupInfoActivity.OnExitGroupInitiativeListener()
				{
					@Override
					public void onExit()
					{
						LogUtils.a("ChatFragment", "OnExitGroupInitiativeListener exit");
						isExitByMe = true;
					}
				});

                // The resend flag from the arguments is stored in emojiShown; giftPack is only
                // sent if it was already set before this view was built.
                emojiShown = getArguments().getBoolean(resendGiftPackKey, false);
                if (giftPack != null) {
                    sendGiftPack(giftPack);
                }
                break;
		}
		// The cursor goes after any restored draft so typing continues where the draft ended.
		inputEditText.setSelection(inputEditText.getText().toString().length());

		((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel("chat", 0);
		Log.i("ChatFragmentMsg", "初始化未读消息");
		// The conversation is null when the branch for the chat type did not create one, so
		// marking as read is guarded.
		if (conversation != null)
			conversation.markAllMessagesAsRead();

		messageListView.setAdapter(messageAdapter);
		messageListView.setOnScrollListener(new ListScrollListener());
		// The list starts scrolled to the newest message; an empty list is left alone since there
		// is no index to select.
		int c = messageListView.getCount();
		// move list view to bottom
		if (c > 0)
			messageListView.setSelection(c - 1);
		messageListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list closes every input panel and resets the mode to 0, which
				// matches none of the mode constants; only the keyboard hiding can be suppressed
				// by keepKeyboard.
				if(!keepKeyboard)
					hideKeyboard();
				Log.i("aoyjKeyBord", "chat listView Touch隐藏键盘");

				inputMode = 0;
				moreView.setVisibility(View.GONE);
				emojiContainer.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				framePanel.setVisibility(View.GONE);
				shortCutAdapter.clearSelectedState();

				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// keepKeyboard lasts for one gesture only and is reset when the finger
						// lifts or the gesture is cancelled.
						keepKeyboard = false;
						break;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					default:
						break;
				}
				// Returning false lets the list still scroll and handle clicks after the panels
				// are closed.
				return false;
			}
		});
		// register new message receiver
		newMessageReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
		intentFilter.addAction("com.lanririo.guimi.action.NEW_REMOTE_MESSAGE_RECEIVE");
		intentFilter.addAction("com.lanririo.guimi.action.CHAT_STATUS_CHANGE");
		// Priority 10 lets this receiver run before lower-priority receivers of the same ordered
		// broadcasts while the chat is open.
		intentFilter.setPriority(10);
		getActivity().registerReceiver(newMessageReceiver, intentFilter);
		String forwardId = getArguments().getString("forward_msg_id");
		if (forwardId != null) {
			forwardMessage(forwardId);
		}
		bottomText = (TextView) rootView.findViewById(R.id.fc_new_hide_message_tip);
		newMsgTipsLayout  = (RelativeLayout)rootView.findViewById(R.id.fc_new_hide_message_tip_layout);
		newMsgTipsLayout.setOnClickListener(this);
		hasNewMsgTip = false;

		navigationLayout = (RelativeLayout)rootView.findViewById(R.id.fc_progressbar_layout);
		emojiRecyclerView = (RecyclerView)rootView.findViewById(R.id.fc_emotion_navigation);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		emojiRecyclerView.setLayoutManager(linearLayoutManager);
		emojiInfos = new ArrayList<>();
		// The emoji list is static, so it is created once and shared by every instance of this
		// fragment.
		if (emojiList == null)
		    emojiList = new ArrayList<>();
		emojiNavigationAdapter= new EmojiNavigationAdapter(emojiInfos, getActivity(), this);
		emojiRecyclerView.setAdapter(emojiNavigationAdapter);
		Log.i("ChatFragmentMsg", "未读消息数量：" + unreadCount);
		getEmotionImg();
		avatarView = (XAADraweeView)rootView.findViewById(R.id.fc_top_bg);
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)avatarView.getLayoutParams();
		// The top background is sized to the visible window height, from the top of the visible
		// frame to its bottom.
		params.height = rect.bottom - rect.top;
		avatarView.setHierarchy(FrescoUtils.c(avatarView.getContext(),0, R.drawable.shape_feeds_list_zan_bg));
		setTopBg();

		initShortCutFunction();
	}

}
