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

import android.app.NotificationManager;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.DeviceUtils;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.SmileUtils;
import com.lanririo.guimi.util.fresco.DraweeSpan;
import com.lanririo.guimi.vo.UserInfoDBManager;
import com.lanririo.guimi.vo.UserInfoManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import com.hyphenate.chat.EMChatRoom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.EmojiAddActivity;
import com.lanririo.guimi.ui.GiftPackSendActivity;
import com.lanririo.guimi.ui.GlobalMsgActivity;
import com.lanririo.guimi.ui.widget.SendGiftDialog;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.SystemPermissionUtils;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.GiftTypeModel;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.GameActivity;
import com.lanririo.guimi.ui.GameHallActivity;
import com.lanririo.guimi.ui.RemoteAuthActivity;
import com.lanririo.guimi.ui.VideoRecorderActivity;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.vo.EmojiSingleInfo;
import com.lanririo.guimi.vo.FlexibleSchemeInfo;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.tencent.stat.StatService;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.ui.BuyCenterActivity;
import com.lanririo.guimi.ui.ExpressionAdapter;
import com.lanririo.guimi.ui.widget.ExpandGridView;
import com.lanririo.guimi.ui.widget.adapter.BigEmotionAdapter;
import com.lanririo.guimi.ui.widget.adapter.SmallEmotionAdapter;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.math.MD5;
import java.lang.reflect.Field;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.util.PathUtil;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.LongClickDesignationEvent;
import com.lanririo.guimi.event.RefreshMessageAdapterEvent;
import com.lanririo.guimi.event.SendMessageSuccessEvent;
import com.lanririo.guimi.event.SendSmallVideoEvent;
import com.lanririo.guimi.task.UnknowUserAiaiNumCache;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.util.ImageUtils;
import com.lanririo.guimi.vo.GroupMemberInfo;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lanririo.guimi.event.BalanceInsufficientEvent;
import com.lanririo.guimi.event.BuyEmotionPerssionEvent;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.event.SendToAllMessageEvent;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.util.EaseCommonUtils;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import java.net.URL;
import java.net.URLConnection;
import org.jetbrains.annotations.NotNull;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.GroupMemberListActivity;
import com.lanririo.guimi.ui.PhraseAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopPagerAdapter;
import com.lanririo.guimi.vo.manager.OrderBillingManager;
import org.json.JSONException;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import com.hyphenate.exceptions.HyphenateException;
import com.lanririo.guimi.event.FlexibleSchemeNumChangeEvent;
import com.lanririo.guimi.task.GroupLoader;
import com.lanririo.guimi.util.ToastUtil;

