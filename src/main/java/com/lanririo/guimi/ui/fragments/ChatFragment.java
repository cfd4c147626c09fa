package com.lanririo.guimi.ui.fragments;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.VoiceRecorder;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.processor.impl.ChatRoomProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.processor.impl.VideoCallProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.ChatItemLongClickView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.FlakeView;
import com.lanririo.guimi.ui.widget.GiftPagerAdapter;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.ProgressLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.ChatPageGiftNavigationAdapter;
import com.lanririo.guimi.ui.widget.adapter.ChatShortCutFunAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.EmojiNavigationAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopViewPager;
import com.lanririo.guimi.util.ChatMsgUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.ChatShortFunctionData;
import com.lanririo.guimi.vo.EmojiInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc:聊天页面布局
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static List<EmojiInfo> emojiList;
    public static Uri photoUri;
    public static String chatTypeKey = "chat_type";
    private static String chatRoomInfoKey = "chat_room_info";
    private static String groupInfoKey = "chat_group_info";
    private static String resendGiftPackKey = "chat_resend_giftpack";
    private static String unreadMsgKey = "chat_unread_msg";
    private static String atSymbol = "@";
    private static String chatRoomId = "";
    private static String blankText = "";
    private static int[] chatPhraseArrayIds = {
            R.array.chat_phrase_1, R.array.chat_phrase_2,
            R.array.chat_phrase_3, R.array.chat_phrase_4,
            R.array.chat_phrase_5, R.array.chat_phrase_6,
            R.array.chat_phrase_7, R.array.chat_phrase_8
    };
    static final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    PopupWindow longClickPopup;
    RecyclerView shortCutRecycler;
    ChatShortCutFunAdapter shortCutAdapter;
    Timer giftTimer;
    TimerTask giftTimerTask;
    private UserProcessor userProcessor;
    private GridViewAdapter gridAdapter;
    private SmCertificationUtil certificationUtil;
    private Context appContext;
    private LoopViewPager phraseViewPager;
    /**
     * 软键盘控制类
     */
    private InputMethodManager inputMethodManager;
    private List<String> emojiResList;
    private List<Gift> giftList;
    private Drawable[] recordDrawables;
    private Drawable[] recordCancelDrawables;
    private EMConversation conversation;
    /**
     * 接收新消息广播
     */
    private NewMessageBroadcastReceiver newMessageReceiver;
    private Userinfo userInfo;//一对一聊天对象
    private String chatTarget;
    private ChatRoomInfo chatRoomInfo;
    private GroupInfo groupInfo;
    private VoiceRecorder voiceRecorder;
    private MessageAdapter messageAdapter;
    private AiAiPagerIndicator phraseIndicator;
    private AiAiPagerIndicator emojiIndicator;
    private AiAiPagerIndicator giftIndicator;
    private Button leftButton;
    private Button middleButton;
    private Button rightButton;
    private View contentView;
    private ProgressBar loadMoreProgress;
    private XAAProgressDialog progressDialog;
    private boolean isRecordingStarted;
    private boolean inputEnabled;
    private RelativeLayout globalMsgLayout;
    private TextView globalMsgText;
    private ObservableRelativeLayout chatContainer;
    private View bottomBar;
    private ImageView backgroundImage;
    private View cancelView;
    private ImageView micImage; // 语音音量指示
    private TextView countdownText; // 语音倒计时
    private TextView recordingHintText;
    private FlakeView flakeView;
    private View voiceButton;
    private View moreView;
    private RelativeLayout emojiContainer;
    private FrameLayout framePanel;
    private RelativeLayout giftContainer;
    private GridView gridView;
    private DraweeEditText inputEditText;
    private LoopViewPager giftPager;
    private ProgressLayout progressLayout;
    private LoopViewPager emojiPager;
    private Handler handler;
    private TextView emotionAddButton;
    private EMMessage selectedMessage;
    private int keyboardHeight;
    private GiftProcessor giftProcessor;
    private GiftPagerAdapter giftPagerAdapter;
    private ChatRoomProcessor chatRoomProcessor;
    private VideoCallProcessor videoCallProcessor;
    private ChatPageGiftNavigationAdapter giftNavigationAdapter;
    private int currentGiftGroupType;
    private int currentGiftPage;
    private CallInvitePresenter callInvitePresenter;
    private ChangeHeadImageDialog changeHeadDialog;
    private PowerManager.WakeLock wakeLock;
    private int sceneType;
    private SVGADrawable svgaDrawable;
    private boolean inputFocused;
    private int inputMode;
    private SensorManager sensorManager;
    private Sensor proximitySensor; // 距离感应器
    private RelativeLayout newMsgTipsLayout;
    private TextView bottomText;
    private boolean hasNewMsgTip;
    private int unreadCount;//未读消息数量
    private boolean autoMarkRead;
    private int newMsgPosition;
    private SparseArray<String> atPositions;
    private HashMap<String, String> atUserMap;
    private RelativeLayout navigationLayout;
    private RecyclerView emojiRecyclerView;
    private RecyclerView giftNavRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private EmojiNavigationAdapter emojiNavigationAdapter;
    private List<EmojiInfo> emojiInfos;
    private EmojiPagerAdapter emojiPagerAdapter;
    private File cacheFile;
    public GiftPack giftPack;
    public ListView messageListView;
    AudioManager audioManager;
    XAADraweeView avatarView;
    LottieAnimationView giftEffectView;
    XAADraweeView avatarView2;
    SVGAImageView svgaImageView;
    SVGAParser svgaParser;
    boolean callPending;
    boolean groupActive;
    boolean exitFlag;
    boolean isDestroyed;
    EMChatRoomChangeListener chatRoomChangeListener;
    ChatItemLongClickView longClickView;
    public int chatType = 0;
    private int recordVolumeMode = 1;
    private long lastChatTime = 0L;
    private long lastRefreshTime = 0L;
    private long limitTimeDuration = 600000L;
    private boolean giftTimerStarted = false;
    private long lastUnknowUserFetchTime = 0L;
    private boolean isExitByMe = false;
    private boolean emojiShown = false;
    private List<String> phraseList = new ArrayList<>();
    private int[] shortCutIcons = {
            R.drawable.bg_chat_readed_fire,
            R.drawable.ic_remote_normal
    };
    private int[] shortCutLabels = {
            R.string.chat_readed_fire,
            R.string.chat_remote_control
    };
    private int[] flexibleGroupIcons = {
            R.drawable.group_flexible_img
    };
    private int[] flexibleGroupLabels = {
            R.string.chat_flexible_group
    };
    private final int pageSize = 20;
    /**
     * 是否自动刷新
     */
    private boolean autoRefresh = true;
    private boolean keyboardShown = false;
    private boolean designateAll = false;
    private SparseArray<List<View>> emojiPageCache = new SparseArray<>();
    private List<View> currentEmojiViews = new ArrayList<>();
    private String lastInput = "";
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int level = 3;
            int what;
            // Clamps the incoming level to a drawable index from 0 to 3. For example, what=2 shows
            // index 2 and what=7 shows index 3. A negative what at or below -3 becomes 0, but a
            // value of -1 or -2 divides to 0 and passes through unchanged as a negative index.
            if (message.what / 3 < 0) {
                what = 0;
            } else {
                what = message.what;
            }
            if (what <= 3) {
                level = what;
            }
            // Mode 1 draws the normal recording icons and mode 2 draws the cancel icons; any other
            // mode leaves the mic image untouched.
            switch (recordVolumeMode) {
                case 1:
                    micImage.setImageDrawable(recordDrawables[level]);
                    break;
                case 2:
                    micImage.setImageDrawable(recordCancelDrawables[level]);
                    break;
                default:
                    break;
            }
        }
    };
    public List<Gift> chatPageGifts = new ArrayList<>();
    private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // abortBroadcast stops lower-priority receivers from getting this ordered broadcast,
            // so this fragment consumes the ack.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(from);
            if (conversation != null) {
                // The message is looked up by the id from the intent in the sender's conversation.
                // When either the conversation or the message is absent, the list is still
                // refreshed.
                EMMessage message = conversation.getMessage(msgId, true);
                if (message != null) {
                    message.setAcked(true);
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    };
    private BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This consumes the ordered delivery broadcast the same way the ack receiver does,
            // marking the message as delivered instead of acked.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(from);
            if (conversation != null) {
                EMMessage message = conversation.getMessage(msgId, true);
                if (message != null) {
                    message.setDelivered(true);
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    };
    Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            System.out.println("mRecordHandler running ...");
            if (isRecordingStarted) {
                // arg1 is the seconds left. At 0 the handler fakes an ACTION_UP on the voice
                // button, so recording ends through the same path as a real finger release.
                if (message.arg1 == 0) {
                    // 倒计时结束，模拟松开录音按钮
                    voiceButton.setPressed(false);
                    // MotionEvent.obtain returns a pooled event; this one is dispatched and not
                    // recycled afterwards.
                    MotionEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
                    voiceButton.dispatchTouchEvent(event);
                    micImage.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    // On the first tick the mic icon is swapped for the countdown text. Later
                    // ticks only update the number.
                    if (micImage.getVisibility() == View.VISIBLE) {
                        micImage.setVisibility(View.GONE);
                        countdownText.setVisibility(View.VISIBLE);
                    }
                    countdownText.setText("" + message.arg1);
                    // This re-posts itself every second with arg1 one lower, so a start value of
                    // 10 ticks 10, 9, ... 1 and then reaches the release branch. The chain stops
                    // as soon as isRecordingStarted becomes false.
                    sendMessageDelayed(obtainMessage(0, --message.arg1, 0), 1000L);
                }
            }
        }
    };
    private int lastGiftTabPosition = 0;
    boolean isSelectIsland = false;
    boolean isFirstLoad = true;
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    List<String> userIds = (List<String>) message.obj;
                    // obj must be a List<String> of user ids. The handler fetches their profiles
                    // and then shows the unknown-user tips for the same ids.
                    userProcessor.getUsersInfo(new GetUnkonwUserHandler(getActivity(), userIds),
                            AccountHandler.getInstance().getAccessToken(), userIds);
                    break;
                }
                case 3:
                    // getActivity() can be null if this message arrives after the fragment
                    // detaches.
                    getActivity().finish();
                    break;
                case 4:
                    LogUtils.info("ChatFragment", "chatRoom \u5237\u65b0\u804a\u5929\u5ba4\u4eba\u6570\u62c9");
                    refreshChatRoomCurrentNumber();
                    break;
                default:
                    break;
            }
        }
    };
    List<EMMessage> messageList = new ArrayList<>();
    int messageTimeOffset = 0;
    List<ChatShortFunctionData> shortCutFunctions = new ArrayList<>();
    private boolean chatRoomJoined = false;
    private List<GameLobbyInfo.ResultBean.GameListBean> gameList = new ArrayList<>();
    boolean giftLayoutAdjusted = false;

    /**
     * 创建聊天fragment
     */
    public static ChatFragment newInstance(Userinfo user, int unreadMsgCount) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putParcelable(Userinfo.class.getSimpleName(), user);
        // The chat type is 0 for one-to-one chat, 1 for a chat room and 2 for a group.
        // onCreateView reads it back through chatTypeKey.
        args.putInt(chatTypeKey, 0);
        args.putInt(unreadMsgKey, unreadMsgCount);
        fragment.setArguments(args);
        return fragment;
    }

    public static ChatFragment newInstance(ChatRoomInfo chatRoomInfo, Long timeLapse) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(chatTypeKey, 1);
        // The chat-room variant stores its extras under literal keys rather than the static key
        // fields. It also puts no unread count, so unreadCount reads as 0.
        args.putLong("room_activate_time", timeLapse);
        args.putSerializable("chatroom_info", chatRoomInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public static ChatFragment newInstance(GroupInfo groupInfo, int unreadMsgCount) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(chatTypeKey, 2);
        args.putParcelable("group_info", groupInfo);
        args.putInt(unreadMsgKey, unreadMsgCount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        // This registers with EventBus on every view creation, so a matching unregister is needed
        // before the view is created again. Registering the same subscriber twice makes EventBus
        // throw.
        EventBus.getDefault().register(this);
        certificationUtil = new SmCertificationUtil(getContext());
        // 获取传递数据
        chatType = getArguments().getInt(chatTypeKey);
        unreadCount = getArguments().getInt(unreadMsgKey);
        userProcessor = new UserProcessor(getActivity());
        giftProcessor = new GiftProcessor(getActivity());
        videoCallProcessor = new VideoCallProcessor(getActivity());
        // The chat-page gift list is requested only for one-to-one chats.
        if (chatType == 0) {
            giftProcessor.getChatPageGiftList(new GiftHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        final View view = layoutInflater.inflate(R.layout.fragment_chat, null);

        handler = new Handler();
        // The stored keyboard height is raised to at least 230dp. For example, on a 3x screen the
        // floor is 690px, so a saved 500 becomes 690.
        keyboardHeight = PrefUtils.getInt("kbd_height",
                Tools.dpToPx(getActivity(), 230.0F));
        keyboardHeight = keyboardHeight >= Tools.dpToPx(getActivity(), 230.0F) ?
                keyboardHeight : Tools.dpToPx(getActivity(), 230.0F);
        // initView must run before setMessageLongClickListener, because that call uses
        // messageAdapter right away.
        initView(view);
        atPositions = new SparseArray<>();
        atUserMap = new HashMap<>();
        setMessageLongClickListener();
        startLimitTimeGiftTimer();
        return view;
    }

    /**
     * A message is copyable only when it has no int "type" attribute. getIntAttribute throws when
     * the attribute is missing, and that exception is what marks the message as plain and
     * copyable.
     */
    boolean isCanCopy(EMMessage message) {
        try {
            message.getIntAttribute("type");
            return false;
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * A message can be revoked only if it was sent by this user within the last 2 minutes (120000
     * ms). A timestamp at or after the current time is also refused, which covers clock skew.
     */
    boolean isCanRevoke(EMMessage message) {
        long currentTime = System.currentTimeMillis();
        long msgTime = message.getMsgTime();

        boolean canRevoke = currentTime <= msgTime || currentTime - msgTime > 2 * 60 * 1000 ? false : true;//消息发出时间超过2分钟，不能撤回
        if (!canRevoke) {
            return false;
        }
        return (message.direct() == EMMessage.Direct.SEND) ? true : false;

    }

    void setMessageLongClickListener() {
        messageAdapter.setOnMessageViewListener(new MessageAdapter.MessageViewListener() {
            @Override
            public void OnLongClick(EMMessage message, View view) {
                // Only text messages are checked for copying; every other type is never copyable.
                boolean canCopy = message.getType().equals(EMMessage.Type.TXT) ? isCanCopy(message) : false;
                boolean canRevoke = isCanRevoke(message);
                // The pressed message is kept so the popup's actions can act on it later.
                selectedMessage = message;
                showChatItemLongClickWindow(view, message, canCopy, canRevoke);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        appContext = getActivity().getApplication();
        // Text queued on ChatActivity is sent once and then cleared, so it is not sent again when
        // the fragment is recreated.
        if (StringUtils.isNotEmpty(ChatActivity.pendingSendText)) {
            sendText(ChatActivity.pendingSendText);
            ChatActivity.pendingSendText = "";
        }
        // groupInfo is not set anywhere in this part of the class, so this call depends on it
        // being filled in earlier.
        if (chatType == 2 && groupInfo != null) {
            ChatMsgUtils.getInstance().onGroupChatOpened(groupInfo.hxGroupId);
        }
    }

    /**
     * The withdrawal dialog is shown only when the user left the group themselves, and the flag is
     * reset so it shows once. Only the confirm button closes the activity.
     */
    private void doWhenExit() {
        LogUtils.info("ChatFragment", "isExitByMe : " + isExitByMe);
        if (isExitByMe) {
            ComDialog comDialog = new ComDialog(getActivity(), "", getString(R.string.dialog_withdrawn_from_the_group), 0, false);
            comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    getActivity().finish();
                }

                @Override
                public void onCancelClick() {

                }
            });
            comDialog.show();
            isExitByMe = false;
        }
    }

    class GetUnkonwUserHandler extends NativeJsonHttpResponseHandler {
        private List<String> pendingUserIds;

        public GetUnkonwUserHandler(Context context, List<String> userIds) {
            super(context);
            this.pendingUserIds = userIds;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                // A ret of 0 means success. Any other value, or a parse failure, skips both the
                // caching and the tips.
                if (ret == 0) { // 成功
                    String userJsonString = response.getString("result");
                    List<Userinfo> useInfoList = UserDao.parseUserList(new JSONArray(userJsonString));
                    if (useInfoList != null && useInfoList.size() > 0) {
                        for (Userinfo user : useInfoList) {
                            // Fetched users are cached by their aiai number, so later lookups of
                            // those ids resolve without a new request.
                            UserLoader.getInstance().cacheUser(user.getAiaiNum(), user);
                        }
                    }
                    // The tips are shown for the ids that were requested, even when the returned
                    // list is empty.
                    showUnknowUserTips(pendingUserIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