/**
 * desc:聊天页面布局
 * 聊天页面，单聊，群聊
 * chat page
 * Chat screen for private chats, rooms and groups: the message list, hold-to-talk voice recording,
 * the bottom "other" grid, and the handling of incoming message broadcasts.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so one list is shared by every ChatFragment instance. EmotionImgHanlder fills it
     * after the first successful fetch, and getEmotionImg copies it into emojiInfos instead of
     * asking the server again while it has entries.
     */
    public static List<EmojiInfo> emojiList;
    /**
     * Static holder for the file URI made by getTempPicUri when the read-fire dialog's camera
     * option is chosen; it is null when creating that file failed.
     */
    public static Uri photoUri;


    /**
     * Argument key holding the chat type: 0 one-to-one, 1 chat room, 2 group. initView,
     * onItemClick and initShortCutFunction read it again from the arguments instead of relying
     * only on the chatType field.
     */
    public static String chatTypeKey = "chat_type";
    private static String chatRoomInfoKey = "chat_room_info";
    private static String groupInfoKey = "chat_group_info";
    /**
     * Read in the group branch of initView into emojiShown.
     */
    private static String resendGiftPackKey = "chat_resend_giftpack";
    /**
     * Argument key for the unread count given by the private and group factories; the chat room
     * factory never puts it, so getInt returns 0 for rooms.
     */
    private static String unreadMsgKey = "chat_unread_msg";
    /**
     * In a group, a lone "@" typed into the input opens the member picker, and a group draft equal
     * to it is not saved in onDestroyView.
     */
    private static String atSymbol = "@";

    /**
     * Static, so it holds the room id most recently opened by any instance. The chat room listener
     * compares callback ids with it, and it is the draft key for rooms.
     */
    private static String chatRoomId = "";
    /**
     * Despite the name, it holds the group's Hyphenate id once a group chat is opened; it is used
     * as the group conversation id and as the group's draft key. Like chatRoomId, it is static.
     */
    private static String blankText = "";
    /**
     * Built-in phrase arrays, which initPhraseData appends in this order after the user's custom
     * phrases.
     */
    private static int[] chatPhraseArrayIds = {
            R.array.chat_phrase_1, R.array.chat_phrase_2,
            R.array.chat_phrase_3, R.array.chat_phrase_4,
            R.array.chat_phrase_5, R.array.chat_phrase_6,
            R.array.chat_phrase_7, R.array.chat_phrase_8
    };
    /**
     * The small video flow (request code 563) needs all three. Only when SystemPermissionUtils
     * reports every one granted is VideoRecorderActivity started.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Rebuilt on every long click that offers copy or revoke; its buttons dismiss it after acting.
     */
    PopupWindow longClickPopup;
    RecyclerView shortCutRecycler;
    /**
     * Created at the end of initView by initShortCutFunction. The message list touch listener,
     * toggleTextMode and the close-panel callback clear its selection.
     */
    ChatShortCutFunAdapter shortCutAdapter;
    /**
     * Timer and task that tick the limited-time gift countdowns once per second.
     * stopLimitTimeGiftTimer sets both to null so the next start builds new ones, because a
     * cancelled java.util.Timer cannot be scheduled again.
     */
    Timer giftTimer;
    TimerTask giftTimerTask;
    private UserProcessor userProcessor;
    /**
     * Adapter of the bottom "more" grid. resetMoreContainerData replaces it with a new instance
     * whenever the grid switches between red packet and game contents.
     */
    private GridViewAdapter gridAdapter;
    /**
     * Gate checked before most send actions: when checkVipPermmision returns false, the action is
     * dropped without sending.
     */
    private SmCertificationUtil certificationUtil;

	private Context appContext;// 上下文对象
    private LoopViewPager phraseViewPager;
    /**
     * 软键盘控制类
     */
    private InputMethodManager inputMethodManager;
    private List<String> emojiResList;
    private List<Gift> giftList;
    /**
     * Four microphone images in each array, indexed 0..3 by volumeHandler; recordCancelDrawables
     * is used while the finger is above the record button.
     */
    private Drawable[] recordDrawables;
    private Drawable[] recordCancelDrawables;
    /**
     * Hyphenate conversation for the current target, opened or created in initView. Sends, read
     * marks, message removal, resends and the removal of local tips all act on it.
     */
    private EMConversation conversation;
    /**
     * 接收新消息广播
     */
    private NewMessageBroadcastReceiver newMessageReceiver;
    /**
     * One-to-one peer. UserInfoManager may replace it with fresher data, and requestChatUserInfo
     * updates it in place.
     */
    private Userinfo userInfo;//一对一聊天对象
    /**
     * Hyphenate user name of the one-to-one peer; the voice recorder also receives it when
     * starting and naming a recording.
     */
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
    /**
     * True from a successful ACTION_DOWN on the record button until ACTION_UP. recordHandler only
     * counts down while it is set, and ACTION_UP ignores a release when it is false.
     */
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
    /**
     * Height in pixels given to the bottom panels. onCreateView loads it from the "kbd_height"
     * preference and never lets it fall below 230dp.
     */
    private int keyboardHeight;
    private GiftProcessor giftProcessor;
    private GiftPagerAdapter giftPagerAdapter;
    private ChatRoomProcessor chatRoomProcessor;
    private VideoCallProcessor videoCallProcessor;
    private ChatPageGiftNavigationAdapter giftNavigationAdapter;
    /**
     * Both are updated by onGiftNavigationPageSelected; the countdown task only repaints the gift
     * pager while the current group type is 2.
     */
    private int currentGiftGroupType;
    private int currentGiftPage;
    private CallInvitePresenter callInvitePresenter;
    private ChangeHeadImageDialog changeHeadDialog;
    /**
     * Dim wake lock held while a voice recording runs; it is released on ACTION_UP, when recording
     * fails to start, and in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Id of the last tapped shortcut entry. The "more" grid's onItemClick reads it in groups to
     * tell the red packet grid (7) from the game grid (12).
     */
    private int sceneType;
    private SVGADrawable svgaDrawable;
    /**
     * Set when the input box is clicked and cleared when the keyboard then appears. While it is
     * false, a size change restores the panel of inputMode even with the keyboard up.
     */
    private boolean inputFocused;
    /**
     * 聊天输入状态--用于判断虚拟键盘和菜单的显示状态
     */
    private int inputMode;
    private SensorManager sensorManager;
    private Sensor proximitySensor; // 距离感应器
    private RelativeLayout newMsgTipsLayout;
    //未读消息下来显示
    private TextView bottomText;
    /**
     * True while the unread tip is logically active; a click on the tip or scrolling up to
     * newMsgPosition clears it.
     */
    private boolean hasNewMsgTip;
    /**
     * Unread count passed in the arguments; it decides when the unread tip appears in
     * ListScrollListener.onScroll.
     */
    private int unreadCount;//未读消息数量
    /**
     * True between onResume and onStop; incoming messages for this conversation are marked read
     * only while it is set.
     */
    private boolean autoMarkRead;
    /**
     * List index of the first unread message, computed in onScroll as total rows minus
     * unreadCount.
     */
    private int newMsgPosition;

	private SparseArray<String> atPositions;// @人名的位置
    /**
     * Despite the comment, every put in this code uses the member name as key and the member aiai
     * number as value; addDesignationAttribute sends the values.
     */
    private HashMap<String, String> atUserMap;//key：被@的用户id，value：用户名字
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

    //audio mute
    AudioManager audioManager;
    XAADraweeView avatarView;
    LottieAnimationView giftEffectView;
    XAADraweeView specialEffectGifView;
    SVGAImageView svgaImageView;
    SVGAParser svgaParser;
    /**
     * True when the next camera permission grant should start a video call; false when it should
     * open the camera for a picture.
     */
    boolean callPending;
    /**
     * True selects the read-fire picture flow: the picker allows one image, and the image message
     * gets imageType 999. The photo and camera entries clear it.
     */
    boolean groupActive;
    boolean exitFlag;
    boolean isDestroyed;
    EMChatRoomChangeListener chatRoomChangeListener;
    ChatItemLongClickView longClickView;
    /**
     * 0 one-to-one, 1 chat room, 2 group. Several methods re-read it from the arguments before
     * branching.
     */
    public int chatType = 0;
    /**
     * 1 selects recordDrawables and 2 selects recordCancelDrawables; ACTION_MOVE sets it depending
     * on whether the finger is above the record button.
     */
    private int recordVolumeMode = 1;
    private long lastChatTime = 0L;
	private long lastRefreshTime = 0L;// 上次刷新活跃时间
    private long limitTimeDuration = 600000L;
    /**
     * Despite the name, true while the fragment is paused: onPause sets it, onResume clears it,
     * and refreshUserActivateState does nothing while it is true.
     */
    private boolean giftTimerStarted = false;
    /**
     * Time of the last batched unknown-user lookup; getUnknowUserInfo allows a new batch only five
     * seconds after it.
     */
    private long lastUnknowUserFetchTime = 0L;
    /**
     * Set by the group exit listener registered in initView; the next onResume shows the leave
     * dialog through doWhenExit and clears it.
     */
    private boolean isExitByMe = false;
    /**
     * Read from resendGiftPackKey in the group branch of initView.
     */
    private boolean emojiShown = false;
    /**
     * Custom phrases come first, then the built-in arrays; phrasePagerAdapter shows four per page.
     */
    private List<String> phraseList = new ArrayList<>();
    /**
     * Parallel arrays for the one-to-one "more" grid. onItemClick compares the icon at the tapped
     * position to pick the action, so icons and labels must stay in the same order.
     */
    private int[] shortCutIcons = {
            R.drawable.bg_chat_readed_fire,
            R.drawable.ic_remote_normal
    };
    private int[] shortCutLabels = {
            R.string.chat_readed_fire,
            R.string.chat_remote_control
    };
    /**
     * Parallel arrays for the group red packet grid; GridViewAdapter shows a remaining-sends badge
     * on the group_flexible_img entry.
     */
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
    /**
     * Set by the container size callback when the measured keyboard height is above zero. The
     * switchTo methods read it to choose between opening a panel now and hiding the keyboard
     * first.
     */
    private boolean keyboardShown = false;
    /**
     * One-shot flag: the send-to-all event sets it, and addDesignationAttribute consumes it on the
     * next group text.
     */
    private boolean designateAll = false;
    /**
     * Grid pages per emotion pack, keyed by navigation position; position 0 holds the built-in
     * emoji pages. The cache is cleared when emotion permissions change.
     */
    private SparseArray<List<View>> emojiPageCache = new SparseArray<>();
    /**
     * The same list object is handed to EmojiPagerAdapter, so clearing and refilling it in
     * updateEmotionView swaps the pager's pages once notifyDataSetChanged runs.
     */
    private List<View> currentEmojiViews = new ArrayList<>();
    /**
     * Passed to the gift tracking calls in SendGiftHandler.
     */
    private String lastInput = "";
    /**
     * Receives volume levels from the VoiceRecorder through the voiceRecorderHandler alias and
     * shows the matching microphone image.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Levels above 3 are shown with the loudest image: what 2 picks index 2, while what 7
            // keeps the default level 3.
            int level = 3;
            int what;
            if (message.what / 3 < 0) {
                what = 0;
            } else {
                what = message.what;
            }
            if (what <= 3) {
                level = what;
            }
            // recordVolumeMode picks the normal or the cancel image set for the same level; any
            // other mode leaves the image unchanged.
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
    /**
     * The same list object is also reachable as queuedGifts; it holds gifts waiting for the
     * current SVGA animation to finish, oldest first.
     */
    public List<Gift> chatPageGifts = new ArrayList<>();
    // 广播接收器
    private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops this ordered broadcast from reaching receivers with a lower priority.
            abortBroadcast();
            String msgId = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            // The conversation is looked up by the sender id carried in the intent, and getMessage
            // with true also marks the message as read.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(from);
            if (conversation != null) {
                EMMessage message = conversation.getMessage(msgId, true);
                if (message != null) {
                    message.setAcked(true);
                }
            }
            // The list is refreshed even when no matching conversation or message was found.
            messageAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Same flow as ackReceiver, but it sets the delivered flag instead of the acked flag.
     */
    private BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
    // 录音超时计时
    Handler recordHandler = new Handler() {
        // Drives the last ten seconds of a recording. PressToSpeakListen posts the first message
        // 50 s after recording starts with arg1 10, and each tick reposts itself one second later
        // with arg1 one lower, so the release is forced about 60 s after the press.
        @Override
        public void handleMessage(Message message) {
            System.out.println("mRecordHandler running ...");
            if (isRecordingStarted) {
                // When the countdown reaches 0 a release is simulated. Its y of 0 is not above the
                // button, so the ACTION_UP branch stops and sends the recording instead of
                // discarding it.
                if (message.arg1 == 0) {
                    // 倒计时结束，模拟松开录音按钮
                    voiceButton.setPressed(false);
                    MotionEvent event = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
                    voiceButton.dispatchTouchEvent(event);
                    micImage.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.GONE);
                } else {
                    // The first tick swaps the microphone image for the countdown number.
                    if (micImage.getVisibility() == View.VISIBLE) {
                        micImage.setVisibility(View.GONE);
                        countdownText.setVisibility(View.VISIBLE);
                    }
                    countdownText.setText("" + message.arg1);
                    // The pre-decrement writes the lowered value into the new message: arg1 10
                    // shows "10" now and posts 9 for the next second.
                    sendMessageDelayed(obtainMessage(0, --message.arg1, 0), 1000L);
                }
            }
        }
    };
    private int lastGiftTabPosition = 0;
    boolean isSelectIsland = false;
    boolean isFirstLoad = true;
    /**
     * Main-thread messages: 1 fetches the users whose ids travel in obj, 3 closes the activity,
     * and 4 redraws the title bar with the room's member count.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1: {
                    List<String> userIds = (List<String>) message.obj;
                    // The ids travel with the handler so showUnknowUserTips can rewrite their
                    // pending tips once the users are cached.
                    userProcessor.getUsersByIds(new GetUnkonwUserHandler(getActivity(), userIds),
                            AccountHandler.getInstance().getAccessToken(), userIds);
                    break;
                }
                case 3:
                    // Posted 500 ms after a room is destroyed or the user is removed, once the
                    // notice tip has been imported.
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
	// 本页导入的提示消息，页面销毁时从会话中移除
    List<EMMessage> messageList = new ArrayList<>();
    /**
     * Grows by one for each local tip, so each new tip is timed further after the conversation's
     * last message.
     */
    int messageTimeOffset = 0;
    /**
     * Entries of the shortcut bar, rebuilt by initShortCutFunction; the item click reads the id of
     * the tapped entry.
     */
    List<ChatShortFunctionData> shortCutFunctions = new ArrayList<>();
    /**
     * svga动画播放标志
     **/
    private boolean svgaPlaying = false;
    /**
     * Game entries of the current group, loaded by resetMoreContainerData(12); onItemClick indexes
     * it by grid position when sceneType is 12.
     */
    private List<GameLobbyInfo.ResultBean.GameListBean> gameList = new ArrayList<>();
    boolean giftLayoutAdjusted = false;

    /**
     * 创建聊天fragment
     */
    public static ChatFragment newInstance(Userinfo user, int unreadMsgCount) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        // One-to-one arguments: the peer under the Userinfo simple class name, type 0 and the
        // unread count. initView reads the peer back under the same key.
        args.putParcelable(Userinfo.class.getSimpleName(), user);
        args.putInt(chatTypeKey, 0);
        args.putInt(unreadMsgKey, unreadMsgCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chat room factory: type 1, the room info as a Serializable, and an activation time that
     * initView only uses when it is positive.
     */
    public static ChatFragment newInstance(ChatRoomInfo chatRoomInfo, Long timeLapse) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(chatTypeKey, 1);
        args.putLong("room_activate_time", timeLapse);
        args.putSerializable("chatroom_info", chatRoomInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Group factory: type 2, the group info under "group_info" and the unread count.
     */
    public static ChatFragment newInstance(GroupInfo groupInfo, int unreadMsgCount) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(chatTypeKey, 2);
        args.putParcelable("group_info", groupInfo);
        args.putInt(unreadMsgKey, unreadMsgCount);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Builds the view and all controllers. initView must run before setMessageLongClickListener,
     * because messageAdapter is created inside initView.
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        // Registered on the first view creation only; a view created again keeps that registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        certificationUtil = new SmCertificationUtil(getContext());
        // 获取传递数据
        chatType = getArguments().getInt(chatTypeKey);
        unreadCount = getArguments().getInt(unreadMsgKey);
        userProcessor = new UserProcessor(getActivity());
        giftProcessor = new GiftProcessor(getActivity());
        videoCallProcessor = new VideoCallProcessor(getActivity());
        // Only one-to-one chats show the gift panel, so only they fetch the gift list here;
        // GiftHandler then stores it and rebuilds the pager.
        if (chatType == 0) {
            giftProcessor.getChatPageGiftList(new GiftHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        final View view = layoutInflater.inflate(R.layout.fragment_chat, null);

        handler = new Handler();
        // A stored keyboard height below 230dp, or none at all, is raised to 230dp. For example, a
        // stored 400px on a density-2 screen, where 230dp is 460px, becomes 460px.
        keyboardHeight = PrefUtils.getInt("kbd_height",
                Tools.dpToPx(getActivity(), 230.0F));
        keyboardHeight = keyboardHeight >= Tools.dpToPx(getActivity(), 230.0F) ?
                keyboardHeight : Tools.dpToPx(getActivity(), 230.0F);
        // initView creates messageAdapter and the conversation that the rest of the fragment
        // relies on.
        initView(view);
        atPositions = new SparseArray<>();
        atUserMap = new HashMap<>();
        setMessageLongClickListener();
        // Starts the one-second gift countdown; stopLimitTimeGiftTimer in onDestroyView ends it.
        startLimitTimeGiftTimer();
        return view;
    }

    /**
     * A text message is copyable only when it has no int "type" attribute. getIntAttribute throws
     * when the attribute is absent, and that exception path returns true. Gift, emotion, red
     * packet and tip texts all carry "type".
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
     * Revocable only when the message was sent by this user and its time lies within the last two
     * minutes.
     */
    boolean isCanRevoke(EMMessage message) {
        long currentTime = System.currentTimeMillis();
        long msgTime = message.getMsgTime();

        // Example: a message sent 90 s ago gives 90 000 ms, not over 120 000, so it is revocable.
        // One sent 3 minutes ago, or one whose time is at or after now, is rejected.
        boolean canRevoke = currentTime <= msgTime || currentTime - msgTime > 2 * 60 * 1000 ? false : true;//消息发出时间超过2分钟，不能撤回
        if (!canRevoke) {
            return false;
        }
        return (message.direct() == EMMessage.Direct.SEND) ? true : false;

    }

    /**
     * Long-press on a message: only text messages can be copyable, revoking depends on
     * isCanRevoke, and the message is kept in selectedMessage for the copy and revoke operations.
     */
    void setMessageLongClickListener() {
        messageAdapter.setOnMessageViewListener(new MessageAdapter.MessageViewListener() {
            @Override
            public void OnLongClick(EMMessage message, View view) {
                boolean canCopy = message.getType().equals(EMMessage.Type.TXT) ? isCanCopy(message) : false;
                boolean canRevoke = isCanRevoke(message);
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
        // Text queued in ChatActivity.sayToOther is sent once and then cleared, so recreating the
        // fragment does not send it again.
        if (StringUtils.isNotEmpty(ChatActivity.sayToOther)) {
            sendText(ChatActivity.sayToOther);
            ChatActivity.sayToOther = "";
        }
        // Tells ChatMsgUtils that this group chat is open; groupInfo was set in initView, which
        // ran earlier in onCreateView.
        if (chatType == 2 && groupInfo != null) {
            ChatMsgUtils.getInstance().onGroupChatOpened(groupInfo.hxGroupId);
        }
    }

    /**
     * Called from onResume in group chats. If the user left the group from GroupInfoActivity, it
     * shows a dialog whose confirm closes the activity, and the flag is cleared so the dialog
     * appears only once.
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

    /**
     * Response handler for a batched user lookup. It keeps the requested ids so their pending join
     * or leave tips can be rewritten with nicknames.
     */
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
                // ret 0 is success; any other value or a parse error leaves the pending tips in
                // the cache.
                int ret = response.getInt("ret");
                if (ret == 0) { // 成功
                    String userJsonString = response.getString("result");
                    List<Userinfo> useInfoList = UserDao.parseUserList(new JSONArray(userJsonString));
                    if (useInfoList != null && useInfoList.size() > 0) {
                        for (Userinfo user : useInfoList) {
                            // Users are cached by aiai number, so later member events for them
                            // produce a tip at once without a lookup.
                            UserLoader.getInstance().putUser(user.getAiaiNum(), user);
                        }
                    }
                    showUnknowUserTips(pendingUserIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Default 600 000 ms, replaced in initView by a positive room_activate_time argument.
	 */
	private long chatRoomActivateTime = 600000;

	// input textview mode
	private static final int TEXT_MODE = 1;

	/**
	 * Panel modes stored in inputMode; toggleVoiceMode uses 2, and 0 means no panel. The size
	 * callback restores the panel for the current mode when the keyboard closes.
	 */
	private static final int EMOJI_MODE = 3;

	private static final int PHRASE_MODE = 4;

	private static final int MORE_MODE = 5;

	private static final int GIFT_MODE = 6;
	/**
	 * The VoiceRecorder posts volume levels to volumeHandler through this alias.
	 */
	private Handler voiceRecorderHandler = volumeHandler;
	// while set, touching the message list does not hide the keyboard
	boolean keepKeyboard;

	/**
	 * Finds every view, wires the input bar, panels and pagers, then branches on chatType to open
	 * the conversation and create messageAdapter. Order matters: the conversation and adapter
	 * exist before the list gets its adapter, and the shortcut bar is built last because it needs
	 * rightButton and groupInfo. A one-to-one chat without a peer returns early, leaving the
	 * adapter, receiver and shortcut bar unset.
	 */
	protected void initView(View rootView) {
		emotionAddButton = (TextView) rootView.findViewById(R.id.fc_emotion_add);
		emotionAddButton.setOnClickListener(this);

		// The host must be ChatActivity, because the global message bar lives in its title bar.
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
				DeviceUtils.isMeizu();
			    // Negative container keyboard heights count as 0, so keyboardShown is true only
			    // for a real, positive height.
			    int kbh = chatContainer.getKeyboardHeight() < 0 ? 0 : chatContainer.getKeyboardHeight();

				keyboardShown = kbh > 0 ? true : false;
				// A newly measured height is stored for the next onCreateView; the keyboardHeight
				// field and panel sizes of this instance stay as they are.
				if (kbh > 0 && keyboardHeight != kbh )  {
					PrefUtils.putInt("kbd_height", kbh);
				}
				if (!progressDialog.isShowing()) {
					// Keyboard closed, or open without a click on the input box: show the panel
					// that inputMode names. Modes without a case, such as voice (2) and none (0),
					// change nothing.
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
								// Gift mode first jumps to the newest message, then shows the gift
								// panel.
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
						// Keyboard up after a click on the input: every panel is hidden so only
						// the keyboard shows, and the list scrolls to the newest message.
						moreView.setVisibility(View.GONE);
						emojiContainer.setVisibility(View.GONE);
						gridView.setVisibility(View.GONE);
						framePanel.setVisibility(View.GONE);
						giftContainer.setVisibility(View.GONE);
						// move list view to bottom
						int c = messageListView.getCount();
						if (c > 0)
							messageListView.setSelection(c-1);
						// Cleared so that the next size change with the keyboard still up restores
						// the mode panel instead.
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
		specialEffectGifView = (XAADraweeView) rootView.findViewById(R.id.fc_special_effect_gif);
		svgaImageView = (SVGAImageView) rootView.findViewById(R.id.fc_svga_view);
		moreView = rootView.findViewById(R.id.more);
		// Positions the gift pager from the stored gift layout height and keyboardHeight; it runs
		// before the panel heights are set.
		resetGiftLayouParams();
		gridView =  (GridView) rootView.findViewById(R.id.other_container);
		giftContainer = (RelativeLayout) rootView.findViewById(R.id.gift_container);
		progressLayout = (ProgressLayout) rootView.findViewById(R.id.progress);
		progressLayout.onloading();
		emojiContainer = (RelativeLayout) rootView.findViewById(R.id.emoj_container);
		framePanel = (FrameLayout) rootView.findViewById(R.id.phrase_container);
		// Every bottom panel gets keyboardHeight as its height, the same height the stored
		// keyboard occupies.
		moreView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
		emojiContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
		framePanel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
		gridView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
		// Centers the grid vertically with half the height above 230dp plus half of 15dp. With
		// density 2 and keyboardHeight 560px: (560 - 460) / 2 + 30 / 2 = 65px at top and bottom.
		int h = (keyboardHeight - Tools.dpToPx(getActivity(), 230)) / 2  + Tools.dpToPx(getActivity(), 15) / 2 ;
		if (h>0){
			gridView.setPadding(0, h, 0, h);
		}

		inputEditText = (DraweeEditText) rootView.findViewById(R.id.input_container);
		// Handles "@" mentions: it opens the member picker in groups and deletes whole mentions on
		// backspace.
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
				// Send becomes clickable only when the trimmed text is non-empty, so whitespace
				// alone keeps it disabled.
				if (s.toString().trim().length() > 0  ) {
					rightButton.setClickable(true);

				} else {
					rightButton.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Spanned spanned = (Spanned)s;
				// Span snapshot taken before the edit; afterTextChanged compares the span counts.
				spansBefore = spanned.getSpans(0, s.length(), DraweeSpan.class);
			}

			@Override
			public void afterTextChanged(Editable s) {
				spansAfter = s.getSpans(0, s.length(), DraweeSpan.class);
				// When spans were removed, the last deltaSpans entries of the earlier snapshot are
				// detached: 3 spans before and 1 after detaches spansBefore[1] and spansBefore[2].
				int deltaSpans = spansBefore.length - spansAfter.length;
				if (deltaSpans > 0) {
					for (int i = spansBefore.length - deltaSpans; i< spansBefore.length; i++) {
						spansBefore[i].onDetach();
					}
				}
			}
		});

		// The retry action of the gift panel's progress layout fetches the gift list again.
		progressLayout.setOnRefreshListener(new ProgressLayout.OnRefreshListener() {
			@Override
			public void onRefresh(View pullToRefreshView) {
				giftProcessor.getChatPageGiftList(new GiftHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
			}
		});

		// Index 0..3 matches the volume level chosen by volumeHandler.
		recordDrawables = new Drawable[]{getResources().getDrawable(R.drawable.icon_record_1),
				getResources().getDrawable(R.drawable.icon_record_2), getResources().getDrawable(R.drawable.icon_record_3),
				getResources().getDrawable(R.drawable.icon_record_4)};
		recordCancelDrawables = new Drawable[]{getResources().getDrawable(R.drawable.icon_record_cancel_1),
				getResources().getDrawable(R.drawable.icon_record_cancel_2), getResources().getDrawable(R.drawable.icon_record_cancel_3),
				getResources().getDrawable(R.drawable.icon_record_cancel_4)};
		flakeView =  (FlakeView)rootView.findViewById(R.id.flake);
		// Twenty flakes, hidden until showGiftFlake starts them with a gift image.
		flakeView.setFlakeNum(20);
		flakeView.setVisibility(View.INVISIBLE);
		// Only one-to-one chats build the gift pager and its navigation.
		if (chatType == 0) {
			initGiftView();			
		}
		initEmojiView();
		initPhraseView();

		// The recorder reports volume through voiceRecorderHandler, which is volumeHandler.
		voiceRecorder = new VoiceRecorder(voiceRecorderHandler);
		voiceButton.setOnTouchListener(new PressToSpeakListen());
		leftButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden when the window opens; a click on the input brings it up on
		// demand.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// Screen-dim wake lock, acquired only while voice is being recorded.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		gridAdapter = new GridViewAdapter();

		chatType = getArguments().getInt(chatTypeKey);
		switch(chatType){
			case 0:
				userInfo = getArguments().getParcelable(Userinfo.class.getSimpleName());
				// Without a peer the rest of initView is skipped.
				if (userInfo == null){
					return;
				}
				// The one-to-one grid offers the read-fire and remote entries in four columns.
				gridAdapter.setImageArray(shortCutIcons, shortCutLabels);
				gridView.setNumColumns(4);
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(this);
				chatTarget = HXHelper.getHxUsername(userInfo);
				// The final true creates the conversation when none exists yet.
				conversation = EMClient.getInstance().chatManager().getConversation(chatTarget, EMConversation.EMConversationType.Chat, true);
				// Loads older messages from the database before the adapter is built, so it starts
				// with up to 20 messages.
				onConversationInit();
				messageAdapter = new MessageAdapter(this, userInfo);
				// Restores the saved draft for this peer, with emoji text turned into images.
				Spannable span = SmileUtils.getSmiledText(getActivity(), DraftManager.getDraftValue(userInfo.getAiaiNum()));
				SmileUtils.setDynamicSmiledText(getActivity(), span, false);
				inputEditText.setText(span);

				//更新聊天对方用户信息
				UserInfoManager.getInstance().getUserInfo(userInfo.getAiaiNum(), new UserInfoManager.OnGetUserInfoListener() {
					@Override
					public void onSuccess(Userinfo userinfo) {
						// Only data for the same peer replaces userInfo; it is also saved to the
						// database and to the in-memory user cache.
						if (userinfo!=null && userinfo.getAiaiNum().equals(userInfo.getAiaiNum())) {
							userInfo = userinfo;
							UserInfoDBManager.getInstance().saveUserInfo(userinfo);
							UserLoader.getInstance().putUser(userinfo.getAiaiNum(), userinfo);
						}
					}

					@Override
					public void onFail(String str) {
					}
				});

				break;
			case 1:
				// Registered before chatRoomId is set; the callbacks compare with the static
				// chatRoomId when they fire, by which time it holds this room's id.
				registerChatRoomChangeListener();
				chatRoomInfo = (ChatRoomInfo) getArguments().getSerializable("chatroom_info");
				long roomActivateTime = getArguments().getLong("room_activate_time");
				if (roomActivateTime > 0)
					chatRoomActivateTime = roomActivateTime;
				chatRoomId = chatRoomInfo.roomId;
				conversation = EMClient.getInstance().chatManager().getConversation(chatRoomId, EMConversation.EMConversationType.ChatRoom, true);
				LogUtils.info("ChatFragment", "chatRoom msg number is ： " + conversation.getAllMsgCount());
				// Room history is dropped on entry, so a room shows only messages that arrive
				// while it is open.
				conversation.clear();
				LogUtils.info("ChatFragment", "chatRoom msg number is ： " + conversation.getAllMsgCount() + " after clear");
				String roomOwner = chatRoomInfo.ownerAiaiNum;
				messageAdapter = new MessageAdapter(this, chatRoomInfo.roomId, 1, roomOwner);
				chatRoomProcessor = new ChatRoomProcessor(getActivity());
				lastChatTime = System.currentTimeMillis();
				inputEditText.setText(DraftManager.getDraftValue(chatRoomId));
				// For rooms this can send the first activity refresh at once, since
				// lastRefreshTime starts at 0 and the paused flag starts false.
				refreshUserActivateState();
				break;
            case 2:
                groupInfo = (GroupInfo)getArguments().getParcelable("group_info");
                // The group grid starts with the red packet entry; resetMoreContainerData can
                // later swap it for games.
                gridAdapter.setImageArray(flexibleGroupIcons, flexibleGroupLabels);
                gridView.setNumColumns(4);
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(this);
                blankText = groupInfo.hxGroupId;
                conversation = EMClient.getInstance().chatManager().getConversation(blankText, EMConversation.EMConversationType.GroupChat, true);
                onConversationInit();
                messageAdapter = new MessageAdapter(this, groupInfo.hxGroupId, groupInfo.groupId, 2, groupInfo.groupOwner);
                Spannable groupSpan = SmileUtils.getSmiledText(getActivity(), DraftManager.getDraftValue(blankText));
                SmileUtils.setDynamicSmiledText(getActivity(), groupSpan, false);
                inputEditText.setText(groupSpan);
				// Static listener on GroupInfoActivity: leaving the group there sets isExitByMe,
				// and the dialog appears when this fragment resumes.
				GroupInfoActivity.SetOnExitGroupInitiativeListener(new GroupInfoActivity.OnExitGroupInitiativeListener()
				{
					@Override
					public void onExit()
					{
						LogUtils.info("ChatFragment", "OnExitGroupInitiativeListener exit");
						isExitByMe = true;
					}
				});

                emojiShown = getArguments().getBoolean(resendGiftPackKey, false);
                // giftPack is a public field, so a pack set on the fragment before its view is
                // created is sent as soon as the group conversation exists.
                if (giftPack != null) {
                    sendGiftPack(giftPack);
                }
                break;
		}
		// The cursor goes to the end of the restored draft.
		inputEditText.setSelection(inputEditText.getText().toString().length());

		((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel("chat", 0);
		Log.i("ChatFragmentMsg", "初始化未读消息");
		// All messages of the opened conversation are marked read on entry.
		if (conversation != null)
			conversation.markAllMessagesAsRead();

		messageListView.setAdapter(messageAdapter);
		messageListView.setOnScrollListener(new ListScrollListener());
		// The list starts at the newest message.
		int c = messageListView.getCount();
		// move list view to bottom
		if (c > 0)
			messageListView.setSelection(c - 1);
		// Any touch on the list hides the keyboard unless keepKeyboard is set, closes every bottom
		// panel and clears the shortcut selection. It returns false, so the list still scrolls and
		// its items still get clicks.
		messageListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
						// keepKeyboard lasts one gesture: it is cleared when the finger lifts or
						// the gesture is cancelled.
						keepKeyboard = false;
						break;
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					default:
						break;
				}
				return false;
			}
		});
		// register new message receiver
		newMessageReceiver = new NewMessageBroadcastReceiver();
		// Priority 10 places this receiver within the ordered broadcast, so it can abort
		// new-message broadcasts before lower-priority receivers see them.
		IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
		intentFilter.addAction("com.lanririo.guimi.action.NEW_REMOTE_MESSAGE_RECEIVE");
		intentFilter.addAction("com.lanririo.guimi.action.CHAT_STATUS_CHANGE");
		intentFilter.setPriority(10);
		getActivity().registerReceiver(newMessageReceiver, intentFilter);
		// A message id passed as "forward_msg_id" is forwarded into this chat at once; only text
		// messages are sent.
		String forwardId = getArguments().getString("forward_msg_id");
		if (forwardId != null) {
			forwardMessage(forwardId);
		}
		bottomText = (TextView) rootView.findViewById(R.id.fc_new_hide_message_tip);
		newMsgTipsLayout  = (RelativeLayout)rootView.findViewById(R.id.fc_new_hide_message_tip_layout);
		newMsgTipsLayout.setOnClickListener(this);
		// The tip starts inactive; onScroll decides whether to show it.
		hasNewMsgTip = false;

		navigationLayout = (RelativeLayout)rootView.findViewById(R.id.fc_progressbar_layout);
		emojiRecyclerView = (RecyclerView)rootView.findViewById(R.id.fc_emotion_navigation);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		emojiRecyclerView.setLayoutManager(linearLayoutManager);
		// Navigation entries of the emotion panel; once EmotionImgHanlder fills it, position 0 is
		// the built-in emoji page.
		emojiInfos = new ArrayList<>();
		// Created by the first ChatFragment that gets here; later instances reuse the same static
		// list.
		if (emojiList == null)
		    emojiList = new ArrayList<>();
		emojiNavigationAdapter= new EmojiNavigationAdapter(emojiInfos, getActivity(), this);
		emojiRecyclerView.setAdapter(emojiNavigationAdapter);
		Log.i("ChatFragmentMsg", "未读消息数量：" + unreadCount);
		// Uses the cached list when it has entries, otherwise fetches the packs.
		getEmotionImg();
		avatarView = (XAADraweeView)rootView.findViewById(R.id.fc_top_bg);
		// The background view is made as tall as the visible window frame.
		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)avatarView.getLayoutParams();
		params.height = rect.bottom - rect.top;
		avatarView.setHierarchy(FrescoUtils.createRoundedHierarchyWithRadius(avatarView.getContext(),0, R.drawable.shape_feeds_list_zan_bg));
		setTopBg();

		// Built last, after the chat type branch, because the entries depend on groupInfo and the
		// item width depends on the screen size.
		initShortCutFunction();
	}

    /**
     * Tools.checkCanStartCallWith decides whether the remote invite may start for this peer.
     */
    public void switchToYueTiao() {
        if (Tools.checkCanStartCallWith(getActivity(), userInfo.getAiaiNum())) {
            startYueTiao();
        }
    }

    /**
     * Chooses the background: first the one saved for this conversation, keyed by target id plus
     * own aiai number plus "chat_background", then the global one for this account. With neither,
     * the background view is hidden. The chosen path is copied to ChatActivity.currentBg.
     */
    void setTopBg() {// 设置顶部背景
        final AccountInfo aInfo = AccountHandler.getInstance().getLoginUser();
        ChatActivity activity = (ChatActivity) getActivity();
        String userKey = "";
        // 单聊 / 群聊

        if (chatType == 0) {
            userKey = userInfo.getAiaiNum() + aInfo.getAiaiNum() + "chat_background";
        }
        if (chatType == 2) {
            userKey = (groupInfo.hxGroupId) + aInfo.getAiaiNum() + "chat_background";
        }

        String bgPath = PrefUtils.getString(userKey, "");
        if (StringUtils.isNotEmpty(bgPath)) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageURI(Uri.parse(bgPath));
            activity.currentBg = bgPath;
        } else {
            String globalKey = "bg_globle" + aInfo.getAiaiNum() + "chat_background";
            String globalPath = PrefUtils.getString(globalKey, "");
            if (StringUtils.isNotEmpty(globalPath)) {
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageURI(Uri.parse(globalPath));
                activity.currentBg = globalPath;
            } else {
                avatarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the shared emojiList when it has entries; an empty list triggers a fetch whose
     * handler fills both lists.
     */
    private void getEmotionImg() {
        if (emojiList != null && emojiList.size() != 0) {
            emojiInfos.clear();
            emojiInfos.addAll(emojiList);
            emojiNavigationAdapter.notifyDataSetChanged();
        } else {
            giftProcessor.getFacePackList(new EmotionImgHanlder(getActivity()),
                    AccountHandler.getInstance().getAccessToken());
        }
    }

    /**
     * Confirm handler of the gift panel. It sends the gift to the server with a total of price
     * times count, so price 10 and 3 gifts give 30, and shows progress until SendGiftHandler
     * finishes. Without VIP permission nothing is sent and the dialog stays open.
     */
    class SendGiftListener implements SendGiftDialog.OnSendGiftListener {
        @Override
        public void onConfirmSend(Dialog dialog, Gift gift, int selectedCount, boolean anonymous) {
            if (certificationUtil.checkVipPermmision()) {
                giftProcessor.sendGiftToUser(new SendGiftHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(),
                        gift.giftId + "", selectedCount, gift.price * selectedCount,
                        userInfo.getAiaiNum(), anonymous);
                dialog.dismiss();
                progressDialog.show();
            }
        }

    }

    /**
     * Makes sure up to 20 messages are loaded. Example: 5 messages in memory and 100 in the
     * database load 15 more, all older than the first loaded message.
     */
    protected void onConversationInit() {
        conversation.markAllMessagesAsRead();
        List<EMMessage> allMessages = conversation.getAllMessages();
        int count = 0;
        if (allMessages != null) {
            count = allMessages.size();
        }

        // Loading stops at 20 even when the database holds more; older messages come in when the
        // list is scrolled to the top.
        if (count < conversation.getAllMsgCount() && count < 20) {
            // 获取更多messges，调用此方法的时候从db获取的messages
            // sdk会自动存入到此conversation中

            String msgId = null;
            if (allMessages != null && allMessages.size() > 0) {
                msgId = allMessages.get(0).getMsgId();
            }

            conversation.loadMoreMsgFromDB(msgId, 20 - count);
        }

    }

    /**
     * Voice call shortcut: refused when Tools rejects the peer or a video call is running;
     * otherwise, with VIP permission, CallInvitePresenter is asked for a priced call of type 1.
     */
    public void switchToVoiceCall() {
        if (Tools.checkCanStartVoiceCall(getActivity(), userInfo.getAiaiNum())) {
            if (VideoCallService.isVideoCall) {
                Toast.makeText(getActivity(), "您正在视频通话", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (certificationUtil.checkVipPermmision()) {
                    startCall(1);
                }
            }
        }
    }

    /**
     * Video call shortcut: the mirror of the voice call checks, then the camera permission flow,
     * which starts a call of type 2.
     */
    public void switchToVideoCall() {
        if (Tools.checkCanStartVideoCall(getActivity(), userInfo.getAiaiNum())) {
            if (VoiceCallService.isVoiceCall) {
                Toast.makeText(getActivity(), "您正在语音通话", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (certificationUtil.checkVipPermmision()) {
                    requestPermissionsBeforeVideoCall();
                }

            }
        }
    }

    /**
     * Sets callPending so the camera grant in onRequestPermissionsResult starts the video call
     * instead of the photo camera. An existing grant calls the result handler directly with a
     * faked grant; otherwise the system dialog is requested with code 260.
     */
    void requestPermissionsBeforeVideoCall() {
        callPending = true;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            onRequestPermissionsResult(260,
                    permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            // Runtime requests exist only from Android M; on older versions checkSelfPermission
            // normally reports the install-time grant, so the first branch runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        260);
            }
        }
    }

    /**
     * Records gift mode. With the keyboard up, only the keyboard is hidden, and the size callback
     * opens the gift panel once the container grows back.
     */
    void switchToGift() {
        inputMode = GIFT_MODE;
        if (!keyboardShown) {
            toggleGiftMode();
        } else {
            hideKeyboard();
        }
    }

    /**
     * Same pattern for emoji. hideKeyboard runs first, but keyboardShown still holds the last
     * measured state, so an open keyboard leads to the size callback opening the panel.
     */
    void switchToEmotion() {
        hideKeyboard();
        inputMode = EMOJI_MODE;
        if (!keyboardShown) {
            toggleEmojiMode();
        } else {
            hideKeyboard();
        }
    }

    /**
     * Opens the "more" grid with the same keyboard-first pattern.
     */
    void switchToMore() {
        inputMode = MORE_MODE;
        if (!keyboardShown) {
            toggleMoreMode();
        } else {
            hideKeyboard();
        }
    }

    /**
     * The presenter is created lazily and reused for later calls from this screen.
     */
    private void startCall(int callType) {
        if (callInvitePresenter == null) {
            callInvitePresenter = new CallInvitePresenter((BaseActivity) getActivity(), userInfo.getAiaiNum());
        }

        callInvitePresenter.requestCallWithPrice(callType, userInfo);
    }

    /**
     * Small video needs no active call and VIP permission. With all three permissions granted it
     * opens VideoRecorderActivity at once; otherwise it asks with request code 563.
     */
    void switchToSmallVideo() {//这里是启动小视频的代码
        if (!Utils.blockIfInCall() && certificationUtil.checkVipPermmision()) {
            exitFlag = true;
            groupActive = false;
            if(SystemPermissionUtils.hasPermissions(getActivity(),permissions)){
                onRequestPermissionsResult(563,permissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions,
                            563);
                }
            }
        }
    }
    /**
     * Camera shortcut: callPending is cleared so the camera grant opens the picture camera, and
     * groupActive is cleared so the picture is a normal image.
     */
    void switchToCamera() {//这里是启动照相机的代码
        if (!Utils.blockIfVideoCall() && isAbleSendPic() && certificationUtil.checkVipPermmision()) {
            callPending = false;
            groupActive = false;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                String permissions[] = {Manifest.permission.CAMERA};
                onRequestPermissionsResult(260,
                        permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            260);
                }
            }
        }
    }

    /**
     * Album shortcut: with storage permission, or after granting it under code 258,
     * selectPicFromLocal opens the picker with three choices because groupActive is false.
     */
    void switchToPhoto() {//这里是跳转相册的方法
        if (certificationUtil.checkVipPermmision() && isAbleSendPic()) {
            groupActive = false;
            exitFlag = false;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
                onRequestPermissionsResult(258,
                        permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            258);
                }
            }
        }
    }
    /**
     * Read-fire: marks the next picture as read-fire, then lets the user pick camera or album from
     * ChangeHeadImageDialog.
     */
    void switchToReadFire() {
        if (isAbleSendPic() && certificationUtil.checkVipPermmision()) {
            groupActive = true;
            exitFlag = false;
            showChangeHeaderDialog(false);
        }
    }

    /**
     * 初始化表情
     */
    private void initEmojiView() {
        // Built-in emoji names ee_0 to ee_83.
        emojiResList = getEmojiRes(84);

        // Only whole pages of 20 are built: 84 / 20 gives 4 pages, each followed by a delete key.
        int pageSize = emojiResList.size() / 20;
        List<View> newEmojiViews = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            View view = getEmojiGridChildView(i);
            newEmojiViews.add(view);
        }
        // Position 0 of the page cache is the built-in emoji set.
        emojiPageCache.append(0, newEmojiViews);
        currentEmojiViews.clear();
        currentEmojiViews.addAll(newEmojiViews);
        // The fake first and last views are fresh copies of the first and last pages, and looping
        // is off.
        emojiPagerAdapter = new EmojiPagerAdapter(currentEmojiViews, getEmojiGridChildView(0),
                getEmojiGridChildView(currentEmojiViews.size() - 1));
        emojiPagerAdapter.setLoop(false);
        emojiPager.setAdapter(emojiPagerAdapter);
        emojiIndicator.setupCount(emojiPagerAdapter.getPageSize());
        emojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                emojiIndicator.updatePosition(position);
            }
        });
    }

    private void initPhraseData() {
        // Custom phrases are stored as one preference string joined with ";;;;"; when none are
        // stored, only the built-in ones are added.
        String str = PrefUtils.getString("custom_phrase", "");

        if (StringUtils.isNotEmpty(str)) {
            String[] ss = str.split(";;;;");
            for (int i = 0; i < ss.length; i++) {
                phraseList.add(ss[i]);
            }
        }
        for (int i = 0; i < chatPhraseArrayIds.length; i++) {
            String[] ss = getResources().getStringArray(chatPhraseArrayIds[i]);
            for (int j = 0; j < ss.length; j++) {
                phraseList.add(ss[j]);
            }
        }
    }

    /**
     * The indicator count equals the number of phrase pages, four phrases per page.
     */
    private void initPhraseView() {
        initPhraseData();
        phrasePagerAdapter adapter = new phrasePagerAdapter();
        phraseViewPager.setAdapter(adapter);
        phraseIndicator.setupCount(adapter.getPageSize());
        phraseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                phraseIndicator.updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refreshes the peer from the server. copyTo writes into the existing userInfo object, so the
     * adapter holding that object shows the new data after notifyDataSetChanged; the title bar and
     * user cache get the new object.
     */
    private void requestChatUserInfo() {
        UserProcessor userProcessor = new UserProcessor(getActivity());
        userProcessor.getUserInfo(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("ret") == 0) {
                        JSONObject resultObj = response.getJSONObject("result");
                        Userinfo updateUser = new Userinfo();
                        UserDao.fillUserFull(resultObj, updateUser);
                        updateUser.copyTo(userInfo);
                        messageAdapter.notifyDataSetChanged(); // 更新了数据就必须更新界面
                        ((ChatActivity) getActivity()).iniTitleBar(updateUser);

                        // update loaded user info
                        UserLoader.getInstance().putUser(updateUser.getAiaiNum(), updateUser);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }, AccountHandler.getInstance().getAccessToken(), userInfo.getAiaiNum());

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_container:
                // Clicking the input marks text mode and inputFocused, so the keyboard that comes
                // up makes the size callback hide the panels.
                inputMode = TEXT_MODE;
                messageListView.setSelection(messageListView.getCount() - 1);
                inputFocused = true;
                break;
            case R.id.btn_mode_text:
                toggleTextMode();
                break;
            case R.id.btn_mode_voice:
                // Voice mode needs RECORD_AUDIO; an existing grant calls the result handler
                // directly, which switches to voice mode under code 259.
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    String permissions[] = {android.Manifest.permission.RECORD_AUDIO};
                    onRequestPermissionsResult(259, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 259);
                    }
                }
                break;
            //新消息提示按钮.
            case R.id.fc_new_hide_message_tip_layout:
                // Clicking the unread tip slides it away and scrolls to the first unread message.
                hideNewMsgTipsTv();
                hasNewMsgTip = false;
                if (newMsgPosition >= 0) {
                    messageListView.smoothScrollToPosition(newMsgPosition);
                }
                break;
            //发送按钮.
            case R.id.btn_send:
                // certificationUtil is created on demand if missing; the text is sent only with
                // VIP permission, and the box is cleared only in that case.
                if (certificationUtil == null) {
                    certificationUtil = new SmCertificationUtil(getContext());
                }
                if (certificationUtil.checkVipPermmision()) {
                    sendText(inputEditText.getText().toString());
                    inputEditText.setText("");
                }
                break;

            // Opens the global message list from the title bar.
            case R.id.lgm_tv_msg://全局消息
                MTACountUtil.trackGlobalMsgClick(getActivity());
                Intent intent = new Intent(getActivity(), GlobalMsgActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.fc_emotion_add:
                intent = new Intent(getActivity(), EmojiAddActivity.class);
                getActivity().startActivity(intent);
                break;

        }
    }

    /**
     * Reads the gift list from AccountHandler and builds or refreshes the gift pager and its group
     * navigation. The adapters are created once and only notified on later calls, such as after
     * GiftHandler stores a new list.
     */
    private void initGiftView() {
        if (chatType == 0) {
            giftList = AccountHandler.getInstance().getGiftList();

            if (giftPagerAdapter != null) {
                giftPagerAdapter.notifyDataSetChanged();
            }

            if (giftPagerAdapter == null) {
                giftPagerAdapter = new GiftPagerAdapter(getActivity());
                giftPager.setAdapter(giftPagerAdapter);
                giftPagerAdapter.setGiftListener(new SendGiftListener());
                // When the pager adapter finishes measuring gift layouts, the pager's top margin
                // is computed again.
                giftPagerAdapter.setOnAfterCalculateGiftLayoutListener(new GiftPagerAdapter.OnAfterCalculateGiftLayoutListener() {
                    @Override
                    public void onAfterCalculateGiftLayoutParams() {
                        resetGiftLayouParams();
                    }
                });
                giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        onGiftNavigationPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

            if (giftList != null && !giftList.isEmpty()) {
                progressLayout.onHide();
                // The indicator first shows the page count of the first gift group.
                giftIndicator.setupCount(giftPagerAdapter.getGiftTypeModelList().get(0).pageAmount);
            }

            if (giftNavigationAdapter == null) {
                giftNavigationAdapter = new ChatPageGiftNavigationAdapter(giftPagerAdapter.getGiftTypeModelList(), getActivity());
                giftNavigationAdapter.setOnItemClickListener(new ChatPageGiftNavigationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        List<GiftTypeModel> list = giftPagerAdapter.getGiftTypeModelList();
                        // Tapping a group jumps to that group's first page in the shared pager.
                        giftPager.setCurrentItem(list.get(pos).startPage);
                    }
                });
                LinearLayoutManager layout = new LinearLayoutManager(getActivity());
                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                giftNavRecyclerView.setLayoutManager(layout);
                giftNavRecyclerView.setAdapter(giftNavigationAdapter);
            } else {
                giftNavigationAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Maps a global pager page to its gift group by summing pageAmount. With groups of 2 and 3
     * pages, page 3 is past the first 2 and inside the second (sum 5), so group 1 is selected and
     * the indicator shows its page 3 - (5 - 3) = 1.
     */
    void onGiftNavigationPageSelected(int position) {
        int selpos = giftNavigationAdapter.getSelectPostion();
        //负责管理最上面的礼物种类导航部分.
        LogUtils.info("ss", "refresh gift mGiftViewPager.getChildCount()=" + giftPager.getChildCount());
        List<GiftTypeModel> list = giftPagerAdapter.getGiftTypeModelList();
        int itemPage = 0;
        for (int i = 0; i < list.size(); i++) {
            int amount = list.get(i).pageAmount;
            itemPage += amount;
            if (position < itemPage) {
                // Saved for the countdown task, which redraws only while the selected group type
                // is 2.
                currentGiftPage = position;
                //select gift type
                currentGiftGroupType = list.get(i).giftGroupType;
                // The navigation bar is moved only when the group changed.
                if (selpos != i) {
                    giftNavigationAdapter.selectPosition(i);
                    giftNavRecyclerView.scrollToPosition(i);
                }
                giftIndicator.setupCount(list.get(i).pageAmount);
                giftIndicator.updatePosition(position - (itemPage - amount));
                break;
            }
        }
    }

    boolean flagS;

    /**
     * Opens GiftPackSendActivity with the target id, type and member count; its result under
     * request code 28 is sent as a gift pack message in onActivityResult. Without a previous
     * Hyphenate login only a toast is shown.
     */
    void switchToGroupGiftPackage() {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            Toast.makeText(getActivity(), R.string.chat_system_not_read, Toast.LENGTH_SHORT).show();
        } else {
            int memberCount = 0;
            Intent intent = new Intent(getActivity(), GiftPackSendActivity.class);
            // Room id for chat rooms, server group id otherwise.
            intent.putExtra("id", chatType == 1 ? chatRoomInfo.roomId : groupInfo.groupId);
            if (chatType == 2) {
                EMClient.getInstance().groupManager().getGroup(groupInfo.hxGroupId);
                intent.putExtra("type", 2);
                intent.putExtra("number", groupInfo.currentNumber);
                intent.putExtra(GiftPackSendActivity.hxIdExtraKey, groupInfo.hxGroupId);
                intent.putExtra(GiftPackSendActivity.groupIdExtraKey, groupInfo.groupId);
                intent.putExtra(GiftPackSendActivity.memberCountExtraKey, groupInfo.currentNumber);
            } else if (chatType == 1) {
                EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(chatRoomInfo.roomId);
                intent.putExtra("type", 1);
                if (chatRoom != null) {
                    // The room's member list size is added only when the SDK knows the room;
                    // otherwise no number extra is sent.
                    memberCount = chatRoom.getMemberList().size();
                    intent.putExtra("number", memberCount);
                }
            }
            startActivityForResult(intent, 28);
        }
    }

    /**
     * Requests a group red packet while the group has sends left; FlexibleLuckyMoneyHandler sends
     * the message and lowers the count. A showing progress dialog blocks a second request.
     */
    void switchToGroupRedPackage() {
        if (groupInfo == null) {
            return;
        }
        if (groupInfo.flexibleSchemeSendNum > 0) {
            if (!progressDialog.isShowing()) {
                giftProcessor.sendGroupRedPacket(new FlexibleLuckyMoneyHandler(), AccountHandler.getInstance().getAccessToken(), groupInfo.groupId);
            }
        }
    }
    boolean statusFlag;

    private long delayMillis = 600000;


    /**
     * Click handler of the "more" grid. Private chats act on the icon at the position; groups act
     * on sceneType, set by the last shortcut tap: 7 means red packets, 12 means games.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        chatType = getArguments().getInt(chatTypeKey);
        switch (chatType) {
            case 0:// 单聊

                // Icons are compared instead of positions, so the order of shortCutIcons decides
                // what each cell does.
                if (shortCutIcons[position] == R.drawable.ic_remote_normal) {//约跳
                    switchToYueTiao();
                } else if (shortCutIcons[position] == R.drawable.bg_chat_readed_fire) {// 阅后即焚
                    switchToReadFire();
                }
                break;
            case 2:// 多人聊天
                if (sceneType == 7) {
                    if (flexibleGroupIcons[position] == R.drawable.group_flexible_img) {
                        switchToGroupRedPackage();
                    }
                } else if(sceneType == 12){
                    GameLobbyInfo.ResultBean.GameListBean bean = gameList.get(position);
                    if(bean != null){
                        // Native games of category "dinting" open the game hall when the profile
                        // is complete and no call blocks it; other native categories do nothing;
                        // non-native games open GameActivity with the share flag and their
                        // category.
                        if(bean.getAgreement().equals("native")){
                            if ("dinting".equals(bean.getGame_category())) {
                                if (!AccountHandler.getInstance().isInfoComplete()) {
                                    AccountHandler.getInstance().checkInfoComplete(getContext());
                                } else {
                                    if(!Utils.blockIfInCall()){
                                        Intent intent = new Intent(getActivity(), GameHallActivity.class);
                                        getActivity().startActivity(intent);
                                    }

                                }
                            }

                        }else{
                            Intent intent = new Intent(getActivity(), GameActivity.class);
                            intent.putExtra("is_game_share",true);
                            intent.putExtra("game_category",bean.getGame_category());
                            startActivity(intent);
                        }
                    }

                }
                break;
        }
    }
    public void startYueTiao(){
        String warning = Tools.getInviteHint(getActivity(),userInfo);
        // A non-empty warning from Tools.getInviteHint blocks the invite, and the warning text is shown
        // instead.
        if(!StringUtils.isNotEmpty(warning)){
            // A fan gets order type 0 and radar type 1. If Tools.isInCallWith accepts the peer's number, it
            // gets order type 0 and radar type 0. Anyone else must confirm a paid invite first,
            // which uses order type 1.
            if(checkUserIsMyfans()){//正常发起约跳
                goToYueTiaoInvitePage(0,1);
            }else if(Tools.isInCallWith(userInfo.getAiaiNum())){
                goToYueTiaoInvitePage(0,0);
            } else{
                ComDialog dialog = new ComDialog(getActivity(),getString(R.string.dialog_tips),"\u5bf9\u65b9\u4e0d\u662f\u60a8\u7684\u7c89\u4e1d\uff0c\u5982\u8981\u5411\u5bf9\u65b9\u53d1\u8d77\u7ea6\u8df3\uff0c\u9700\u8981\u6536\u53d6\u4e00\u5b9a\u8d39\u7528\u7ed9\u5bf9\u65b9",Gravity.NO_GRAVITY,true);
                dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        goToYueTiaoInvitePage(1, 1);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dialog.show();
            }
        }else{
            new ComDialog(getActivity(),"无法发起远程",warning,Gravity.NO_GRAVITY,false).show();
        }


    }
    /**
     * Opens RemoteAuthActivity with the peer. Gender 0 sends the invite action and any other
     * gender the apply action. radarMode is the inverse of radarType: arguments (0,1) give order 0
     * and radarMode 0, while (0,0) give radarMode 1.
     */
    void goToYueTiaoInvitePage( int orderType , int radarType){
        AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
        Intent intent = new Intent(getActivity(), RemoteAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserInfo", userInfo);
        if(loginUser.getGender() == 0){
            bundle.putString("action", Packet.Action.invite.name());
        }else{
            bundle.putString("action", Packet.Action.apply.name());
        }
        bundle.putInt("radarMode",radarType==0?1:0);
        bundle.putInt("order_type",orderType);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Called once every permission for request code 563 has been granted.
     */
    void startVideo() {
        Intent intent = new Intent(getActivity(), VideoRecorderActivity.class);
        getActivity().startActivity(intent);
    }
    /**
     * Bottom sheet for read-fire pictures: the camera goes through updatePicFromCamera and the
     * album through the storage permission flow (code 258). The delete option does nothing here.
     */
    private void showChangeHeaderDialog(boolean isDeletePic) {
        changeHeadDialog = new ChangeHeadImageDialog(getActivity(), isDeletePic);
        changeHeadDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {

            @Override
            public void onDelete() {
            }

            @Override
            public void onCamera() {
                // A running video call blocks the camera, and the dialog then stays open.
                if (!Utils.blockIfVideoCall()) {
                    callPending = false;
                    updatePicFromCamera();
                    changeHeadDialog.dismiss();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onAlbum() {
                if (ActivityCompat
                        .checkSelfPermission(
                                getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsResult(258,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},new int[]{PackageManager.PERMISSION_GRANTED});
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            258);
                }

                // The album choice closes the dialog whether or not permission had already been
                // granted.
                changeHeadDialog.dismiss();
            }
        });
        Window window = changeHeadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画
        changeHeadDialog.show();
    }

    /**
     * Prepares photoUri and continues with the camera permission flow, which, with callPending
     * cleared, ends in selectPicFromCamera.
     */
    @SuppressLint("NewApi")
    private void updatePicFromCamera() {
        photoUri = getTempPicUri();
        if(photoUri == null){
            Toast.makeText(getActivity(), getString(R.string.create_photo_cache_file_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (ActivityCompat
                .checkSelfPermission(
                        getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsResult( 260,new String[]{Manifest.permission.CAMERA},new int[]{PackageManager.PERMISSION_GRANTED});
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    260 );
        }

    }

    /**
     * Creates an empty "<millis>.jpg" file in the cache directory and returns its URI, or null
     * when the file cannot be created.
     */
    private Uri getTempPicUri() {
        File dir = FileUtils.getCacheDirectory(getActivity(),true);
        Long timestamp = System.currentTimeMillis();
        File file = new File(dir ,timestamp+ ".jpg");
        try {
            if(!file.exists()){
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
    /**
     * Handles real permission results and direct calls from the switch methods that fake a grant.
     * 563 needs every permission. Otherwise each matching permission decides by request code:
     * storage with 258 opens the picker, audio with 259 enters voice mode, and camera with 260
     * starts the video call or the photo camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 563){
            if(SystemPermissionUtils.isAllGranted(grantResults)){
                startVideo();
            }else {
                Toast.makeText(getActivity(), "请在设置中存储权限,相机权限，录音权限",Toast.LENGTH_SHORT).show();

            }
            return;
        }

        // The loop ends at the storage entry; audio and camera entries let it continue, so a
        // combined request acts on each of them.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 258) {
                        selectPicFromLocal();
                    }
                } else {
                    Toast.makeText(getActivity(), "请在设置中开启存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 259) {
                        toggleVoiceMode();
                    }
                } else {
                    Toast.makeText(getActivity(), "请在设置中开启录音权限", Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 260) {
                        if (callPending) {
                            startCall(2);
                        } else {
                            selectPicFromCamera();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "请在设置中开相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the text box and the voice button and hides the record button and the "more"
     * container; the keyboard itself is not shown here.
     */
    private void toggleTextMode() {

        if (shortCutAdapter != null) {
            shortCutAdapter.clearSelectedState();
        }
        leftButton.setVisibility(View.GONE);

        middleButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        voiceButton.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);


    }

    /**
     * Voice mode: inputMode 2 has no case in the size callback, so closing the keyboard opens no
     * panel. All panels are hidden and the hold-to-talk button replaces the text box.
     */
    private void toggleVoiceMode() {
        inputMode = 2;
        hideKeyboard();


        middleButton.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);


    }

    /**
     * Emoji panel inside the shared "more" container, with the text box kept visible and focused.
     */
    private void toggleEmojiMode() {


        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        moreView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.VISIBLE);

        inputEditText.requestFocus();


    }

    /**
     * Gift panel: giftContainer is shown inside the "more" container, and the other panels are
     * hidden.
     */
    private void toggleGiftMode() {

        moreView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        giftContainer.setVisibility(View.VISIBLE);
    }

    private void togglePhraseMode() {
        moreView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.VISIBLE);
    }

    /**
     * 显示图标面板
     */
    private void toggleMoreMode() {
        moreView.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        giftContainer.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }


    /**
     * 获取消息类型
     */
    private EMMessage.ChatType getHXChatType() {
        // Unknown chat types fall back to a one-to-one message.
        switch (chatType) {
            case 1://聊天室
                return EMMessage.ChatType.ChatRoom;
            case 0://单聊
                return EMMessage.ChatType.Chat;
            case 2:// 多人聊天
                return EMMessage.ChatType.GroupChat;
        }
        return EMMessage.ChatType.Chat;
    }

    /**
     * Receiver id matching getHXChatType: room id, the peer's Hyphenate name, or the group's
     * Hyphenate id.
     */
    private String getHXReceipt() {
        switch (chatType) {
            case 1://聊天室
                return  chatRoomInfo.roomId;
            case 0://单聊
                return chatTarget;
            case 2:// 多人聊天
                return groupInfo.hxGroupId;
        }
        return chatTarget;
    }


    /**
     * send message
     */
    private void sendText(String content) {
        // Null and empty input become "", and trimming can also leave nothing; such text sends
        // nothing.
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
        } else {
            content = "";
        }
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            addExtraMsg(message);
            message.setChatType(getHXChatType());
            message.addBody(new EMTextMessageBody(content));

            // 设置要发给谁,用户username或者群聊groupid
            message.setTo(getHXReceipt());
            // Only group texts get mention attributes.
            if (chatType == 2) {
                addDesignationAttribute(message);
            }

            addMessageToConversation(conversation,message);
            LogUtils.info("ChatFragment","chatFragment message size:"+conversation.getAllMsgCount());
            // The list refreshes at once and jumps to the new last row; the send result arrives
            // later through the status callback.
            messageAdapter.refresh();
            messageListView.setSelection(messageAdapter.getCount() - 1);
            // In rooms, sending can also refresh the user's activity state.
            refreshUserActivateState();
        }
    }
    /**
     * 设置群聊艾特消息的属性
     * @param message
     */
    private void addDesignationAttribute(EMMessage message){
        // designateAll wins over individual mentions and is cleared after one message; atUserMap
        // is left as it is in that case.
        if(designateAll){
            message.setAttribute("is_group_designation", true);// 是指定群成员
            message.setAttribute("is_designation_all",true);
            designateAll = false;
        }else{
            // Individual mentions: every value in atUserMap goes into a JSON array, then both
            // mention maps are cleared so the next message starts fresh.
            if(atUserMap.size()>0){//群聊中艾特某人发送的信息
                message.setAttribute("is_group_designation", true);
                JSONArray nameArray = new JSONArray();
                Iterator iterator = atUserMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry memEntry = (Map.Entry) iterator.next();
                    nameArray.put(memEntry.getValue());
                }
                message.setAttribute("group_designation_name", nameArray);
                atUserMap.clear();
                atPositions.clear();
            }
        }
    }

    /**
     * 发礼物 文字
     */
    private void sendGiftText(JSONObject jsonObject) {
        // Builds the local gift notice after a successful gift purchase, using the server's
        // result. The body is fixed text, and the gift details travel in attributes with type 2.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        try {
            String from = jsonObject.optString("from_nick_name");
            String to = jsonObject.optString("to_nick_name");
            String sum = jsonObject.optString("count");
            String giftname = jsonObject.optString("gift_name");
            String contentStr = "[礼物]您的版本暂不支持查看礼物消息，请升级到最新版本后查看。";
            message.addBody(new EMTextMessageBody(contentStr));
            message.setAttribute("type", 2);

        /*自定义消息*/
            message.setAttribute("from", from);
            message.setAttribute("to", to);
            message.setAttribute("count", sum);
            // The template's placeholders match the "from", "to", "obj" and "count" attributes set
            // here.
            message.setAttribute("template", "{from}给{to}赠送了 {obj}×{count}");
            message.setAttribute("obj", giftname);
            message.setAttribute("gift_id", jsonObject.optInt("gift_id"));
            message.setAttribute("gift_pic", jsonObject.optString("gift_pic"));
            message.setAttribute("gift_cat_type", jsonObject.optString("gift_cat_type"));
            message.setAttribute("svga_url", jsonObject.optString("svga_url"));
            // Gift notices exist only for one-to-one chats, so the receiver and conversation come
            // from chatTarget directly.
            message.setTo(chatTarget);
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatTarget);
            addMessageToConversation(conversation,message);
            messageAdapter.refresh();
            messageListView.setSelection(messageListView.getCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送高级表情消息
     *
     * @param info
     */
    private void sendBigImgMessage(final EmojiSingleInfo info) {
        // Sends a big emotion (type 5). The use is reported to the server first; then the message
        // carries the dynamic image, and dice emotions also carry a random face and the static
        // image.
        if(certificationUtil == null){
            certificationUtil = new SmCertificationUtil(getContext());
        }
        if(certificationUtil.checkVipPermmision()){
            giftProcessor.recordFacePackUse(new RecordUseEmotionHandler(getActivity()), AccountHandler.getInstance().getAccessToken(),
                    info.facePackId, info.imgId);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            addExtraMsg(message);
            message.setChatType(getHXChatType());
            String contentStr = "[表情]您的版本暂不支持查看表情消息，请升级到最新版本后查看。";
            message.addBody(new EMTextMessageBody(contentStr));
            try {
                message.setAttribute("type", 5);
                message.setAttribute("big_img_url", info.dynamicPic);
                message.setAttribute("is_dice", info.isDiceEmotion);
                if(info.isDiceEmotion){
                    int size = info.listPic.size();
                    // Tools.randomInt(10) is reduced modulo the number of dice pictures, and Math.abs
                    // keeps the index non-negative. For example, with 6 pictures a value of -13
                    // gives |-13 % 6| = 1. An empty listPic would make this divide by zero, and
                    // that exception is swallowed by the catch below.
                    int random = Math.abs(Tools.randomInt(10) % size);
                    message.setAttribute("dice_show",info.listPic.get(random));
                    message.setAttribute("big_img_url_s", info.staticPic);
                }else{
                    message.setAttribute("big_img_url_s", info.staticPic);
                }
                message.setTo(getHXReceipt());
                addMessageToConversation(conversation,message);
            } catch (Exception e) {

            }
            // Errors while building the message are swallowed; the list is refreshed either way.
            messageAdapter.refresh();
            messageListView.setSelection(messageListView.getCount() - 1);
        }


    }
    /**
     * Red packet message (type 6) for groups, built from the server's scheme info. redId must be a
     * decimal number, since Integer.valueOf throws otherwise, and the caller's catch then shows an
     * error toast.
     */
    public void sendFlexibleLuckyMoney( FlexibleSchemeInfo flexibleSchemeInfo){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        addExtraMsg(message);
        message.setChatType(getHXChatType());
        String contentStr = "[红包]您的版本暂不支持查看红包消息，请升级到最新版本后查看。";
        message.addBody(new EMTextMessageBody(contentStr));
        message.setAttribute("type", 6);
        message.setAttribute("gift_pack_desc", flexibleSchemeInfo.content);
        message.setAttribute("gift_pack_id", Integer.valueOf(flexibleSchemeInfo.redId).intValue());
        message.setTo(getHXReceipt());
        addMessageToConversation(conversation,message);
        messageAdapter.refresh();
        messageListView.setSelection(messageListView.getCount() - 1);
    }
    /**
     * Gift pack message (type 3). Packs of gift group type 4 also start their SVGA animation on
     * the sender's screen.
     */
    public void sendGiftPack(GiftPack giftPack){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        addExtraMsg(message);
        message.setChatType(getHXChatType());
        String contentStr = "[礼包]您的版本暂不支持查看礼物消息，请升级到最新版本后查看。";
        message.addBody(new EMTextMessageBody(contentStr));
        message.setAttribute("type", 3);
        message.setAttribute("gift_pack_id",giftPack.id);
        message.setAttribute("gift_pack_desc", giftPack.desc);
        message.setTo(getHXReceipt());
        message.setAttribute("gift_cat_type", giftPack.giftGroupType);
        message.setAttribute("svga_url", giftPack.svgaUrl);
        if(giftPack.giftGroupType == 4){
            //特殊的直接播放动画
            Gift gift = new Gift();
            gift.giftGroupType = giftPack.giftGroupType;
            gift.svgaUrl = giftPack.svgaUrl;
            playSvgaAnimation(gift);
        }
        addMessageToConversation(conversation,message);
        messageAdapter.refresh();
        messageListView.setSelection(messageListView.getCount() - 1);
        refreshUserActivateState();
    }



    /**
     * Reports a big emotion use; only the base handler behaviour is used.
     */
    static class RecordUseEmotionHandler extends NativeJsonHttpResponseHandler {

        public RecordUseEmotionHandler(Context context) {
            super(context);
        }

    }
    private BroadcastReceiver clearReceiver;
    private int countdownSeconds;

    /**
     * Adds the basic sender attributes and sends the message through the chat manager. Status
     * changes go to messageAdapter.sendCallback whenever the adapter exists; a null message is
     * ignored.
     */
    private void addMessageToConversation(EMConversation conversation, EMMessage message) {
        if (message != null) {
            addBasicAttribute(message);
            message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (messageAdapter != null) {
                        messageAdapter.sendCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (messageAdapter != null) {
                        messageAdapter.sendCallback.onError(i, s);
                    }

                }

                @Override
                public void onProgress(int i, String s) {
                    if (messageAdapter != null) {
                        messageAdapter.sendCallback.onProgress(i, s);
                    }

                }
            });
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    /**
     * Attributes added to every message passing through addMessageToConversation: VIP state,
     * gender and bubble color.
     */
    private void addBasicAttribute(EMMessage message) {
        message.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
        message.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        // Bubble color is 1 when bit 8192 is set in the VIP permission flags, else 0.
        message.setAttribute("bubble_color", PermissionUtil.hasFlag(8192, AccountHandler.getInstance().getLoginUser().getVipPermission()) ? 1 : 0);
    }

    /**
     * 发送语音
     */
    private void sendVoice(String filePath, String fileName, int length, boolean isResend) {
        // Voice messages need VIP permission and an existing recording file; otherwise nothing is
        // sent.
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(getActivity());
        }
        if (certificationUtil.checkVipPermmision()) {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    //创建语音消息
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                    addExtraMsg(message);
                    message.setChatType(getHXChatType());
                    message.setTo(getHXReceipt());
                    EMVoiceMessageBody body = new EMVoiceMessageBody(new File(filePath), length);
                    message.addBody(body);
                    //发送消息
                    addMessageToConversation(conversation, message);
                    messageAdapter.refresh();
                    messageListView.setSelection(messageListView.getCount() - 1);
                    refreshUserActivateState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The voice event is counted even when building the message threw, as long as the
                // file existed.
                StatService.trackCustomEvent(getActivity(), "messageSend", "voice");
            }
        }

    }

    /**
     * 发送视频消息
     */
    private void sendVideo(final String filePath, final String thumbPath, final int length, final long fileSize, int videoWidth, int videoHeight) {
        // Video message with width and height attributes taken from the thumbnail, then sent like
        // the other media.
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        addExtraMsg(message);
        message.setChatType(getHXChatType());
        message.setAttribute("video_width", videoWidth);
        message.setAttribute("video_height", videoHeight);
        message.setTo(getHXReceipt());
        EMVideoMessageBody body = new EMVideoMessageBody(filePath, thumbPath, length, fileSize);
        message.addBody(body);
        addMessageToConversation(conversation, message);
        messageAdapter.refresh();
        messageListView.setSelection(messageListView.getCount() - 1);
        refreshUserActivateState();
    }

    /**
     * Resends a stored message: its status is reset to CREATE and it is sent again without new
     * attributes, then the list moves to the given position.
     */
    public void resendMessage(String msgId, int position) {
        EMMessage message = conversation.getMessage(msgId, true);
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageAdapter.refresh();
        messageListView.setSelection(position);
    }

    /**
     * Shows a short error hint over the record area, which hides itself after 800 ms.
     */
    void showRecordingHint(String text) {
        cancelView.setVisibility(View.VISIBLE);
        recordingHintText.setText(text);
        micImage.setImageResource(R.drawable.chatting_hint_wrong);
        recordingHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
        cancelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelView.setVisibility(View.INVISIBLE);
            }
        }, 800);
    }

    /**
     * Switches the emotion pager to the pack at position. The position is stored in
     * countdownSeconds, which big emotion clicks read back for the permission check. Pages are
     * built once per pack and cached.
     */
    public void updateEmotionView(int position) {
        this.countdownSeconds = position;
        Log.i("currentEmotionSelected", "\u5f53\u524d\u7684\u8868\u60c5\u9009\u62e9\u4e3a\uff1a" + this.countdownSeconds);
        List<EmojiSingleInfo> emojiInfoList = emojiInfos.get(position).emojiInfoList;
        List<View> pages;
        if (emojiPageCache.get(position) == null) {
            pages = new ArrayList<>();
            // big emotions show 8 per page, small ones 21 per page
            if (emojiInfos.get(position).facePackTemp == 0) {
                // Big packs (facePackTemp 0) hold 8 per page, rounded up: 17 emotions give 2 full
                // pages plus 1 partial, so 3 pages.
                int pageCount = emojiInfoList.size() % 8 == 0 ? emojiInfoList.size() / 8 : emojiInfoList.size() / 8 + 1;
                for (int page = 0; page < pageCount; page++) {
                    pages.add(getBigEmotionGridChildView(page, emojiInfoList));
                }
            } else {
                // Small packs hold 21 per page, 7 columns by 3 rows.
                int pageCount = emojiInfoList.size() % 21 == 0 ? emojiInfoList.size() / 21 : emojiInfoList.size() / 21 + 1;
                for (int page = 0; page < pageCount; page++) {
                    pages.add(getSmallEmotionGridChildView(page, emojiInfoList));
                }
            }
            emojiPageCache.append(position, pages);
        } else {
            pages = emojiPageCache.get(position);
        }
        currentEmojiViews.clear();
        currentEmojiViews.addAll(pages);
        // Position 0 is the built-in emoji set, so its fake pages come from the emoji grid
        // builder.
        if (position == 0) {
            emojiPagerAdapter.setmFirstFakeView(getEmojiGridChildView(0));
            emojiPagerAdapter.setmLastFakeView(getEmojiGridChildView(emojiPageCache.get(position).size() - 1));
            emojiPagerAdapter.setLoop(false);
        } else if (pages.size() > 1) {
            emojiPagerAdapter.setmFirstFakeView(getBigEmotionGridChildView(0, emojiInfoList));
            emojiPagerAdapter.setmLastFakeView(getBigEmotionGridChildView(0, emojiInfoList));
            emojiPagerAdapter.setLoop(false);
        } else {
            emojiPagerAdapter.setLoop(false);
        }
        emojiPagerAdapter.notifyDataSetChanged();
        emojiIndicator.setupCount(emojiPagerAdapter.getPageSize());
        // Every pack opens at its first page.
        emojiPager.setCurrentItem(0);
    }

    /**
     * One page of a small pack: up to 21 items starting at page * 21. Example: with 30 items, page
     * 1 covers items 21 to 29.
     */
    public View getSmallEmotionGridChildView(int page, List<EmojiSingleInfo> emojiList) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        gridView.setNumColumns(7);
        gridView.setVerticalSpacing(Tools.dpToPx(getActivity(), 10.0F));
        List<EmojiSingleInfo> pageList = new ArrayList<>();
        int start = page * 21;
        if (emojiList.size() - start < 21) {
            pageList.addAll(emojiList.subList(start, emojiList.size()));
        } else {
            pageList.addAll(emojiList.subList(start, start + 21));
        }
        gridView.setAdapter(new SmallEmotionAdapter(getActivity(), pageList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                EmojiSingleInfo itemAtPosition = (EmojiSingleInfo) parent.getItemAtPosition(itemPosition);
                inputEditText.requestFocus();
                // Inserts a "[#emoji_<imgId>||]" tag that is shown as the pack's static picture.
                SmileUtils.getSmallEmojiText(getActivity(), "[#emoji_" + itemAtPosition.imgId + "||]",
                        inputEditText, itemAtPosition.staticPic);
            }
        });
        return view;
    }

    /**
     * One page of a big pack: up to 8 items from page * 8 in four columns; tapping one sends it at
     * once.
     */
    private View getBigEmotionGridChildView(int page, List<EmojiSingleInfo> emojiList) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(Tools.dpToPx(getActivity(), 10.0F));
        List<EmojiSingleInfo> pageList = new ArrayList<>();
        int start = page * 8;
        if (emojiList.size() - start < 8) {
            pageList.addAll(emojiList.subList(start, emojiList.size()));
        } else {
            pageList.addAll(emojiList.subList(start, start + 8));
        }
        gridView.setAdapter(new BigEmotionAdapter(getActivity(), pageList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                // In groups, every branch sends the emotion, whatever the member type or the pack
                // permission.
                if (chatType == 2) {
                    if (groupInfo.memberType != 2 && groupInfo.memberType != 3) {
                        if (emojiInfos.get(countdownSeconds).isPermission == 1) {
                            sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                        } else {
                            sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                        }
                    } else {
                        sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                    }
                } else if (chatType == 0) {
                    // In private chats a pack whose isPermission is not 1 offers the buy center
                    // instead; chat rooms send nothing from here.
                    if (emojiInfos.get(countdownSeconds).isPermission == 1) {
                        sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                    } else {
                        // no permission for this pack: offer to buy it
                        ComDialog dialog = new ComDialog(getActivity(), "\u8868\u60c5\u5305",
                                "\u65e0\u6743\u9650\u53d1\u9001\u6b64\u8868\u60c5\u5305", 0,
                                getString(R.string.dialog_cancel), "\u8d2d\u4e70", true);
                        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onConfirmClick() {
                                try {
                                    getActivity().startActivity(new Intent(getActivity(), BuyCenterActivity.class));
                                } catch (Exception e) {
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * One page of built-in emoji: up to 20 names from page * 20 plus a trailing delete key. A
     * tapped name is looked up by reflection as a static field of SmileUtils, and its text is
     * appended as an image.
     */
    private View getEmojiGridChildView(int page) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> pageList = new ArrayList<>();
        // 20 emojis per page, followed by the delete key
        int start = page * 20;
        if (emojiResList.size() - start < 20) {
            pageList.addAll(emojiResList.subList(start, emojiResList.size()));
        } else {
            pageList.addAll(emojiResList.subList(start, start + 20));
        }
        pageList.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, pageList);
        gridView.setAdapter(expressionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                String item = expressionAdapter.getItem(itemPosition);
                try {
                    if (item != "delete_expression") {
                        // the emoji name is a field of SmileUtils holding its text
                        Field field = Class.forName("com.lanririo.guimi.util.SmileUtils").getField(item);
                        inputEditText.requestFocus();
                        inputEditText.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                    } else if (!TextUtils.isEmpty(inputEditText.getText())) {
                        // Delete key: when the text from the last "[" to the cursor is a known
                        // emoji tag, the whole tag is removed; otherwise one character. Example:
                        // text "ab[x]" with the cursor at 5 removes "[x]" only if SmileUtils knows
                        // "[x]".
                        int selectionStart = inputEditText.getSelectionStart();
                        if (selectionStart > 0) {
                            String beforeCursor = inputEditText.getText().toString().substring(0, selectionStart);
                            int lastIndexOf = beforeCursor.lastIndexOf("[");
                            if (lastIndexOf != -1) {
                                // delete a whole emoji tag, or else one character
                                if (SmileUtils.containsKey(beforeCursor.substring(lastIndexOf, selectionStart).toString())) {
                                    inputEditText.getEditableText().delete(lastIndexOf, selectionStart);
                                } else {
                                    inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            } else {
                                inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatService.trackCustomEvent(getActivity(), "messageSend", getString(R.string.expression));
            }
        });
        return view;
    }

    /**
     * Names ee_0 to ee_(count-1), used as SmileUtils field names.
     */
    public List<String> getEmojiRes(int count) {
        List<String> list = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            list.add("ee_" + index);
        }
        return list;
    }

    /**
     * Releases view-level resources and saves the draft. Receivers are unregistered inside try
     * blocks, so one that was never registered does not stop the rest.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        if (messageAdapter != null) {
            messageAdapter.ondestory();
        }
        // Broadcasts CLEAR_UNREAD when the view goes away.
        getActivity().sendBroadcast(new Intent("com.lanririo.guimi.action.CLEAR_UNREAD"));
        try {
            getActivity().unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        } catch (Exception e) {
        }
        try {
            getActivity().unregisterReceiver(ackReceiver);
            ackReceiver = null;
            getActivity().unregisterReceiver(clearReceiver);
            clearReceiver = null;
        } catch (Exception e) {
        }
        // Draft keys: the peer's aiai number, the room id, or the group's Hyphenate id.
        switch (chatType) {
            case 0:
                DraftManager.putDraftValue(userInfo.getAiaiNum(), inputEditText.getText().toString());
                break;
            case 1:
                DraftManager.putDraftValue(chatRoomId, inputEditText.getText().toString());
                break;
            case 2:
                // A group draft that is just "@" is not saved; any other text is.
                if (!atSymbol.equals(inputEditText.getText().toString())) {
                    DraftManager.putDraftValue(blankText, inputEditText.getText().toString());
                }
                break;

        }
        stopLimitTimeGiftTimer();
    }

    /**
     * On resume: turns read marking on, refreshes the peer (private) or shows the exit dialog
     * (group), redraws the list and allows room activity refreshes again.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoMarkRead = true;

        switch (chatType) {
            case 0:
                // update user info
                requestChatUserInfo();
                break;
            case 2:
                doWhenExit();
                break;
            default:
                break;
        }

        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
        giftTimerStarted = false;
    }

    /**
     * Releases the wake lock and discards a recording in progress together with its overlay.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (voiceRecorder != null && voiceRecorder.isRecording() == true) {
                voiceRecorder.discardRecording();
                cancelView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
        // Marks the paused state that blocks room activity refreshes.
        giftTimerStarted = true;
    }

    /**
     * Asks AudioService to stop voice playback when the screen stops, and turns off read marking
     * for incoming messages.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            Intent audioServiceIntent = new Intent(getActivity(), AudioService.class);
            audioServiceIntent.setAction("com.lanririo.guimi.AudioService.ACTION_STOP_VOICE");
            getActivity().startService(audioServiceIntent);
        } catch (Exception e) {
        }
        autoMarkRead = false;
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        // Does nothing when the window's soft input mode is exactly STATE_HIDDEN or when no view
        // has focus.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * hide NewMsgTipsTv
     */
    private void hideNewMsgTipsTv() {
        // Slides the tip right by its own width over 200 ms; its visibility stays VISIBLE, so
        // onScroll does not show it again.
        if (newMsgTipsLayout.getVisibility() == View.VISIBLE) {
            int w = newMsgTipsLayout.getWidth();
            newMsgTipsLayout.animate().translationX(w).setDuration(200).start();
        }
    }

    /**
     * Forwarding re-sends only the text of a text message; other types are ignored.
     */
    protected void forwardMessage(String forwardMsgId) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);

        EMMessage.Type type = forwardMsg.getType();
        switch (type) {
            case TXT:
                // 获取消息内容，发送消息
                String content = ((EMTextMessageBody) forwardMsg.getBody()).getMessage();
                sendText(content);
                break;
            default:
                break;
        }
    }

    /**
     * Needs mounted external storage. The photo is written to a cache file named with the user id
     * and time, and the result under request code 8192 is compressed and sent.
     */
    public void selectPicFromCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String noSDCard = getResources().getString(R.string.sd_card_does_not_exist);
            Toast toast = Toast.makeText(getActivity(), noSDCard, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        cacheFile = new File(FileUtils.getCacheDirectory(getActivity(), true), AccountHandler.getInstance().getLoginUser().getUserId() + System.currentTimeMillis() + ".jpg");
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        File parent = cacheFile.getParentFile();
        parent.mkdirs();
        // Tools.getFileUri turns the file into the URI handed to the camera app as its output.
        Uri uri = Tools.getFileUri(cacheFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("scale", true);
        cameraIntent.putExtra("noFaceDetection", true);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, 8192);
    }

    /**
     * 获得小图uri
     */
    private Uri getSmallUriFromUri(Uri uri) {
        // Compresses the photo into a cache file named by the MD5 of the source path, so the same
        // source reuses the same file name; returns null when compression throws.
        Bitmap bitmap = null;
        Uri smallUri = null;
        try {
            if (bitmap != null) {
                FileUtils.deleteFile(getActivity(), smallUri.getPath());
            }
            String filenameSrc = MD5.md5(uri.getPath());
            String pathDest = FileUtils.getCacheDirectory(GuimiApplication.getInstance(), true).getAbsolutePath() + "/" + filenameSrc + ".jpg";
            smallUri = Tools.saveCompressedImage(GuimiApplication.getInstance(), pathDest, uri);
        } catch (Exception e) {
        }
        return smallUri;
    }
    /**
     * Ten minutes between room activity refreshes.
     */
    private long refreshIntervalMillis = 10 * 60 * 1000; // 10分钟
	boolean longClickDesignated;
	boolean isPaused;
	boolean pendingState;

    /**
     * 刷新状态
     */
    class RefreshStateHandler extends NativeJsonHttpResponseHandler {

        /**
         * A successful refresh restarts the ten-minute window.
         */
        public RefreshStateHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {

            super.onSuccess(statusCode, headers, response);

            ChatFragment.this.lastRefreshTime = System.currentTimeMillis();

        }

    }

	/**
	 * Two groups of results: request code 3 carries a message action in resultCode (1 copy, 2
	 * delete, 4 revoke); RESULT_OK results from the pickers and camera send media or insert
	 * mentions.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 19:
				if (data != null) {
					// Pictures picked under code 19 are sent one by one in order.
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
					// Member picked after typing "@" (code 29): the name plus a space is appended,
					// and the mention is recorded at the new text length. Example: "hi @" becomes
					// "hi @Bob " and atPositions[8] is "Bob".
					GroupMemberInfo member = data
							.getParcelableExtra(GroupMemberListFragment.BACK_DESIGNATION_INFO);
					if (member != null) {
						inputEditText.append(member.memberName + " ");
						int index = inputEditText.getText().toString()
								.length();
						atPositions.append(index, member.memberName);
						atUserMap.put(member.memberName, member.memberAiaiNum);
					}
				}
				// The keyboard is shown 80 ms later, after the picker activity has gone.
				getActivity().getWindow().getDecorView()
						.postDelayed(new Runnable() {

							@Override
							public void run() {
								Tools.focusAndShowKeyboard(getActivity(),
										inputEditText);
							}
						}, 80);
				break;
			case 8192:
				if (cacheFile != null && cacheFile.exists()) {
					// The raw camera photo is compressed before it is sent.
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

	/**
	 * A long press on a member posts this event; both the name and the number must be non-empty to
	 * insert a mention.
	 */
	@Subscribe
	public void onLongClickDesignationEvent(LongClickDesignationEvent event) {
		if (StringUtils.isNotEmpty(event.member.memberAiaiNum) && StringUtils.isNotEmpty(event.member.memberName)) {
			longClickDesignated = true;
			doDesignationOperation(event.member);
		}
	}

	/**
	 * Unlike the picker path, the "@" is added here too; the mention position is the text length
	 * right after the trailing space.
	 */
	void doDesignationOperation(GroupMemberInfo member){
		if (member != null) {
			inputEditText.append("@" + member.memberName + " ");
			int index = inputEditText.getText().toString().length();
			atPositions.append(index, member.memberName);
			atUserMap.put(member.memberName, member.memberAiaiNum);
			Tools.focusAndShowKeyboard(getActivity(), inputEditText);
		}
	}

	/**
	 * Builds a full-quality JPEG thumbnail of the recorded video and sends the video with the
	 * thumbnail's width and height. Any failure, such as a missing thumbnail, is only printed.
	 */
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
	/**
	 * Read-fire (groupActive) allows one picture, otherwise three; results return under code 19.
	 */
	public void selectPicFromLocal() {
		Intent intent = new Intent(getActivity(), PhotoChoiceActivity.class);
		if (groupActive) {
			intent.putExtra("choice_count", 1);
		} else {
			intent.putExtra("choice_count", 3);
		}
		startActivityForResult(intent, 19);
	}

	/**
	 * Picture message; read-fire pictures get imageType 999 and readFireRead false. The image size
	 * is set on the body through a private setSize method by reflection, and any failure there
	 * leaves it unset.
	 */
	private void sendPicture(final String filePath) {
		StatService.trackCustomEvent(getActivity(), "messageSend", "picture");
		String to = chatTarget;
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        addExtraMsg(message);
		if (groupActive) {
			message.setAttribute("imageType", 999);
			message.setAttribute("readFireRead", false);
		}
		message.setChatType(getHXChatType());
		message.setTo(getHXReceipt());
		EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
		Point size = null;
		try {
			size = ImageUtils.getImageSize(filePath);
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
		// The list gets its adapter again before the refresh.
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

	/**
	 * The peer counts as a fan while a remote control session is running, or when its isMyFans is
	 * 1.
	 */
	private boolean checkUserIsMyfans() {
		return BluetoothContext.getInstance().isRemoteControlling() || userInfo.getIsMyFans()==1;
	}


	Handler chatUiHandler = uiHandler;


	/**
	 * Snow effect for a received or sent gift. Without its own image URL, the first gift with the
	 * same id in the account gift list supplies one; with no URL at all there is no effect.
	 */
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
					// The pipeline bitmap is only valid inside this callback, so a copy goes to
					// flakeView; nothing is shown after the fragment is detached.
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

	private void unregisterChatRoomChangeListener(){
		if (chatRoomChangeListener != null) {
			EMClient.getInstance().chatroomManager().removeChatRoomListener(chatRoomChangeListener);
		}
	}
	/**
	 * Tears down the rest: adapter, pending handler messages, network requests, EventBus and the
	 * room listener. The local tip messages imported on this page are then removed from the
	 * conversation.
	 */
	@Override
	public void onDestroy() {
		isPaused=false;
		isDestroyed=false;
		super.onDestroy();
		if (messageAdapter != null) {
			messageAdapter.onFragmentDestroyed();
		}

		if (chatUiHandler != null) {
			chatUiHandler.removeCallbacksAndMessages(null);
		}


		if (giftProcessor != null) {
			giftProcessor.cancelRequests(true);
		}

		if (userProcessor != null) {
			userProcessor.cancelRequests(true);
		}
		EventBus.getDefault().unregister(this);
		switch (chatType) {

		case 1:
			unregisterChatRoomChangeListener();
			break;

		default:
			break;
		}

		// Removes every tip created by createSentTextMsg from the conversation.
		for(EMMessage msg:messageList){
			conversation.removeMessage(msg.getMsgId());
		}

	}



	private void registerChatRoomChangeListener() {
		initChatRoomChangeListener();
		EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
	}

	/**
	 * Builds one listener lazily; each callback acts only for the room held in chatRoomId.
	 */
	private void initChatRoomChangeListener() {
		// 创建监听对象
		if (chatRoomChangeListener == null) {
			chatRoomChangeListener = new EMChatRoomChangeListener() {
				@Override
				public void onChatRoomDestroyed(String roomId, String roomName) {
					if (roomId.equals(chatRoomId)) {
						// The tip is imported first, then the page is closed after 500 ms, so the
						// notice can be written before chatUiHandler handles message 2.
						importRoomSendMsgToLocalDatabase(getString(R.string.dissolved_exit_the_page));
						LogUtils.info(
								"ChatFragment",
								"聊天室已被解散，你即将退出该页面");
						// 聊天室被解散，强制退出
						Message msg = chatUiHandler
								.obtainMessage(3);
						chatUiHandler.sendMessageDelayed(msg, 500);
					}
				}

				@Override
				public void onMemberJoined(String roomId, String participant) {
					if (roomId.equals(chatRoomId)) {
						String aiaiNum = HXHelper.getAiaiNumFromHxId(participant);
						// The title count is kept locally: +1 per join and -1 per exit or removal,
						// redrawn through message 4 after each tip import.
						chatRoomInfo.currentNumber++;
						// Known users get a tip with their nickname at once; unknown ones are
						// queued with their number in the text and imported after the lookup
						// replaces it with the nickname.
						if (UserLoader.getInstance().containsUser(aiaiNum)) {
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
						if (UserLoader.getInstance().containsUser(aiaiNum)) {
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
						// Removal of this user: imports the notice, leaves the room and closes the
						// page after 500 ms.
						if (currentUser.equals(participant)) {
							LogUtils.info(
									"ChatFragment",
									"您被移除了聊天室 ");
							importRoomSendMsgToLocalDatabase(getString(R.string.you_have_been_removed_the_chat_rooms));
							EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
							// 你已被移除聊天室，强制退出
							Message msg = chatUiHandler
									.obtainMessage(3);
							chatUiHandler.sendMessageDelayed(msg, 500);
						} else {
							String aiaiNum = HXHelper.getAiaiNumFromHxId(participant);
							if (UserLoader.getInstance().containsUser(aiaiNum)) {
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

	/**
	 * Redraws the title with the current chatRoomInfo count; it is skipped once the fragment has
	 * no activity.
	 */
	private void refreshChatRoomCurrentNumber() {
		if (getActivity() != null) {
			((ChatActivity) ChatFragment.this
					.getActivity()).initTitleBar(chatRoomInfo);
		}
	}

	private void getUnknowUserInfo(String findUserAiaiNum, String importMsg) {
		if (StringUtils.isNotEmpty(findUserAiaiNum)) {
			UnknowUserAiaiNumCache.getInstance().addEntry(findUserAiaiNum, importMsg);
		}
		final long DELAY_TIME = 5 * 1000;
		// Lookups of unknown users are batched: ids keep accumulating in UnknowUserAiaiNumCache
		// and are handed to chatUiHandler at most once every five seconds. The timestamp is taken
		// before the list is checked, so an empty cache still starts a new five-second window.
		boolean canGetUnknowUserInfo = System.currentTimeMillis() - lastUnknowUserFetchTime >= DELAY_TIME;
		if (canGetUnknowUserInfo) {
			lastUnknowUserFetchTime = System.currentTimeMillis();
			List<String> aiaiNumList = UnknowUserAiaiNumCache.getInstance().takeAllIds();
			if (aiaiNumList.size() > 0) {
				Message msg = chatUiHandler.obtainMessage(1);
				msg.obj = aiaiNumList;
				chatUiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Called after a batch lookup: each queued tip text has the number replaced by the nickname
	 * and is imported. Example: "<num> joined" with nickname "nick" becomes "nick joined".
	 */
	private void showUnknowUserTips(List<String> aiaiNumList) {
		for (int i = 0; i < aiaiNumList.size(); i++) {
			String aiaiNum = aiaiNumList.get(i);
			Userinfo user = UserLoader.getInstance().getUser(aiaiNum);
			String remarkName = user.getNickName();
			// 将未知用户的NickName更新
			String changeBeforeText = UnknowUserAiaiNumCache.getInstance().removeName(aiaiNum);
			String changeAfterText = changeBeforeText.replace(aiaiNum, remarkName);
			importRoomSendMsgToLocalDatabase(changeAfterText);
		}
	}
	/**
	 * Sender attributes: the nickname and the first picture of a comma-separated list. Rooms add
	 * user_type (3 for the owner, 1 otherwise); groups add the account's user type and the member
	 * role.
	 */
	private void addExtraMsg(EMMessage message) {
		if (chatType == 1 || chatType == 2 || chatType == 0) {
			AccountInfo user = AccountHandler.getInstance().getLoginUser();
			String picList = user.getPicList();
			String url = null;
			if (StringUtils.isNotEmpty(picList)) {
				// "a,b,c" gives "a"; an empty picture list leaves the picture attribute null.
				url = picList.split(",")[0];
			}
			message.setAttribute("send_nickname", user.getNickName());
			message.setAttribute(
					"send_picid", url);
			if (chatType == 1) {
				String ownerAiaiNum = chatRoomInfo.ownerAiaiNum;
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

	/**
	 * Chat rooms only, and only while not paused: refreshes the user's activity state at most once
	 * per ten minutes, then flushes the unknown-user batch.
	 */
	private void refreshUserActivateState() {
		boolean needRefreshState = chatType == 1 && giftTimerStarted == false;
		if (needRefreshState) {
			// Example: a success at minute 0 skips sends at minute 5 and refreshes at minute 11,
			// once at least 600 000 ms have passed.
			if ((System.currentTimeMillis() - lastRefreshTime) >= refreshIntervalMillis) {
				chatRoomProcessor.refreshUserActivateState(new RefreshStateHandler(
								getActivity()),
						AccountHandler.getInstance().getAccessToken(), chatRoomId);
			}
			getUnknowUserInfo(null, null);
		}
	}

	/**
	 * Builds one local tip (type 89) that appears to come from the current user. It is timed
	 * messageTimeOffset ms after the conversation's last message, and the offset grows by one per
	 * tip; with no last message the current time is used. Each tip is remembered in messageList
	 * for removal in onDestroy.
	 */
	private List<EMMessage> createSentTextMsg(String content) {
		messageTimeOffset++;
		List<EMMessage> emMessageList = new ArrayList<EMMessage>();
		final EMMessage message=EMMessage.createSendMessage(EMMessage.Type.TXT);
		EMTextMessageBody body = new EMTextMessageBody(content);
		message.addBody(body);

		message.setAttribute("type", 89);
		message.setChatType(getHXChatType());
		message.setFrom(HXHelper.getHxIdFromAiaiNum(AccountHandler
				.getInstance().getLoginUser().getAiaiNum()));
		message.setTo(getHXReceipt());
		if (conversation!=null&&conversation.getLastMessage() != null) {
			message.setMsgTime(conversation.getLastMessage().getMsgTime() + messageTimeOffset);
		} else {
			message.setMsgTime(System.currentTimeMillis());
		}
		emMessageList.add(message);

		messageList.add(message);
		return emMessageList;
	}

	/**
	 * Imports the tip into local storage without sending it, then asks for the title count to be
	 * redrawn.
	 */
	private void importRoomSendMsgToLocalDatabase(String content) {
		List<EMMessage> msgList = createSentTextMsg(content);
		EMClient.getInstance().chatManager().importMessages(msgList);
		LogUtils.info("ChatFragment",
				"import tips on chat page, tips:" + content);
		refreshChatRoomNumber();// 刷新Title上面聊天室的人数
	}
    private long countdownMillis = 600000L;
    /**
     * 处理播放动画
     */
    public List<Gift> queuedGifts = chatPageGifts;

    private void refreshChatRoomNumber() {
        Message message = chatUiHandler.obtainMessage(4);
        chatUiHandler.sendMessage(message);
    }

    /**
     * group destroyed , dismissed , user kicked from group listener
     */
    private void handleGroupChange(final int flag) {
        // Group change notice: flag 1 (removed by an administrator) and flag 5 (group disbanded)
        // close the page; other flags are ignored.
        LogUtils.info("ChatFragment", "handleGroupChange flag " + flag);
        String str = null;
        switch (flag) {
            case 1:
                str = GuimiApplication.getInstance().getString(R.string.remove_the_group_by_administrator);

                break;

            case 5:
                str = GuimiApplication.getInstance().getString(R.string.the_group_has_been_founder_disbanded);

                break;

            default:
                break;
        }

        if (str != null) {
            // A resumed page shows a dialog whose confirm closes it; otherwise the activity is
            // finished at once.
            if (isResumed()) {

                ComDialog comDialog = new ComDialog(getActivity(), "", str, 0, false);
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
            } else {
                if (getActivity() != null) {
                    // back event
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * True only for a non-empty id equal to this page's group id.
     */
    private boolean groupStateHasChanged(String changedGroupHxId) {
        return StringUtils.isNotEmpty(changedGroupHxId) && groupInfo != null && changedGroupHxId.equals(groupInfo.hxGroupId);
    }

    /**
     * Only a voice call update from the current peer refreshes the list, by call id when one is
     * given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewVoiceCall(NewVoiceCallEvent info) {
        if (chatType == 0 && userInfo.getAiaiNum().equals(info.callerName)) {
            if (StringUtils.isNotEmpty(info.callerId)) {
                messageAdapter.refresh(info.callerId);
            } else {
                messageAdapter.refresh();
            }
        }

    }

    /**
     * Balance warning for calls: amount 2 titles it for a video call, 3 for the remote feature,
     * anything else keeps the voice call title; confirm opens the recharge center.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBalanceInsufficient(final BalanceInsufficientEvent event) {
        String title = getString(R.string.dialog_voice_call_will_end);
        if (event.amount == 2) {
            title = "视频通话";
        } else if (event.amount == 3) {
            title = "约跳";
        }
        ComDialog comDialog = new ComDialog(getActivity(), title,
                getString(R.string.dialog_voice_call_insufficient), 0,
                getString(R.string.dialog_cancel), getString(R.string.dialog_recharge), true);
        comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                Intent rechargeIntent = new Intent(getActivity(), RechargeCenterActivity.class);
                rechargeIntent.putExtra("source", getString(R.string.hx_voice_call));
                startActivity(rechargeIntent);
            }
        });
        comDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatBgChangeEvent(ChatBgChangeEvent ignored) {
        setTopBg();
    }

    /**
     * After emotion permission is bought, the cached packs are cleared and fetched again, every
     * cached page is rebuilt, and the panel returns to the built-in emoji page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyEmotionPerssionListen(BuyEmotionPerssionEvent event) {
        if (emojiList != null) {
            emojiList.clear();
        }
        getEmotionImg();
        emojiPageCache.clear();
        /**
         * init all emotions
         */
        emojiResList = getEmojiRes(84);
        // one grid page per 20 emojis
        final int emojiCount = emojiResList.size();
        final int EMOJI_NUM_PER_PAGE = 20;
        // 84 / 20 gives 4 pages, as in initEmojiView.
        final int size = emojiCount / EMOJI_NUM_PER_PAGE;
        List<View> emojiGridPages = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            View view = getEmojiGridChildView(i);
            emojiGridPages.add(view);
        }
        emojiPageCache.append(0, emojiGridPages);
        // Shows position 0 with the rebuilt pages and resets the navigation selection.
        updateEmotionView(0);
        emojiNavigationAdapter.selectedPosition = 0;
        emojiNavigationAdapter.notifyDataSetChanged();

    }

    public void showProgress() {
        navigationLayout.setVisibility(View.VISIBLE);

    }

    public void hideProgress() {
        navigationLayout.setVisibility(View.GONE);
    }

    /**
     * show message revokable popup
     *
     * @param view
     * @param message
     */
    private void showChatItemLongClickWindow(View view, EMMessage message, boolean isUserMessage,
                                             boolean isRevokeableTime) {

        // The popup content view is created once and reused; the popup window itself is rebuilt
        // for each long click.
        if (longClickView == null) {
            longClickView = new ChatItemLongClickView(getActivity(), null);
        }
        // Nothing is shown when the message can be neither copied nor revoked.
        if (isUserMessage || isRevokeableTime) {
            LogUtils.info("sss", "message copy:" + isUserMessage + ", revoke:" + isRevokeableTime);
            longClickView.setCanRevokeableOrCopyable(isRevokeableTime, isUserMessage);
            longClickView.setOnViewItemClickListener(new ChatItemLongClickView.OnViewItemClickListener() {
                @Override
                public void onCopyViewClick() {
                    msgCopyOperation();
                    longClickPopup.dismiss();
                }

                @Override
                public void onRevokeViewClick() {
                    msgRevokeOperation();
                    longClickPopup.dismiss();
                }
            });
            longClickPopup = new PopupWindow(longClickView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            longClickPopup.setFocusable(true);
            longClickPopup.setTouchable(true);
            longClickPopup.setOutsideTouchable(true);
            longClickView.setFocusableInTouchMode(true);
            longClickView.setFocusable(true);
            longClickPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            int popWidth;
            // 101dp fits both actions, 60dp fits one.
            if (isUserMessage && isRevokeableTime) {
                popWidth = Tools.dpToPx(getActivity(), 101.0F);

            } else {
                popWidth = Tools.dpToPx(getActivity(), 60.0F);
            }
            // Places the popup centered above the message: y moves up by 40dp plus the view
            // height, and x shifts by half the width difference. Example: view 200px wide and
            // popup 120px give x = -(120 - 200) / 2 = 40.
            int y = -(Tools.dpToPx(getActivity(), 40.0F) + view.getMeasuredHeight());
            int x = -(popWidth - view.getMeasuredWidth()) / 2;
            longClickPopup.showAsDropDown(view, x, y);

        }
    }

    /**
     * Copies the text body of selectedMessage; only text messages are offered for copying.
     */
    private void msgCopyOperation() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null,
                ((EMTextMessageBody) selectedMessage.getBody()).getMessage()));
        Toast.makeText(getActivity(), "消息已复制", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Revokes selectedMessage through EaseCommonUtils behind a progress dialog. Success refreshes
     * the list on the UI thread; error "maxtime" gets the two-minute toast, and other errors show
     * their reason.
     */
    private void msgRevokeOperation() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Revoking");
        progressDialog.show();
        EaseCommonUtils.revokeMessage(getActivity(), selectedMessage, new EMCallBack() {
            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        messageAdapter.refresh();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, final String s) {
                progressDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (s.equals("maxtime")) {
                            Toast.makeText(getActivity(), "超过两分钟无法撤回", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), "撤回失败：" + s, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
            }
        });
    }

    /**
     * designateAll is set before sending, so a group text gets the all-members attributes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendToAllTxtMessage(SendToAllMessageEvent messageEvent) {
        designateAll = true;
        sendText("@所有人\n" + messageEvent.message);
    }

    /**
     * Builds the shortcut bar. Groups show photo, camera, small video, read-fire, group gift pack
     * and emotion, plus "more" when red packets are enabled and sends are left. Other types show
     * photo, camera, small video, voice and video call, gift, emotion and read-fire. The item
     * click dispatches on each entry's id.
     */
    void initShortCutFunction() {

        final ChatShortFunctionData photoSource = new ChatShortFunctionData(R.drawable.bg_chat_images, 0, false, false);
        final ChatShortFunctionData cameraSource = new ChatShortFunctionData(R.drawable.bg_chat_camera, 1, false, false);
        final ChatShortFunctionData smallVideoSource = new ChatShortFunctionData(R.drawable.bg_chat_short_video, 2, false, false);
        final ChatShortFunctionData voiceCall = new ChatShortFunctionData(R.drawable.bg_chat_voice_call, 3, false, false);
        final ChatShortFunctionData videoCall = new ChatShortFunctionData(R.drawable.bg_chat_video_call, 4, false, false);
        final ChatShortFunctionData gift = new ChatShortFunctionData(R.drawable.bg_chat_gift, 5, true, false);
        final ChatShortFunctionData emotion = new ChatShortFunctionData(R.drawable.bg_chat_emotion, 6, true, false);
        final ChatShortFunctionData more = new ChatShortFunctionData(R.drawable.bg_chat_more, 7, true, false);
        final ChatShortFunctionData readFire = new ChatShortFunctionData(R.drawable.bg_chat_read_fire, 8, false, false);
        // group gift pack
        final ChatShortFunctionData groupGiftPackage = new ChatShortFunctionData(R.drawable.bg_chat_gift, 10, false, false);
        new ChatShortFunctionData(R.drawable.bg_chat_gift, 11, false, false);

        new ChatShortFunctionData(R.drawable.bg_chat_game, 12, true, false);

        shortCutFunctions.clear();
        chatType = getArguments().getInt(ChatFragment.chatTypeKey);
        switch (chatType) {
            case 2:

                shortCutFunctions.add(photoSource);
                shortCutFunctions.add(cameraSource);
                shortCutFunctions.add(smallVideoSource);
                shortCutFunctions.add(readFire);
                shortCutFunctions.add(groupGiftPackage);
                shortCutFunctions.add(emotion);
                if (groupInfo != null && groupInfo.isShowGroupFlexibleScheme) {
                    if (groupInfo.flexibleSchemeSendNum > 0) {
                        shortCutFunctions.add(more);
                    }
                }
                break;
            default:
                shortCutFunctions.add(photoSource);
                shortCutFunctions.add(cameraSource);
                shortCutFunctions.add(smallVideoSource);
                shortCutFunctions.add(voiceCall);
                shortCutFunctions.add(videoCall);
                shortCutFunctions.add(gift);
                shortCutFunctions.add(emotion);
                shortCutFunctions.add(readFire);
                break;
        }
        // hide the voice call entry where calls are not enabled
        if (! SubpackageChangeSpectialManager.getInstance().isCallEnabled(getContext())){
            // When calls are disabled, the first entry with id 3 (voice call) is removed.
            for (int i=0;i<shortCutFunctions.size();i++){
                if (shortCutFunctions.get(i).id == 3)
                {
                    shortCutFunctions.remove(i);
                    break;
                }
            }
        }
        rightButton.setVisibility(View.VISIBLE);
        // The entries share the screen width less 10dp evenly: a 1080px screen, a 20px margin and
        // 8 entries give 132px each.
        int shortFunctionViewWidth = (Tools.getScreenSize(getActivity()).x - Tools.dpToPx(getActivity(), 10.0F))
                / shortCutFunctions.size();
        shortCutAdapter = new ChatShortCutFunAdapter(shortCutFunctions, getActivity(), shortFunctionViewWidth);
        shortCutAdapter.setOnItemClickCallback(new ChatShortCutFunAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(int pos) {
                // Remembered so the "more" grid's click knows which content it is showing.
                sceneType = shortCutFunctions.get(pos).id;
                switch (shortCutFunctions.get(pos).id) {
                    case 0:
                        switchToPhoto();
                        break;
                    //调用相机
                    case 1:
                        switchToCamera();
                        break;
                    case 2:
                        switchToSmallVideo();
                        break;
                    case 3:
                        switchToVoiceCall();
                        break;
                    case 4:
                        switchToVideoCall();
                        break;
                    case 5:
                        switchToGift();
                        break;
                    case 6:
                        switchToEmotion();
                        break;
                    case 7:
                        // In groups, the "more" grid is reset to the red packet entry before it
                        // opens.
                        if (chatType == 2) {
                            resetMoreContainerData(7);
                        }
                        switchToMore();
                        break;
                    case 8:
                        switchToReadFire();
                        break;
                    case 9:
                        switchToYueTiao();
                        break;
                    case 10:
                        switchToGroupGiftPackage();
                        break;
                    case 11:
                        switchToGroupRedPackage();
                        break;
                    case 12:
                        resetMoreContainerData(12);
                        switchToMore();
                        break;
                }
            }

            @Override
            public void onCloseOperatePanel() {
                // Closing the panel from the bar works like a touch on the list: keyboard hidden,
                // mode cleared and panels hidden.
                hideKeyboard();
                inputMode = 0;
                moreView.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                shortCutAdapter.clearSelectedState();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shortCutRecycler.setLayoutManager(linearLayoutManager);
        shortCutRecycler.setAdapter(shortCutAdapter);
    }

    /**
     * play svga animation
     */
    void playSvgaAnimation(Gift gift) {
        // Plays a gift's SVGA animation, or queues the gift while another animation is playing.
        URL url = null;
        try {
            url = new URL(gift.svgaUrl);
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("Cache-Control", "only-if-cached");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // While svgaPlaying is set, new gifts are queued in queuedGifts and played one by one when
        // the current animation finishes.
        if (svgaPlaying){
            queuedGifts.add(gift);
        }else {
            // Only a non-empty svgaUrl starts playback.
            svgaPlaying = true;
            if (StringUtils.isNotEmpty(gift.svgaUrl)) {
                playSvgaAni(url);
            }
        }
    }
    //加载动画
    void loadLowMemorySvgaResource(){
        //加载动画
        playSvgaAni("low_memory.svga");

    }
    /**
     * Plays a bundled asset once; when it ends, the flag is cleared and the oldest queued gift is
     * started.
     */
    void playSvgaAni(String fileName) {

        svgaParser = new SVGAParser(getActivity());
        svgaParser.parse(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                svgaDrawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(svgaDrawable);
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.startAnimation();
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        svgaPlaying = false;
                        //播放完成，从列表移除
                        if (queuedGifts.size() > 0) {
                            // Called before the removal, while svgaPlaying is false, so the gift
                            // plays directly instead of going back into the queue.
                            playSvgaAnimation(queuedGifts.get(0));
                            queuedGifts.remove(0);
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            }

            @Override
            public void onError() {
                svgaPlaying = false;
            }
        });
    }
    /**
     * Plays a gift animation from a URL once, clearing it after it stops.
     */
    void playSvgaAni(URL url) {

        svgaParser = new SVGAParser(getActivity());
        svgaParser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                svgaDrawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(svgaDrawable);
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.startAnimation();
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // When a gift animation finishes, the low-memory asset is played next, and
                        // that animation's own onFinished drains the gift queue. Because of this,
                        // svgaPlaying stays true for the whole chain.
                        loadLowMemorySvgaResource();
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            }

            @Override
            public void onError() {
                // A failed parse clears the flag so later gifts are not queued forever. Any gifts
                // already waiting in queuedGifts are not played until another gift arrives.
                svgaPlaying = false;

            }
        });
    }

    /**
     * Schedules the countdown task every second starting now. Timer runs it on its own thread, so
     * view updates go through refreshGiftView.
     */
    void startLimitTimeGiftTimer() {
        if (giftTimer == null) {
            giftTimer = new Timer();
        }
        if (giftTimerTask == null) {
            giftTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick lowers the remaining time of every limited-time gift (group type
                    // 2) by one.
                    if (giftList != null) {
                        for (int i = 0; i < giftList.size(); i++) {
                            Gift gift = giftList.get(i);
                            if (gift.giftGroupType == 2) {
                                gift.giftCutDownTime -= 1L;
                            }
                        }
                        if (currentGiftGroupType == 2) {
                            refreshGiftView(currentGiftPage);
                        }
                    }
                }
            };
        }
        giftTimer.schedule(giftTimerTask, 0L, 1000L);
    }

    void stopLimitTimeGiftTimer() {
        if (giftTimer != null) {
            giftTimer.cancel();
        }
        if (giftTimerTask != null) {
            giftTimerTask.cancel();
        }
        giftTimer = null;
        giftTimerTask = null;
    }

    /**
     * Posts to the main thread and rewrites the countdown text of every visible gift page whose
     * first gift has group type 2.
     */
    void refreshGiftView(final int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < giftPager.getChildCount(); i++) {
                    View view = giftPager.getChildAt(i);
                    if (view != null && view instanceof GridView) {
                        GridView gridView = (GridView) view;
                        Gift firstGift = (Gift) gridView.getAdapter().getItem(0);
                        if (firstGift.giftGroupType == 2) {
                            for (int j = 0; j < gridView.getAdapter().getCount(); j++) {
                                Gift pageGift = (Gift) gridView.getAdapter().getItem(j);
                                TextView countdownTimeTextView = (TextView) gridView.getChildAt(j).findViewById(R.id.lig_tv_cutdown_time);
                                countdownTimeTextView.setText(Tools.formatDuration(pageGift.giftCutDownTime));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the "more" grid: 7 shows the red packet entry from resources, and 12 the group's
     * games by icon URL and name.
     */
    void resetMoreContainerData(int index) {
        gridAdapter = new GridViewAdapter();
        switch (index) {
            case 7:
                gridAdapter.setImageArray(flexibleGroupIcons, flexibleGroupLabels);
                break;
            case 12:
                gameList = groupInfo.gameListBeanList;
                String[] icons = new String[gameList.size()];
                String[] labels = new String[gameList.size()];
                for (int i = 0; i < gameList.size(); i++) {
                    icons[i] = gameList.get(i).getIcon();
                    labels[i] = gameList.get(i).getName();
                }
                gridAdapter.setImageArray(icons, labels);
                break;
        }

        gridView.setNumColumns(4);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }
    /**
     * Positions the gift pager inside the panel from the stored gift layout height: topMargin =
     * (keyboardHeight - giftHeight - 40dp) / 2. Example: a 600px panel, 400px of gifts and 40dp =
     * 80px give 60px. Without a stored height the margin is left alone.
     */
    void resetGiftLayouParams() {
        int giftLayoutNoPaddingHeight = PrefUtils.getInt("chat_limit_time_gift_height", Tools.dpToPx(ChatFragment.this.getActivity(), 0));
        if (giftLayoutNoPaddingHeight > 0 && keyboardHeight > 0) {
            giftLayoutAdjusted = true;
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) giftPager.getLayoutParams();
            rllp.topMargin = (keyboardHeight - giftLayoutNoPaddingHeight - Tools.dpToPx(ChatFragment.this.getActivity(), 40)) / 2;
            LogUtils.info("sss", "chat viewpager gift topmargin=" + rllp.topMargin);
            giftPager.setLayoutParams(rllp);
        } else {
            LogUtils.info("sss", "chat viewpager gift normal topmargin=" + ((RelativeLayout.LayoutParams) giftPager.getLayoutParams()).topMargin);
        }
    }


    class UserTextWatcher implements TextWatcher {
        String znStr;
        boolean deleteAtStr = false;

        String skipString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            znStr = s.toString();

            Log.i("T@", "输入框修改之前：" + s.toString());

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            try {
                if (s.toString().length() > 0) {
                    if (znStr.length() > s.toString().length()) {//删除

                        // The removed part is taken as the tail of the old text, which matches
                        // deletions at the end.
                        String deletedString = znStr.substring(s.toString().length(), znStr.length());

                        int deletedStartPosition = znStr.length();

                        //回退删除标志位
                        deleteAtStr = true;

                        // Example: old text "hi @Bob " (8 chars) with atPositions[8] = "Bob".
                        // Backspace removes " ", atStrLength is 4, and the text becomes the first
                        // 8 - 4 - 1 = 3 chars, "hi ".
                        if (" ".equals(deletedString) && atPositions.get(deletedStartPosition) != null) {
                            int atStrLength = atPositions.get(deletedStartPosition).length() + 1;
                            skipString = znStr.substring(0, deletedStartPosition - atStrLength - 1);
                            if (atUserMap.get(atPositions.get(deletedStartPosition)) != null) {
                                atUserMap.remove(atPositions.get(deletedStartPosition));
                            }
                            atPositions.remove(deletedStartPosition);
                            inputEditText.setText(skipString);
                            inputEditText.setSelection(skipString.length());
                        }
                    } else if (znStr.length() < s.toString().length()) {
                        // The newly inserted text from the change start; only a single "@"
                        // matches.
                        final String inputStr = s.toString().substring(start, s.toString().length());

                        // 群聊中输入@时打开群成员列表
                        if (atSymbol.equals(inputStr) && chatType == 2) {
                            hideKeyboard();
                            Intent intent = new Intent(getActivity(), GroupMemberListActivity.class);
                            intent.putExtra("group_id", groupInfo.groupId);
                            intent.putExtra(GroupMemberListActivity.designationExtraKey, true);
                            startActivityForResult(intent, 29);
                            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Pages of four phrases; tapping one sends it as text at once. The fake edge pages are built
     * like the first and last real pages.
     */
    class phrasePagerAdapter extends LoopPagerAdapter {

        @Override
        public Object instantiateFakeItem(ViewGroup container, boolean isFakeFirst) {
            return instanceItem(container, isFakeFirst ? 0 : getPageSize() - 1);
        }

        @Override
        public void destoryFakeItem(ViewGroup container, boolean isFakeFirst, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instanceItem(ViewGroup container, int position) {
            final ListView lv = new ListView(getActivity());

            lv.setDividerHeight(0);
            lv.setMinimumHeight((int) Utils.dipToPx(ChatFragment.this.getActivity(), 180));
            // 每页显示4条常用语
            int startPosition = position * 4;
            // Example: with 30 phrases, page 7 covers phrases 28 and 29.
            int endPosition = ((position + 1) * 4 > phraseList.size()) ? phraseList.size() : (position + 1) * 4;

            lv.setAdapter(new PhraseAdapter(phraseList.subList(startPosition, endPosition), getActivity()));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String phrase = (String) lv.getItemAtPosition(position);
                    sendText(phrase);
                    StatService.trackCustomEvent(getActivity(), "messageSend", "text");
                }

            });
            container.addView(lv);

            return lv;
        }

        @Override
        public void removeItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Four per page, rounded up: 30 phrases give 8 pages.
         */
        @Override
        public int getPageSize() {
            int sessize = 0;
            if (phraseList.size() % 4 == 0) {
                sessize = phraseList.size() / 4;
            } else {
                sessize = phraseList.size() / 4 + 1;
            }
            return sessize;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }


    /**
     * 表情适配器
     */
    class EmojiPagerAdapter extends LoopPagerAdapter {

        /**
         * Fake pages shown at the loop edges; updateEmotionView swaps them when the pack changes.
         */
        private View firstFakeView;
        private View lastFakeView;

        public void setmLastFakeView(View v) {
            lastFakeView = v;
        }

        public void setmFirstFakeView(View v) {
            firstFakeView = v;
        }


        /**
         * The same list as currentEmojiViews, so changes made there show after
         * notifyDataSetChanged.
         */
        private List<View> emojiViews;

        public EmojiPagerAdapter(List<View> emojiViews, View firstView, View lastView) {
            this.emojiViews = emojiViews;
            this.firstFakeView = firstView;
            this.lastFakeView = lastView;
        }

        @Override
        public int getPageSize() {
            return emojiViews.size();
        }

        @Override
        public Object instantiateFakeItem(ViewGroup container, boolean isFakeFirst) {
            View view = isFakeFirst ? firstFakeView : lastFakeView;
            container.addView(view);
            Log.i("ILoopViewPagerA", "instantiateFakeItem执行" + container.getChildCount());
            return view;
        }

        @Override
        public void destoryFakeItem(ViewGroup container, boolean isFakeFirst, Object object) {
            Log.i("ILoopViewPagerA", "destoryFake执行");
            container.removeView((View) object);
        }

        @Override
        public Object instanceItem(ViewGroup container, int position) {
            View view = emojiViews.get(position);
            container.addView(view);
            Log.i("ILoopViewPagerA", "instanceItem执行");
            return view;
        }

        @Override
        public void removeItem(ViewGroup container, int position, Object object) {
            Log.i("ILoopViewPagerA", "removeItem执行");
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Result of a gift purchase from the gift panel.
     */
    class SendGiftHandler extends NativeJsonHttpResponseHandler {
        public SendGiftHandler(Context context) {
            super(context);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            MTACountUtil.trackSendGift(getActivity(), lastInput, "失败");


            String msg = ErrorProcessor.getErrorMessage(getActivity(), statusCode,
                    throwable, response);
            int errorCode = ErrorProcessor.getErrorCode(response);

            // Error codes 220000011 and 220000013 fetch the gift list again and fall through to
            // the toast; 220000015 offers the recharge center; any other code shows the server's
            // message.
            switch (errorCode) {
                case 220000011:
                case 220000013:
                    giftProcessor.getChatPageGiftList(new GiftHandler(getActivity()),
                            AccountHandler.getInstance().getAccessToken());
                    // 刷新礼物列表后继续提示错误信息
                default:
                    Toast.makeText(GuimiApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    break;
                case 220000015:
                    final ComDialog dialog = new ComDialog(getActivity(),
                            getString(R.string.dialog_give_failure),
                            getString(R.string.dialog_fundnot_sufficient_aiai_icon),
                            0, getString(R.string.dialog_cancel),
                            getString(R.string.dialog_recharge), true);
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(getActivity(), RechargeCenterActivity.class);
                            intent.putExtra("source",
                                    getString(R.string.give_gifts));
                            startActivity(intent);

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.show();
                    break;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            MTACountUtil.trackSendGift(getActivity(), lastInput, "成功");
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    // 语音或视频通话中需要更新本地的通话时长
                    if (VoiceCallService.isVoiceCall || VideoCallService.isVideoCall) {
                        if (result.has("balance")) {
                            // During a running voice or video call, the reported balance updates
                            // the allowed call time.
                            float giftBalance = result.optInt("balance");
                            OrderBillingManager.getInstance().updateCanCallTime(giftBalance);
                            Log.i("SendGiftPackVoicecall", VoiceCallService.canCallTime + "  calltime" + VoiceCallService.callTime);
                        }
                    }
                    int giftId = result.optInt("gift_id");
                    int selectedCount = result.optInt("count");
                    // Sends the gift notice message built from the same result.
                    sendGiftText(result);

                    // 礼物播放
                    Gift flakeGift = new Gift();
                    flakeGift.giftId = result.optInt("gift_id");
                    flakeGift.giftGroupType = result.optInt("gift_caty_type");
                    flakeGift.svgaUrl = result.optString("svga_url");

                    // When the selected gift matches and is limited (group type 3), its remaining
                    // total is taken from the response.
                    if (giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftId == flakeGift.giftId &&
                            giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftGroupType == 3) {
                        //赠送限量礼物需要更新礼物剩余总量
                        int newGiftTotalLimit = result.optInt("limit_gift_total");
                        giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftLimitAmount = newGiftTotalLimit;
                        LogUtils.info("sss", "gift 赠送限量礼物，礼物当前余量=" + newGiftTotalLimit);
                    }
                    // The animation is chosen by the selected gift's group type: 4 plays SVGA,
                    // anything else plays the snow effect.
                    if (giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftGroupType == 4) {
                        playSvgaAnimation(flakeGift);
                    } else {
                        showGiftFlake(flakeGift);
                    }
                    // Gifts in the user's stock lose the sent count; one that reaches 0 is
                    // removed, and the break right after ends the loop before the changed list is
                    // iterated again.
                    List<Gift> giftList = AccountHandler.getInstance().getGiftList();
                    if (giftList != null && giftList.size() > 0) {
                        for (Gift gift : giftList) {
                            if (gift.giftId == giftId) {
                                gift.sysAmount -= selectedCount;
                                if (gift.sysAmount == 0) {
                                    giftList.remove(gift);
                                }
                                break;
                            }
                        }
                    }
                    // Notify listener of data change
                    giftPagerAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-zero ret is handled as a failure.
                onFailure(statusCode, headers, null, response);
            }
        }

        /**
         * The progress dialog shown on confirm closes after success or failure.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the gift list for the gift panel. A non-empty list is stored in AccountHandler and the
     * panel is rebuilt; an empty one shows a message; errors show a retry message only when no
     * pages exist.
     */
    class GiftHandler extends NativeJsonHttpResponseHandler {
        public GiftHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    List<Gift> gifts = Gift.phraseForChatPage(response.optJSONArray("result"));
                    if (gifts != null && !gifts.isEmpty() && gifts.size() > 0) {
                        //成功获取礼物
                        AccountHandler.getInstance().setGiftList(gifts);
                        //notify
                        giftPagerAdapter.notifyDataSetChanged();
                        //init
                        initGiftView();
                    } else {
                        progressLayout.onShowMessage(GuimiApplication.getInstance().getString(R.string.gift_list_empty));
                    }
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                //request failed
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            if (giftPagerAdapter == null || giftPagerAdapter.getPageSize() == 0) {
                progressLayout.onShowMessage(R.drawable.ic_refresh,
                        GuimiApplication.getInstance()
                                .getString(R.string.get_gift_error));
            }

        }
    }


    /**
     * Loads emotion packs. On success the navigation list starts with a permitted entry for the
     * built-in emoji page, followed by the server's packs, and the result is copied into the
     * static cache.
     */
    class EmotionImgHanlder extends NativeJsonHttpResponseHandler {

        public EmotionImgHanlder(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    JSONArray result = response.optJSONArray("result");
                    List<EmojiInfo> emojiInfoList = EmojiInfo.parseList(result);
                    if (emojiInfoList != null) {
                        emojiInfos.clear();
                        EmojiInfo pracetical = new EmojiInfo();
                        pracetical.iconUrl = "res://com.lanririo.guimi/2130837928";
                        pracetical.isPermission = 1;
                        emojiInfos.add(pracetical);
                        emojiInfos.addAll(emojiInfoList);
                        emojiList.clear();
                        emojiList.addAll(emojiInfos);
                        emojiNavigationAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
        }
    }

    private long idleTimeoutMs = 10 * 60 * 1000;

    XAADraweeView giftImageView;
    XAADraweeView giftEffectImageView;
    ChatItemLongClickView itemLongClickView;
    boolean isRunning;

    /**
     * Loads older messages when the list rests at its top, and shows the unread tip.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            if (i == SCROLL_STATE_FLING) {
                messageAdapter.refreshing = true;
            } else {
                messageAdapter.refreshing = false;
            }
            switch (i) {
                case SCROLL_STATE_IDLE:
                    Log.i("SCROLLTest", "静止");
                    if (messageAdapter != null) {
                        // hideDelay is 350 at rest and 500 while scrolling.
                        messageAdapter.hideDelay = 350;
                    }

                    // Older messages load when scrolling stops at the top while autoRefresh is
                    // still on.
                    if (absListView.getFirstVisiblePosition() == 0 && !inputEnabled && autoRefresh) {
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        List<EMMessage> messages = null;
                        try {
                            messages = messageAdapter.loadPreMessage();
                        } catch (Exception e) {
                            loadMoreProgress.setVisibility(View.GONE);
                            break;
                        }
                        if (messages == null || messages.size() == 0) {
                            autoRefresh = false;
                        } else {
                            // Keeps the previous first message in view: with 20 messages added,
                            // the list jumps to index 20.
                            messageListView.setSelection(messages.size());
                            // A page shorter than 20 means the history is used up, so automatic
                            // loading stops.
                            if (messages.size() != 20) {
                                autoRefresh = false;
                            }
                        }
                        loadMoreProgress.setVisibility(View.GONE);
                        inputEnabled = false;
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    Log.i("SCROLLTest", "滑动");
                    if (messageAdapter != null) {
                        messageAdapter.hideDelay = 500;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // The tip is considered only while it is GONE, rows are on screen and there are unread
            // messages.
            if (i1 > 0 && newMsgTipsLayout.getVisibility() == View.GONE && unreadCount > 0) {
                // It appears when the unread messages do not fit on screen or exceed 20. Example:
                // 50 rows, 30 unread and 10 visible give newMsgPosition 20.
                if (unreadCount > i1 || unreadCount > 20) {
                    newMsgTipsLayout.setVisibility(View.VISIBLE);
                    bottomText.animate().alpha(1).setDuration(200).start();
                    //总数减去未读数即第一条未读消息的位置。
                    bottomText.setText("" + unreadCount + "未读消息");
                    newMsgPosition = i2 - unreadCount;
                    hasNewMsgTip = true;
                    //将新消息开始位置传递给适配器
                    if (messageAdapter != null) {
                        messageAdapter.setStartUnreadMsgPosition(newMsgPosition);
                    }
                }
            }
            //阅读到未读消息，则消除未读消息的提示。
            if (i <= newMsgPosition && hasNewMsgTip) {
                // Scrolling up to the first unread row hides the tip.
                hideNewMsgTipsTv();
                hasNewMsgTip = false;
            }
        }
    }

    /**
     * 底部other菜单
     */
    private class GridViewAdapter extends BaseAdapter {
        /**
         * Two sources: resource ids for the fixed entries and URL strings for games; getView uses
         * the URLs when present.
         */
        int[] imageResIds;
        int[] imageTextIds;

        public void setImageArray(String[] ids, String[] text) {
            this.imageUrls = ids;
            this.imageLabels = text;
            notifyDataSetChanged();
        }

        String[] imageUrls;
        String[] imageLabels;

        private XAADraweeView imageView;
        private TextView labelTextView;

        private TextView countTextView;

        public void setImageArray(int[] ids, int[] text) {
            this.imageResIds = ids;
            this.imageTextIds = text;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(GuimiApplication.getInstance().getApplicationContext(), R.layout.other_container_item, null);
                imageView = (XAADraweeView) convertView.findViewById(R.id.img_gridView);
                imageView.setHierarchy(FrescoUtils.createDefaultHierarchy(getActivity()));
                labelTextView = (TextView) convertView.findViewById(R.id.tv_gridView);
                countTextView = (TextView) convertView.findViewById(R.id.oci_flexible_scheme_num);
            } else {
                imageView = (XAADraweeView) convertView.findViewById(R.id.img_gridView);
                labelTextView = (TextView) convertView.findViewById(R.id.tv_gridView);
                countTextView = (TextView) convertView.findViewById(R.id.oci_flexible_scheme_num);
            }

            if (imageUrls != null && imageUrls.length > 0) {
                imageView.setImageURI(Uri.parse(imageUrls[position]));
                labelTextView.setText(imageLabels[position]);
            } else {
                imageView.setImageURI(FrescoUtils.resourceUri(imageResIds[position]));
                labelTextView.setText(imageTextIds[position]);
                // The red packet entry shows its remaining sends: 0..99 as a number, 100 or more
                // as "99+"; negative values, or groups without red packets, hide the badge.
                if (imageResIds[position] == R.drawable.group_flexible_img) {
                    //群红包剩余次数
                    countTextView.setVisibility(View.VISIBLE);
                    if (groupInfo != null && groupInfo.isShowGroupFlexibleScheme) {
                        if (groupInfo.flexibleSchemeSendNum >= 0 && groupInfo.flexibleSchemeSendNum < 100) {
                            countTextView.setText(groupInfo.flexibleSchemeSendNum + "");
                        } else if (groupInfo.flexibleSchemeSendNum >= 100) {
                            countTextView.setText("99+");
                        } else {
                            countTextView.setVisibility(View.GONE);
                        }
                    } else {
                        countTextView.setVisibility(View.GONE);
                    }
                } else {
                    countTextView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // The resource arrays decide the count when set; resetMoreContainerData builds a new
            // adapter, so only one source is set at a time.
            return imageResIds != null ? imageResIds.length : imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Handles new-message and status-change broadcasts. Messages for other conversations become
     * notifications unless remote control is active; messages for this one are read-marked, shown
     * and may play a gift animation.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // New-message broadcasts stop here; remote-message broadcasts continue to
            // lower-priority receivers.
            if ("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE".equals(intent.getAction())) {
                // 记得把广播给终止掉
                abortBroadcast();
            }

            // Status changes only matter for this group, and they end handling here.
            if ("com.lanririo.guimi.action.CHAT_STATUS_CHANGE".equals(intent.getAction())) {
                boolean isGroupChanged = intent.getBooleanExtra("group_changed", false);
                if (isGroupChanged) {
                    String groupId = intent.getStringExtra("group_id");
                    if (groupStateHasChanged(groupId)) {
                        int flag = intent.getIntExtra("flag", -1);
                        handleGroupChange(flag);
                    }
                }
                return;
            }

            String messageFrom = intent.getStringExtra("from");
            String messageId = intent.getStringExtra("msgid");

            // With neither a sender nor an id there is nothing to show.
            if (messageFrom == null && messageId == null) {
                return;
            }

            //chatType类型, 0私聊、2群聊、1房间
            EMMessage emMessage = EMClient.getInstance().chatManager().getMessage(messageId);
            if (emMessage != null) {
                LogUtils.info("ChatFragment", "has new msg coming, content : " + emMessage.getBody().toString() + "。 msgid=" + messageId);
                // For room and group messages the target id is the conversation id, so it replaces
                // the sender before the comparison.
                if (emMessage.getChatType() != EMMessage.ChatType.Chat) {
                    messageFrom = emMessage.getTo();
                    ChatMsgUtils.getInstance().disableDesignation(messageFrom);
                }
            }
            String currentChatTarget = null;
            switch (chatType) {
                case 0:
                    currentChatTarget = chatTarget;
                    break;
                case 1:
                    currentChatTarget = chatRoomId;
                    break;
                case 2:
                    currentChatTarget = groupInfo.hxGroupId;
                    break;
            }

            // 来源与当前会话不一致表示非当前会话的消息；
            if (!messageFrom.equals(currentChatTarget)) {
                if (!BluetoothContext.getInstance().isRemoteControlling()) {
                    HXHelper.notifyNewMessage(getActivity(), emMessage);
                }
                String loginHxId = HXHelper.toHxUserName(AccountHandler.getInstance().getLoginUser().getAiaiNum());
                // When the id matches the logged-in user, the list is still refreshed for that
                // message.
                if (messageFrom.equals(loginHxId)) {
                    messageAdapter.refresh(messageId);
                    if (messageListView.getLastVisiblePosition() >= messageListView.getCount() - 2) {  // 已在底部附近时滚动到最新消息
                        messageListView.setSelection(messageListView.getCount() - 1);
                    }
                }
            } else {
                //当前会话的消息；
                refreshUserActivateState();

                HXHelper.onCurrentChatMessage(emMessage, context);

                // Read marking happens only between onResume and onStop.
                if (autoMarkRead) {
                    conversation.markAllMessagesAsRead();
                }

                messageAdapter.refresh(messageId);

                // Auto-scroll only when the last visible row is within the last two rows.
                if (messageListView.getLastVisiblePosition() >= messageListView.getCount() - 2) {
                    messageListView.setSelection(messageListView.getCount() - 1);
                }
                try {
                    // Type 2 (gift) plays SVGA for group type 4 and the snow effect otherwise;
                    // type 3 (gift pack) only plays SVGA for type 4. Messages without "type" throw
                    // and are skipped.
                    int messageType = emMessage.getIntAttribute("type");
                    if (messageType == 2) {
                        Gift gift = new Gift();
                        gift.giftId = emMessage.getIntAttribute("gift_id");
                        gift.sourceUrl = emMessage.getStringAttribute("gift_pic");
                        gift.giftGroupType = emMessage.getIntAttribute("gift_cat_type");
                        gift.svgaUrl = emMessage.getStringAttribute("svga_url");
                        if (gift.giftGroupType == 4) {
                            playSvgaAnimation(gift);
                        } else {
                            showGiftFlake(gift);
                        }
                    } else if (messageType == 3) {
                        Gift gift = new Gift();
                        gift.giftGroupType = emMessage.getIntAttribute("gift_cat_type");
                        gift.svgaUrl = emMessage.getStringAttribute("svga_url");
                        if (gift.giftGroupType == 4) {
                            playSvgaAnimation(gift);
                        }
                    }
                } catch (HyphenateException e) {

                }
            }
        }
    }

    /**
     * Hold-to-talk. Down checks calls and storage, mutes music, holds the wake lock, stops voice
     * playback and starts recording with a 60 s limit; moving above the button switches to cancel
     * mode; up discards above the button and sends otherwise.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //语音通话中不可以发送语音
                    if (VoiceCallService.isVoiceCall) {
                        Toast.makeText(getActivity(), "语音通话过程中无法使用此功能", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (VideoCallService.isVideoCall) {
                        Toast.makeText(getActivity(), "视频通话过程中无法使用此功能", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Recording needs mounted external storage.
                    if (!FileUtils.isExternalStorageMounted()) {
                        Toast.makeText(getActivity(), "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        //静音
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        //语音已经启动
                        isRecordingStarted = true;
                        v.setPressed(true);
                        wakeLock.acquire();
                        // 停止正在播放的语音
                        Intent serviceIntent = new Intent(getActivity(), AudioService.class);
                        serviceIntent.setAction("com.lanririo.guimi.AudioService.ACTION_STOP_VOICE");
                        getActivity().startService(serviceIntent);
                        // 开始语音
                        cancelView.setVisibility(View.VISIBLE);
                        recordingHintText.setText(getString(R.string.move_up_to_cancel));
                        recordingHintText.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, chatTarget, getActivity().getApplicationContext());
                        voiceButton.setBackgroundResource(R.drawable.record_shape_press);
                        // The countdown starts 50 s in with 10 ticks left, so the recording is cut
                        // off at about 60 s.
                        Message message = recordHandler.obtainMessage(0, 10, 0);
                        recordHandler.sendMessageDelayed(message, 50000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //取消静音
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        // Any failure undoes the mute, press state, wake lock and overlay, then
                        // shows a failure toast.
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        cancelView.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger has moved above the button.
                    if (event.getY() < 0) {
                        recordingHintText.setText(getString(R.string.release_to_cancel));
                        recordingHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
                        recordVolumeMode = 2;
                    } else {
                        recordingHintText.setText(getString(R.string.move_up_to_cancel));
                        recordingHintText.setBackgroundColor(Color.TRANSPARENT);
                        recordVolumeMode = 1;
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    //取消静音
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

                    // A release without a started recording only restores the volume.
                    if (!isRecordingStarted) {
                        return true;
                    }
                    isRecordingStarted = false;
                    // Cancels a pending countdown so it cannot simulate a second release.
                    recordHandler.removeMessages(0);
                    v.setPressed(false);
                    cancelView.setVisibility(View.INVISIBLE);
                    voiceButton.setBackgroundResource(R.drawable.record_shape_normal);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            int length = voiceRecorder.stopRecoding();
                            // A positive length other than 401 is sent as a voice message. 401
                            // (no file written) and zero or less are reported by a hint.
                            if (length > 0 && length != 401) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(chatTarget), length, false);
                            } else if (length == 401) {
                                showRecordingHint("无录音权限");
                            } else {
                                showRecordingHint("录音时间太短");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                default:
                    // Other actions, such as ACTION_CANCEL, hide the overlay and discard the
                    // recording.
                    cancelView.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }


    /**
     * Response for a group red packet request; shows progress while it runs.
     */
    class FlexibleLuckyMoneyHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                int ret = response.getInt("ret");
                String msg = null;
                if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    FlexibleSchemeInfo luckyMoneySchemeInfo = FlexibleSchemeInfo.parse(result);
                    // The red packet message is sent first; then the local count, the GroupLoader
                    // count and the listeners of FlexibleSchemeNumChangeEvent all see one fewer
                    // send.
                    sendFlexibleLuckyMoney(luckyMoneySchemeInfo);

                    if (groupInfo != null && groupInfo.flexibleSchemeSendNum > 0) {
                        groupInfo.flexibleSchemeSendNum--;
                        gridAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new FlexibleSchemeNumChangeEvent(groupInfo.groupId));
                        if (GroupLoader.getInstance().getGroup(groupInfo.hxGroupId) != null) {
                            GroupLoader.getInstance().getGroup(groupInfo.hxGroupId).flexibleSchemeSendNum--;
                        }
                    }
                } else {
                    // A non-zero ret shows the server's error message through a throttled toast.
                    msg = ErrorProcessor.getErrorMessage(getActivity(), response);
                    ToastUtil.showThrottledToast(getActivity(), msg, Toast.LENGTH_SHORT);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse failures, including a non-numeric red packet id, show a generic error.
                ToastUtil.showThrottledToast(getActivity(), "获取红包数据失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtil.showThrottledToast(getActivity(), ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), Toast.LENGTH_SHORT);

        }
    }
}
