package com.lanririo.guimi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.ImageUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.LongClickDesignationEvent;
import com.lanririo.guimi.event.SendMessageSuccessEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.BadgeView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.ProgressCircleDrawable;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.fresco.EncodedPathImageRequest;
import com.lanririo.guimi.util.EaseCommonUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.IamgeSizeUtils;
import com.lanririo.guimi.util.ImageCache;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.SmileUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.TextViewTxtUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.UserStateUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.fresco.DraweeTextView;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.GroupMemberInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.SpecialTxt;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    /**
     * Replaced by a new Handler on every handleBigImgMessage call; it runs the delayed hiding of
     * the static big image and the BigImgRunnable that swaps a finished dice animation for its
     * result image. onFragmentDestroyed removes the callbacks of whichever instance the field
     * holds at that moment.
     */
    Handler bigImgHandler;

    /**
     * Created in init on the calling thread's looper; handleTextMessage uses it to hide the
     * overlay text view hideDelay ms after a bind, and ondestory drops everything still queued on
     * it.
     */
    public Handler uiHandler;

    private String chatId = "";

    /**
     * Selects the conversation kind in getConversation and init: 0 is a Chat conversation keyed by
     * chatUser, 1 a ChatRoom and 2 a GroupChat keyed by chatTarget; any other value yields no
     * conversation. It also steers header pictures, nicknames, the refresh strategy and the
     * place_id/place_type of gift-pack intents.
     */
    private int chatType;
    /**
     * Set only by the shop-info constructor. With chatType 0 it supplies the conversation id, the
     * received-row avatar and nickname, and the Userinfo passed to UserInfoActivity, so it must be
     * non-null for that chat type.
     */
    private Userinfo chatUser;

    /**
     * Conversation id for chat rooms and groups; gift-pack intents also send it as place_id unless
     * chatType is 2.
     */
    private String chatTarget;
    /**
     * Only set by the first constructor; used as the gift-pack place_id when chatType is 2.
     */
    private String groupId;

    /**
     * Read once at construction, so every sent row shows the login user's thumbnail as it was when
     * the adapter was built.
     */
    private String loginThumbnail;
    private ChatFragment fragment;
    /**
     * List position where the new-messages divider replaces the timestamp. getView resets it to 0
     * after drawing the divider once, and 0 means no divider because position 0 always shows a
     * time instead.
     */
    private int unreadStartPosition = 0;

    /**
     * Snapshot of the login user taken at field initialisation; getView reads its sm vip type for
     * the avatar of sent rows.
     */
    private AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();

    /**
     * Progress-polling timers for sent image and video messages, keyed by message id. Hashtable's
     * synchronized methods cover access while timers are running; ondestory cancels every timer
     * held in it.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();


    /**
     * Scratch list reused by getChatKeyList, which clears it on each call and returns this same
     * instance, so a returned list is valid only until the next call.
     */
    private List<String> chatKeyList = new ArrayList<String>();

    public void setStartUnreadMsgPosition(int pos) {
        unreadStartPosition = pos;
    }

    /**
     * Milliseconds the tempContentText overlay stays visible after a text bind before uiHandler
     * hides it.
     */
    public int hideDelay = 350;

    /**
     * Keyed by list position. handleTextMessage appends an entry the first time it binds a
     * position and builds fresh spans on every bind either way; ondestory clears both arrays.
     */
    SparseArray<Spannable> smiledTexts = new SparseArray<Spannable>();
    SparseArray<Spannable> smiledPlainTexts = new SparseArray<Spannable>();
    /**
     * Per-position dice_show URL for big-image messages; handleBigImgMessage schedules
     * BigImgRunnable only for dice whose entry here is non-empty.
     */
    SparseArray<String> diceShowUrls = new SparseArray<>();
    /**
     * Set to true for a position when its dice animation reaches onFinalImageSet; a later bind of
     * a sent dice message at that position keeps the running animation instead of reloading it.
     */
    SparseArray<Boolean> diceStarted = new SparseArray<>();
    /**
     * Counts how many times each dice position has been bound: the first bind shows the static
     * image, later binds hide it, and the keep-animating shortcut applies only while the count is
     * at most 2.
     */
    SparseArray<Integer> diceCounts = new SparseArray<>();
    /**
     * Bind counter for non-dice big images, used to detect the second bind of a sent message in
     * handleBigImgMessage.
     */
    SparseArray<Integer> normalBigImgCounts = new SparseArray<>();

    /**
     * True between onStart and onFinish of an AcceptInviteGroupHandler; acceptInviteGroup sends no
     * new join request while it is set.
     */
    private boolean acceptingInvite = false;

    /**
     * Constructor for chats that carry a separate group id, used as the gift-pack place_id when
     * chatType is 2. init is called last because it loads the conversation from the fields set
     * here.
     */
    public MessageAdapter(ChatFragment fragment, String chatTarget, String groupId, int chatType, String chatId) {
        this.chatTarget = chatTarget;
        loginThumbnail = AccountHandler.getInstance().getLoginUser().getThumbnail();
        this.chatType = chatType;
        this.chatId = HXHelper.getHxId(this.chatId);
        this.groupId = groupId;
        init(fragment);
    }

    /**
     * Same as the first constructor but leaves groupId and chatUser null.
     */
    public MessageAdapter(ChatFragment fragment, String chatTarget, int chatType, String chatId) {
        this.chatTarget = chatTarget;
        this.chatType = chatType;
        this.chatId = HXHelper.getHxId(chatId);
        loginThumbnail = AccountHandler.getInstance().getLoginUser().getThumbnail();
        init(fragment);
    }

    /**
     * One-to-one constructor: chatType is forced to 0 and the conversation, avatar and nickname
     * all come from shopInfo.
     */
    public MessageAdapter(ChatFragment fragment, Userinfo shopInfo) {
        this.chatUser = shopInfo;
        loginThumbnail = AccountHandler.getInstance().getLoginUser().getThumbnail();
        this.chatType = 0;
        this.chatUser = shopInfo;
        init(fragment);
    }

    /**
     * Shared setup for all constructors. It needs chatType (and chatUser for type 0) already set,
     * and an attached fragment, since the application context is taken from
     * fragment.getActivity().
     */
    private void init(ChatFragment fragment) {
        uiHandler = new Handler();
        // Activities started from this application context need FLAG_ACTIVITY_NEW_TASK, which the
        // gift-pack, game and video intents below add.
        context = fragment.getActivity().getApplicationContext();
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        // Each single add, get or clear on this list is synchronized by the wrapper.
        messages = Collections.synchronizedList(new ArrayList<EMMessage>());
        EMConversation conversation = null;
        // Chat (0) and group (2) conversations are copied in full; for a chat room (1) the
        // conversation is only fetched, so the list starts empty and refresh later appends the
        // latest messages one by one.
        switch (chatType) {
            case 0:
                conversation = EMClient.getInstance().chatManager().getConversation(
                        HXHelper.getHxIdOfUser(chatUser),
                        EMConversation.EMConversationType.Chat,
                        true);
                if (conversation != null) {
                    messages.addAll(conversation.getAllMessages());
                    int count = conversation.getAllMsgCount();
                }
                getRandomBuyTips();
                break;
            case 1:
                conversation = EMClient.getInstance().chatManager().getConversation(
                        chatTarget,
                        EMConversation.EMConversationType.ChatRoom,
                        true);
                break;
            case 2:
                conversation = EMClient.getInstance().chatManager().getConversation(
                        chatTarget,
                        EMConversation.EMConversationType.GroupChat,
                        true);
                if (conversation != null) {
                    messages.addAll(conversation.getAllMessages());
                }
                break;
        }
        LogUtils.info("MessageAdapter", "message size:" + messages.size());
        // Pixel bounds for the voice bubble width; handleVoiceMessage interpolates between them by
        // voice length.
        maxVoiceWidth = context.getResources().getDimensionPixelSize(R.dimen.voice_max_width);
        minVoiceWidth = context.getResources().getDimensionPixelSize(R.dimen.voice_min_width);
        // Receives Messages that AudioService sends back through the Messenger built in
        // handleVoiceMessage, and also runs Runnables posted by SDK callbacks and progress timers.
        // The 65537/65536 events carry the message id in msg.obj.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean isplaying = false;
                // 65537: voice playback started, 65536: voice playback ended
                switch (msg.what) {
                    case 65537:
                        isplaying = true;
                        break;
                    case 65536:
                        isplaying = false;
                        break;
                }
                // Finds the message with the reported id, marks it read and listened, and flips
                // its xaa_voice_playing attribute, which handleVoiceMessage reads to start or stop
                // the bubble animation. Example: id X reported as started while the attribute is
                // false sets it to true, notifies once and stops scanning.
                if (msg.what == 65537 || msg.what == 65536) {
                    for (EMMessage message : messages) {
                        if (message.getMsgId().equals(msg.obj)) {
                            message.setUnread(false);
                            resetVoiceMessageStatus(message);
                            boolean isplayingAttr = false;
                            try {
                                isplayingAttr = message.getBooleanAttribute("xaa_voice_playing");
                            } catch (HyphenateException e) {
                            }
                            // The list is only redrawn when the flag really changes; if it already
                            // matches, the scan continues without a redraw.
                            if (isplayingAttr != isplaying) {
                                message.setAttribute("xaa_voice_playing", isplaying);
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        };
        destroyed = false;
    }

    /**
     * Called when the chat screen goes away. Setting destroyed first makes the SDK callbacks stop
     * posting, then every progress timer is cancelled and both handlers are emptied so no queued
     * Runnable touches rows afterwards.
     */
    public void ondestory() {
        destroyed = true;
        Collection<Timer> timerList = timers.values();
        if (timerList != null && timerList.size() > 0) {
            for (Timer timer : timerList) {
                timer.cancel();
            }
        }
        messageHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        smiledTexts.clear();
        smiledPlainTexts.clear();
    }

    /**
     * loadPreMessage inserts older pages at index 0, so earlier messages sit at lower positions;
     * getView compares each message with the one at position - 1 for timestamps.
     */
    private List<EMMessage> messages;
    private LayoutInflater inflater;
    private Context context;
    private Handler messageHandler;

    /**
     * Pixel widths from R.dimen.voice_min_width and voice_max_width, read in init.
     */
    private int maxVoiceWidth, minVoiceWidth;

    /**
     * Receives the highlighted text when a tips row (type 89) is tapped; getView calls it without
     * a null check, so it must be set before such a row can be clicked.
     */
    public TipsViewLlistener tipsListener;

    /**
     * Public send-status callback. Both outcomes refresh the list on messageHandler, success also
     * posts SendMessageSuccessEvent(true), and nothing is posted once ondestory has run; progress
     * reports are ignored.
     */
    public EMCallBack sendCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            if (!destroyed) {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                        EventBus.getDefault().post(new SendMessageSuccessEvent(true));
                    }
                });
            }
        }

        @Override
        public void onProgress(int i, String s) {

        }

        @Override
        public void onError(int i, String s) {
            if (!destroyed) {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
    };
    /**
     * False after init, true after ondestory; read by the SDK callbacks before they post work.
     */
    private boolean destroyed;
    /**
     * Created on the first invite acceptance and kept for later ones.
     */
    UserProcessor userProcessor;
    public boolean refreshing = false;

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Looks the conversation up on each call rather than caching it. The final true lets the SDK
     * create an empty conversation when none exists; a chatType outside 0..2 returns null, which
     * refresh and loadPreMessage treat as nothing to do.
     */
    private EMConversation getConversation() {
        EMConversation conversation = null;
        switch (chatType) {
            case 0:
                conversation = EMClient.getInstance().chatManager().getConversation(
                        HXHelper.getHxIdOfUser(chatUser),
                        EMConversation.EMConversationType.Chat,
                        true);
                break;
            case 1:
                conversation = EMClient.getInstance().chatManager().getConversation(
                        chatTarget,
                        EMConversation.EMConversationType.ChatRoom,
                        true);
                break;
            case 2:
                conversation = EMClient.getInstance().chatManager().getConversation(
                        chatTarget,
                        EMConversation.EMConversationType.GroupChat,
                        true);
                break;
        }
        return conversation;
    }

    /**
     * Full refresh: reloads the whole conversation, except for chat rooms, where refresh(String)
     * appends only the last message.
     */
    public void refresh() {
        refresh(null);
    }

    /**
     * Three strategies: a non-empty msgId appends that one message if it is not listed yet; a chat
     * room with a null msgId appends only the conversation's last message; anything else replaces
     * the whole list. Example: refresh("") in a chat room is neither null nor non-empty, so it
     * takes the full-reload branch.
     */
    public void refresh(String msgId) {
        EMConversation conversation = getConversation();
        if (conversation != null) {
            LogUtils.info("MessageAdapter", "chatFragment messageadapter refresh size:" + conversation.getAllMsgCount());
            if (!TextUtils.isEmpty(msgId)) {
                List<String> msgIds = new ArrayList<String>();
                msgIds.add(msgId);
                // The second argument true also marks that message as read in the SDK.
                EMMessage emMessage = conversation.getMessage(msgId, true);
                if (!messages.contains(emMessage)) {
                    messages.add(emMessage);
                }
            } else if (chatType == 1 && msgId == null && conversation.getLastMessage() != null) {
                // contains checks the listed messages, so repeated refreshes after the same last
                // message do not duplicate it.
                if (!messages.contains(conversation.getLastMessage())) {
                    messages.add(conversation.getLastMessage());
                }
            } else {
                // Clearing and re-adding keeps the same list instance that getView and the
                // listeners read.
                messages.clear();
                messages.addAll(conversation.getAllMessages());
            }
            notifyDataSetChanged();

        }
    }

    /**
     * Pages in up to 20 older messages from the local database, anchored at the id of the message
     * at index 0, and prepends them. Returns null when the list is empty or there is no
     * conversation and the loaded page otherwise, so callers can stop paging on an empty result.
     */
    public List<EMMessage> loadPreMessage() {
        List<EMMessage> mlist = null;
        if (messages.size() > 0) {
            EMConversation conversation = getConversation();
            if (conversation != null) {
                if (chatType == 0) {
                    mlist = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), 20);
                } else {
                    mlist = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), 20);
                }
                if (mlist != null) {
                    if (mlist.size() > 0) {
                        messages.addAll(0, mlist);
                        notifyDataSetChanged();
                    }
                }
            }
        }
        return mlist;
    }

    /**
     * Returns the message after getLastDirectMsg, which may have switched its direction to SEND;
     * getView and getItemViewType both see the same adjusted direction.
     */
    @Override
    public EMMessage getItem(int position) {
        EMMessage message = messages.get(position);
        message = getLastDirectMsg(message);
        return message;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps each message to one of 32 view types; in each branch the first number is for messages
     * received from others and the second for everything else. Call flags are tested first in the
     * order yt, video, voice, then the int type attribute. Example: a TXT message with type 5 and
     * is_dice true from another user returns 20; the same message sent by the login user returns
     * 21.
     */
    @Override
    public int getItemViewType(int position) {
        LogUtils.info("MessageAdapter", "size bug, length:" + messages.size() + "  pos:" + position);
        EMMessage message = getLastDirectMsg(messages.get(position));
        if (message.getType() == EMMessage.Type.TXT) {
            if (message.getBooleanAttribute("is_yt_call", false)) {
                return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 31 : 30;
            } else if (message.getBooleanAttribute("is_video_call", false)) {
                return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 25 : 24;
            } else if (message.getBooleanAttribute("is_voice_call", false)) {
                return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 13 : 12;
            } else {
                // getIntAttribute throws when the message has no type attribute; that case ends in
                // the plain text types 0/1 below.
                try {
                    if (3 == message.getIntAttribute("type")) {
                        return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 15 : 14;
                    } else if (4 == message.getIntAttribute("type")) {
                        // Type 4 is ordered the other way round from its neighbours: received
                        // gives 16 and sent gives 17, matching the layouts in createViewByMessage.
                        return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 16 : 17;
                    } else if (7 == message.getIntAttribute("type") || 200 == message.getIntAttribute("type")) {
                        // Types 7 and 200 share view types 28/29 and so the group-invite layouts.
                        return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 28 : 29;
                    } else if (5 == message.getIntAttribute("type") && !message.getBooleanAttribute("is_dice", false)) {
                        return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 18 : 19;
                    } else if (5 == message.getIntAttribute("type") && message.getBooleanAttribute("is_dice", false)) {
                        return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 20 : 21;
                    } else if (6 == message.getIntAttribute("type")) {
                        return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 22 : 23;
                    }
                } catch (HyphenateException e) {
                }
                // Any other type value, including type 89 tips rows, falls back to the text types.
                return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 0 : 1;
            }
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            // Image view types are 5 for received and 2 for sent, not an adjacent pair.
            return ((message.direct() == EMMessage.Direct.RECEIVE) && !isOwnMsg(message) ? 5 : 2);
        } else if (message.getType() == EMMessage.Type.LOCATION) {
            return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 4 : 3;
        } else if (message.getType() == EMMessage.Type.VOICE) {
            return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 7 : 6;
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 9 : 8;
        } else if (message.getType() == EMMessage.Type.FILE) {
            return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 11 : 10;
        } else {
            return message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message) ? 0 : 1;
        }
    }

    /**
     * Must exceed the largest value getItemViewType returns (31); ListView uses it to size its
     * pools of recycled views.
     */
    @Override
    public int getViewTypeCount() {
        return 32;
    }

    /**
     * Inflates the layout for the row's view type. Types 18/20 and 19/21 share the big-image
     * layouts and 16/28 and 17/29 share the group-invite layouts, so dice and plain big images,
     * and invites and game shares, use the same views.
     */
    private View createViewByMessage(EMMessage message, int position) {
        switch (getItemViewType(position)) {
            case 0:
                return inflater.inflate(R.layout.row_received_message, null);
            case 1:
                return inflater.inflate(R.layout.row_sent_message, null);
            case 2:
                return inflater.inflate(R.layout.row_sent_picture, null);
            case 5:
                return inflater.inflate(R.layout.row_received_picture, null);
            case 6:
                return inflater.inflate(R.layout.row_sent_voice, null);
            case 7:
                return inflater.inflate(R.layout.row_received_voice, null);
            case 8:
                return inflater.inflate(R.layout.row_sent_video, null);
            case 9:
                return inflater.inflate(R.layout.row_received_video, null);
            case 12:
                return inflater.inflate(R.layout.row_sent_voice_call, null);
            case 13:
                return inflater.inflate(R.layout.row_received_voice_call, null);
            case 14:
                return inflater.inflate(R.layout.row_sent_lucky_money, null);
            case 15:
                return inflater.inflate(R.layout.row_received_lucky_money, null);
            case 16:
                return inflater.inflate(R.layout.row_received_group_invite, null);
            case 17:
                return inflater.inflate(R.layout.row_sent_group_invite, null);
            case 18:
                return inflater.inflate(R.layout.row_received_big_img, null);
            case 19:
                return inflater.inflate(R.layout.row_sent_big_img, null);
            case 20:
                return inflater.inflate(R.layout.row_received_big_img, null);
            case 21:
                return inflater.inflate(R.layout.row_sent_big_img, null);
            case 22:
                return inflater.inflate(R.layout.row_received_flexible_lucky_money, null);
            case 23:
                return inflater.inflate(R.layout.row_send_flexible_lucky_money, null);
            case 28:
                return inflater.inflate(R.layout.row_received_group_invite, null);
            case 29:
                return inflater.inflate(R.layout.row_sent_group_invite, null);
            // Reached by the types without a case: 24/25 and 30/31 pick the video-call and yt-call
            // layouts here, while location (3/4), file (10/11) and any other rows get the plain
            // text layouts.
            default:
                if (message.getBooleanAttribute("is_yt_call", false)) {
                    return (message.direct() == EMMessage.Direct.RECEIVE) ? inflater.inflate(R.layout.row_received_yuetiao_call, null) : inflater.inflate(R.layout.row_sent_yuetiao_call, null);
                } else {
                    return message.getBooleanAttribute("is_video_call", false) ? ((message.direct() == EMMessage.Direct.RECEIVE) ? inflater.inflate(R.layout.row_received_video_call, null) : inflater.inflate(R.layout.row_sent_video_call, null)) : ((message.direct() == EMMessage.Direct.RECEIVE) ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null));
                }
        }
    }

    /**
     * Binds one row. On first use it inflates the layout and caches view lookups in a ViewHolder;
     * then it sets the vip badge and group long-press, ack marks and a read ack, and either shows
     * a type-89 tips line or runs the per-kind handler, resend prompt, avatar, timestamp and
     * avatar click.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup secondpostion) {
        final EMMessage message = getItem(position);
        final ViewHolder holder;
        // ListView only hands back a convertView of the same view type as this position, so the
        // lookups done at first inflation are reused as they are.
        if (convertView == null) {
            holder = new ViewHolder(convertView);
            convertView = createViewByMessage(message, position);
            // Lookups branch on message kind because each layout has different ids; the try blocks
            // swallow a failed cast so it leaves fields null instead of stopping the inflation.
            if (message.getType() == EMMessage.Type.TXT) {
                try {
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userHeadView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.vipView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_vip);
                    // Call rows need the bubble for click routing; only received call rows have
                    // the red point.
                    if (message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_yt_call", false)) {
                        holder.callIcon = (ImageView) convertView.findViewById(R.id.iv_call_icon);
                        holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.bubble);
                        if (message.direct() == EMMessage.Direct.RECEIVE) {
                            holder.redPoint = convertView.findViewById(R.id.rrvc_red_point);
                        }
                    }
                    if (isLuckyMoney(message)) {
                        holder.luckyMoneyLayout = convertView.findViewById(R.id.layout_lucky_money);
                        holder.luckyMoneyText = (TextView) convertView.findViewById(R.id.layout_lucky_money);
                        holder.contentText = (TextView) convertView.findViewById(R.id.layout_lucky_money);
                        holder.userIdText = (TextView) convertView
                                .findViewById(R.id.tv_userid);
                    } else if (isGroupInviteMessage(message) || isGameShare(message)) {
                        holder.groupImage = (XAADraweeView) convertView.findViewById(R.id.rrgi_group_img);
                        // Group invites and game shares get a hierarchy with a default group image
                        // until the icon loads.
                        GenericDraweeHierarchy hierarchy = FrescoUtils.createHierarchy(context.getResources(), R.drawable.sm_ic_group_default);
                        holder.groupImage.setHierarchy(hierarchy);
                        holder.groupNameText = (TextView) convertView.findViewById(R.id.rrgi_group_name);
                        holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                        holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.rrgi_show_layout);
                        holder.inviteTipsText = (TextView) convertView.findViewById(R.id.rrgi_invite_tips);
                    } else if (isBigImgeMessage(message)) {
                        // Big-image rows stack two drawees: a static image visible first and an
                        // animated one that handleBigImgMessage starts and then reveals.
                        holder.bigImgStatic = (XAADraweeView) convertView.findViewById(R.id.rrgi_big_img_static);
                        GenericDraweeHierarchy staticHierarchy = FrescoUtils.createPlainHierarchy(fragment.getActivity());
                        holder.bigImgStatic.setHierarchy(staticHierarchy);
                        holder.bigImgStatic.setVisibility(View.VISIBLE);

                        holder.bigImgDynamic = (XAADraweeView) convertView.findViewById(R.id.rrgi_big_img_dynamic);
                        GenericDraweeHierarchy dynamicHierarchy = FrescoUtils.createPlainHierarchy(fragment.getActivity());
                        holder.bigImgDynamic.setHierarchy(dynamicHierarchy);
                        holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                        holder.bigImgLayout = (RelativeLayout) convertView.findViewById(R.id.rrgi_show_layout);
                    } else if (isGroupFlexibleScheme(message)) {
                        holder.userIdText = (TextView) convertView
                                .findViewById(R.id.tv_userid);
                        holder.flexibleLayout = (RelativeLayout) convertView
                                .findViewById(R.id.layout_lucky_money);
                        holder.flexibleBlessText = (TextView) convertView
                                .findViewById(R.id.layout_flexible_bless_tv);
                        holder.flexibleTipText = (TextView) convertView
                                .findViewById(R.id.layout_flexible_tip);
                    } else {
                        holder.contentText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                        holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.VOICE) {
                try {
                    holder.voiceView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_voice);
                    holder.userHeadView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.vipView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_vip);
                    holder.contentText = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userIdText = (TextView) convertView
                            .findViewById(R.id.tv_userid);

                    holder.unreadBadge = (BadgeView) convertView.findViewById(R.id.iv_unread_voice);
                    holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.voice_ll);
                    // Only received voice rows have the unread flag; handleVoiceMessage touches it
                    // only for received messages.
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        holder.unreadFlag = convertView.findViewById(R.id.rrv_void_message_unread_flag);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                try {
                    holder.pictureView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_sendPicture);
                    holder.pictureCover = (ImageView) convertView.findViewById(R.id.iv_send_picture_cover);
                    holder.userHeadView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.vipView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_vip);

                    holder.contentText = (TextView) convertView.findViewById(R.id.percentage);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.userIdText = (TextView) convertView
                            .findViewById(R.id.tv_userid);

                    GenericDraweeHierarchy hierarchy = FrescoUtils.createHierarchy(context.getResources(), R.drawable.fs_header_default_img);
                    holder.userHeadView.setHierarchy(hierarchy);
                    holder.vipView.setHierarchy(FrescoUtils.createDefaultHierarchy(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (message.getType() == EMMessage.Type.VIDEO) {
                try {
                    holder.userHeadView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_userhead);
                    holder.vipView = (XAADraweeView) convertView
                            .findViewById(R.id.iv_vip);
                    holder.userIdText = (TextView) convertView
                            .findViewById(R.id.tv_userid);
                    holder.pictureCover = (ImageView) convertView.findViewById(R.id.iv_send_picture_cover);
                    holder.videoThumb = (XAADraweeView) convertView
                            .findViewById(R.id.chatting_content_iv);

                    holder.contentText = (TextView) convertView.findViewById(R.id.percentage);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every kind gets the default-avatar hierarchy on its head view, after the
            // branch-specific lookups.
            GenericDraweeHierarchy hierarchy = FrescoUtils.createHierarchy(context.getResources(), R.drawable.fs_header_default_img);
            holder.userHeadView.setHierarchy(hierarchy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the sender's vip level from send_user_vip; when the attribute is missing the
        // exception path hides the badge and skips the group long-press set-up below.
        try {
            int userVip = message.getIntAttribute("send_user_vip");
            if (Userinfo.isVipOrAngel(userVip)) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }
            // The badge image comes from the resource id chosen by Userinfo.getSignResource;
            // passing the old controller lets Fresco reuse it for this view.
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(userVip)).build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(holder.vipView.getController());
            AbstractDraweeController controller = builder.build();
            holder.vipView.setController(controller);
            // Captured as finals so the long-press listener posts the sender of this bind.
            final String aiai = HXHelper.getAiaiNum(message.getFrom());
            final String nickname = message.getStringAttribute("send_nickname", "");
            if (message.getChatType() == EMMessage.ChatType.GroupChat && message.direct() == EMMessage.Direct.RECEIVE) {
                // Returning false leaves the touch for the avatar's click and long-click
                // listeners.
                holder.userHeadView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
                // Long-pressing a group member's avatar posts a LongClickDesignationEvent with
                // that member's nickname and aiai number; returning true consumes the press.
                holder.userHeadView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.memberName = nickname;
                        groupMemberInfo.memberAiaiNum = aiai;
                        EventBus.getDefault().post(new LongClickDesignationEvent(groupMemberInfo));
                        return true;
                    }
                });
            }
        } catch (HyphenateException e) {
            holder.vipView.setVisibility(View.GONE);
        }

        // Ack views are looked up on every bind. An acked message shows only the ack mark;
        // otherwise the delivered mark follows isDelivered, and layouts without these views are
        // skipped.
        if (message.direct() == EMMessage.Direct.SEND) {
            holder.ackText = (TextView) convertView.findViewById(R.id.tv_ack);
            holder.deliveredText = (TextView) convertView.findViewById(R.id.tv_delivered);
            if (holder.ackText != null) {
                if (message.isAcked()) {
                    if (holder.deliveredText != null) {
                        holder.deliveredText.setVisibility(View.INVISIBLE);
                    }
                    holder.ackText.setVisibility(View.VISIBLE);
                } else {
                    holder.ackText.setVisibility(View.INVISIBLE);

                    if (holder.deliveredText != null) {
                        if (message.isDelivered()) {
                            holder.deliveredText.setVisibility(View.VISIBLE);
                        } else {
                            holder.deliveredText.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }

        } else {
            // Binding a received text row sends a read ack once, since setAcked(true) makes later
            // binds skip this block; voice-call texts are excluded. Rows whose smsg attribute is 1
            // are also counted through MTACountUtil; a missing smsg throws after the ack is
            // recorded, and the catch ignores it.
            if (message.getType() == EMMessage.Type.TXT && !message.isAcked() && !message.getBooleanAttribute("is_voice_call", false)) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    // 设置已读回执消息为已读
                    message.setAcked(true);
                    if (message.getIntAttribute("smsg") == 1) {
                        EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
                        String content = textMessageBody == null ? "" : textMessageBody.getMessage();
                        MTACountUtil.trackReadSystemMsg(convertView.getContext(), message.getStringAttribute("msgid"), content);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Only TXT messages are checked for the tips form (type 89); a non-null result replaces
        // the whole row with the highlighted text in the timestamp view.
        SpannableString tips = null;
        if (message.getType() == EMMessage.Type.TXT)
            tips = isTipsMessage(message);
        if (tips != null) {
            LogUtils.info("MessageAdapter", "this is import msg..." + tips);
            TextView timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);
            timestamp.setVisibility(View.VISIBLE);
            timestamp.setText(tips);
            final SpannableString finalSpannable = tips;
            // Tapping the tips line hands its text to tipsListener.
            timestamp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipsListener.OnClick(finalSpannable);
                }
            });
            // The bubble layout is hidden for tips rows; the TXT branch below makes it visible
            // again when the view is reused for a normal text.
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_msg);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else {

            // The sender label is filled before the per-kind handler; setUserId returns at once
            // for layouts without the label.
            setUserId(message, holder.userIdText);

            switch (message.getType()) {
                // 根据消息type显示item
                case TXT: // 文本消息
                    RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_msg);
                    if (layout != null) {
                        layout.setVisibility(View.VISIBLE);
                    }
                    // Dispatch order matters: call flags win over the type attribute, then invite
                    // (4), game share (7/200), big image (5) and flexible scheme (6); type 3, type
                    // 2 and all other types go to handleTextMessage.
                    if (message.getBooleanAttribute("is_voice_call", false) || message.getBooleanAttribute("is_video_call", false) || message.getBooleanAttribute("is_yt_call", false)) {
                        handleVoiceCallMessage(message, holder, position, convertView);
                    } else if (isGroupInviteMessage(message)) {
                        handleGroupInviteMessage(message, holder, position, convertView);
                    } else if (isGameShare(message)) {
                        handleGameShareInviteMessage(message, holder, position, convertView);
                    } else if (isBigImgeMessage(message)) {
                        handleBigImgMessage(message, holder, position, convertView);
                    } else if (isGroupFlexibleScheme(message)) {
                        handleGroupFlexibleSchemeMessage(message, holder);
                    } else {
                        handleTextMessage(message, holder, position, convertView);
                    }
                    break;
                case IMAGE: // 图片消息
                    handleImageMessage(message, holder, position, convertView);
                    break;
                case VOICE: // 语音消息
                    handleVoiceMessage(message, holder, position, convertView);
                    break;
                case VIDEO: // 视频消息
                    handleVideoMessage(message, holder, position, convertView);
                    break;
                default:
                    break;
            }
            // Sent rows other than video calls get a resend prompt on the status icon; confirming
            // calls fragment.resendMessage with this bind's message id and position.
            if (!message.getBooleanAttribute("is_video_call", false)) {
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.statusIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final ComDialog myDialog = new ComDialog(fragment.getActivity(), context.getString(R.string.dialog_resend_the_message), null, 0, true);
                            myDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                                @Override
                                public void onCancelClick() {
                                    myDialog.dismiss();
                                }

                                @Override
                                public void onConfirmClick() {
                                    myDialog.dismiss();
                                    fragment.resendMessage(message.getMsgId(), position);

                                }
                            });
                            myDialog.show();
                        }
                    });
                }
            }

            // Sent rows show the login user's thumbnail and sm vip mark; received rows use
            // getReceivedMsgHeader, and their mark is set only when chatUser is known.
            if (message.direct() == EMMessage.Direct.SEND) {
                holder.userHeadView.setImageURI(Uri.parse(loginThumbnail));
                SmCertificationUtil.setSmVip(holder.userHeadView,loginUser.getSmVipType());
            } else {
                holder.userHeadView.setImageURI(getReceivedMsgHeader(message, position));
                if (chatUser != null)
                    SmCertificationUtil.setSmVip(holder.userHeadView,chatUser.getVipType());
            }

            // Position 0 always shows the time. The unread-start position shows the new-messages
            // divider once and then resets unreadStartPosition, so a later rebind of that row
            // takes the normal rule: show the time only when this message is not close in time to
            // the one before.
            TextView timestamp = (TextView) convertView
                    .findViewById(R.id.timestamp);
            if (position == 0) {
                timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            } else if (position == unreadStartPosition && unreadStartPosition > 0) {
                if (DateUtils.isCloseEnough(message.getMsgTime(), messages.get(position - 1).getMsgTime())) {
                    timestamp.setVisibility(View.VISIBLE);
                    timestamp.setText("------ 以下为新消息 ------");
                } else {
                    timestamp.setText("------ 以下为新消息 ------");
                    timestamp.setVisibility(View.VISIBLE);
                }
                unreadStartPosition = 0;
            } else {
                // 两条消息时间离得如果稍长，显示时间
                if (DateUtils.isCloseEnough(message.getMsgTime(), messages.get(position - 1).getMsgTime())) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                    timestamp.setVisibility(View.VISIBLE);
                }
            }

            // While BluetoothContext reports remote control, avatar taps are disabled; otherwise a
            // tap opens UserInfoActivity, with the sender's Userinfo added only for received rows.
            if (BluetoothContext.getInstance().isRemoteControlling()) {
                holder.userHeadView.setOnClickListener(null);
            } else {
                holder.userHeadView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        android.content.Intent intent = new android.content.Intent(fragment.getActivity(), UserInfoActivity.class);
                        if (message.direct() == EMMessage.Direct.RECEIVE) {
                            intent.putExtra(UserInfoActivity.extraUserInfo, getConversationUserInfo(message));
                        }
                        fragment.startActivity(intent);

                    }
                });
            }
        }

        // Avatar size (47.5 dp) and padding are applied on every bind, for all row kinds.
        if (holder.userHeadView != null) {
            ViewGroup.LayoutParams lp = holder.userHeadView.getLayoutParams();
            lp.height = lp.width = Tools.dpToPx(context, 47.5f);
            holder.userHeadView.setPadding(0, 0, Tools.dpToPx(context, 7.5f), Tools.dpToPx(context, 7.5f));
        }
        if (holder.vipView != null) {
            holder.vipView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * chatType 0 and any value other than 1 or 2 return chatUser; rooms and groups get a fresh
     * Userinfo carrying only the sender's aiai number.
     */
    private Userinfo getConversationUserInfo(EMMessage message) {
        Userinfo userInfo = null;
        switch (chatType) {
            default:
                userInfo = chatUser;
                break;
            case 1:
            case 2:
                userInfo = new Userinfo();
                LogUtils.info("MessageAdapter", "chat from ：" + HXHelper.getAiaiNum(message.getFrom()));
                userInfo.setAiaiNum(HXHelper.getAiaiNum(message.getFrom()));
                break;
        }
        return userInfo;
    }

    /**
     * 文本消息
     */
    private void handleTextMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {

        // Text rows use two views, contentText and the tempContentText overlay, each given its own
        // span set from SmileUtils, with setDynamicSmiledText applied with true to the first and
        // false to the second. The overlay is shown on each bind and hidden hideDelay ms later.
        // Keywords from getChatKeyList become clickable, gift texts (type 2) get a colour span
        // instead, and type-3 rows show a gift-pack entry.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        Spannable txtSpanned, txtSpannedPlain;
        if (smiledTexts.get(position) == null) {
            txtSpanned = SmileUtils.getSmiledText(context, txtBody.getMessage());
            txtSpannedPlain = SmileUtils.getSmiledText(context, txtBody.getMessage());
            smiledTexts.append(position, txtSpanned);
            smiledPlainTexts.append(position, txtSpannedPlain);
            SmileUtils.setDynamicSmiledText(context, txtSpanned, true);
            SmileUtils.setDynamicSmiledText(context, txtSpannedPlain, false);
        } else {
            txtSpanned = SmileUtils.getSmiledText(context, txtBody.getMessage());
            txtSpannedPlain = SmileUtils.getSmiledText(context, txtBody.getMessage());
            SmileUtils.setDynamicSmiledText(context, txtSpanned, true);
            SmileUtils.setDynamicSmiledText(context, txtSpannedPlain, false);
        }
        SpannableString tips = (message.getType() == EMMessage.Type.TXT) ? isTipsMessage(message) : null;
        if (tips == null) {
            // Everything except type 3 takes the text path; type 3 is handled in the else-if only
            // when the layout has the lucky-money view.
            if (!isLuckyMoney(message) ) {

                // Looked up here on first use because getView does not fetch this view.
                if (holder.tempContentText == null) {
                    holder.tempContentText = (DraweeTextView) convertView.findViewById(R.id.tv_chatcontent_temp);
                }
                holder.tempContentText.setVisibility(View.VISIBLE);

                // The pending hide Runnable of the previous bind is kept as the view's tag;
                // removing it before posting a new one restarts the delay. Example: a bind at 0 ms
                // posts a hide for 350 ms; a rebind at 200 ms cancels it and posts one for 550 ms.
                Runnable runnable = (Runnable) holder.tempContentText.getTag();
                if (runnable != null) {
                    uiHandler.removeCallbacks(runnable);
                }

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        holder.tempContentText.setVisibility(View.GONE);
                        holder.tempContentText.setTag(null);
                    }
                };

                // getChatKeyList returns the shared scratch list, so it is used here before any
                // other call can refill it.
                List<String> keyList = getChatKeyList(message);
                SpannableString sp = getTextString(txtSpanned, message);
                SpannableString spPlain = getTextString(txtSpannedPlain, message);
                if (keyList != null && keyList.size() > 0) {
                    int msgType = 0;
                    try {
                        msgType = message.getIntAttribute("type");
                    } catch (HyphenateException e) {
                    }
                    // Gift texts get a colour span from the obj value to the end instead of
                    // clickable keywords.
                    if (msgType == 2) {// 礼物单独处理
                        List<SpecialTxt> specialTxtList = getGiftSpecialTxtList(sp.toString(), message);
                        holder.contentText.setText(TextViewTxtUtils.getSpecialText(context, sp, specialTxtList));
                        holder.tempContentText.setText(TextViewTxtUtils.getSpecialText(context, spPlain, specialTxtList));
                    } else {
                        // Both views get clickable keyword spans; the attribute map from
                        // createMapFromEMMessage goes along for Tools.setClickableKeywords.
                        holder.contentText.setText(Tools.setClickableKeywords(context, sp, keyList, createMapFromEMMessage(message)), BufferType.SPANNABLE);
                        holder.tempContentText.setText(Tools.setClickableKeywords(context, spPlain, keyList, createMapFromEMMessage(message)), BufferType.SPANNABLE);
                    }
                    // LinkMovementMethod makes the ClickableSpans in a TextView respond to taps.
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tempContentText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.contentText.setText(txtSpanned, BufferType.SPANNABLE);
                    holder.tempContentText.setText(txtSpannedPlain, BufferType.SPANNABLE);
                }

                // The Runnable is stored as the tag right after posting so the next bind can
                // cancel it.
                uiHandler.postDelayed(runnable, hideDelay);
                holder.tempContentText.setTag(runnable);

                // Long-press goes to messageListener except for gift texts and is consumed either
                // way; messageListener must be set before the first long-press.
                holder.contentText.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int msgType = 0;
                        try {
                            msgType = message.getIntAttribute("type");
                        } catch (Exception e) {
                        }
                        if (msgType != 2) {
                            messageListener.OnLongClick(message, v);
                        }
                        return true;
                    }
                });

            } else if (holder.luckyMoneyLayout != null) {

                // Type-3 rows show gift_pack_desc, or the gift_pack_hint string when the attribute
                // is missing.
                holder.contentText.setText(message.getStringAttribute("gift_pack_desc", context.getString(R.string.gift_pack_hint)));
                holder.luckyMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, GiftPackGetActivity.class);
                            intent.putExtra("id", message.getStringAttribute("gift_pack_id"));
                            intent.putExtra("desc", message.getStringAttribute("gift_pack_desc"));
                            intent.putExtra("place_id", chatType == 2 ? groupId : chatTarget);
                            intent.putExtra("place_type", chatType);
                            // NEW_TASK is required because context is the application context, not
                            // an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
            // For sent rows, setMessageSendCallback first shows the spinner, then the status
            // switch sets the final state.
            if (message.direct() == EMMessage.Direct.SEND) {
                setMessageSendCallback(message, holder);
                switch (message.status()) {
                    case SUCCESS: // 发送成功
                        holder.progressBar.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    case FAIL: // 发送失败
                        holder.progressBar.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case INPROGRESS: // 发送中
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    default:
                        sendMsgInBackground(message, holder);
                }
            }
        }


    }

    /**
     * 语音通话消息
     */
    private void handleVoiceCallMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // 设置内容
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // Call-record rows show the record text; tapping bubble or text routes to the voice call,
        // the video call or, for yt calls when no remote control is active, switchToYueTiao. The
        // same routine is attached to both views so either part responds.
        holder.contentText.setText(txtBody.getMessage());
        // Received call rows show the red point while is_show_red_point is set.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (message.getBooleanAttribute("is_show_red_point", false)) {
                holder.redPoint.setVisibility(View.VISIBLE);
            } else {
                holder.redPoint.setVisibility(View.GONE);
            }
        }
        holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // 语音通话
                    fragment.switchToVoiceCall();
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    // 视频通话
                    fragment.switchToVideoCall();
                } else if (!BluetoothContext.getInstance().isRemoteControlling()) {
                    fragment.switchToYueTiao();
                }
                // After a tap on a received row the red point is hidden and the flag is cleared
                // and saved with updateMessage, so it stays off after the conversation reloads.
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    holder.redPoint.setVisibility(View.GONE);
                    if (message.getBooleanAttribute("is_show_red_point", false)) {
                        message.setAttribute("is_show_red_point", false);
                        EMClient.getInstance().chatManager().updateMessage(message);
                    }
                }
            }
        });
        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // 语音通话
                    fragment.switchToVoiceCall();
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    fragment.switchToVideoCall();
                } else if (!BluetoothContext.getInstance().isRemoteControlling()) {
                    fragment.switchToYueTiao();
                }
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    holder.redPoint.setVisibility(View.GONE);
                    if (message.getBooleanAttribute("is_show_red_point", false)) {
                        message.setAttribute("is_show_red_point", false);
                        EMClient.getInstance().chatManager().updateMessage(message);
                    }
                }
            }
        });

        try {
            int bubble_color = message.getIntAttribute("bubble_color");
        } catch (HyphenateException e) {

        }
    }

    /**
     * 图片消息
     */
    private void handleImageMessage(EMMessage message, ViewHolder holder, int position, View convertView) {
        // The progress bar's tag records the position this holder was last bound to.
        holder.progressBar.setTag(position);
        // res-scheme URIs built from drawable ids let the same Fresco path show local images for
        // imageType 999 messages.
        Uri readFireUrl = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.chat_read_fire))
                .build();
        Uri readFireUrlRead = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.chat_unreaded_fire))
                .build();
        // Received images have no upload state, so the spinner and percentage are hidden.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            holder.progressBar.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);

            // 接受方向的消息，可能是阅后即焚的照片或普通图片
            EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
            String remoteUrl = imageBody.getRemoteUrl();
            String thumbUrl = imageBody.getThumbnailUrl();
            // For imageType 999 messages the low-res and full URIs are one drawable:
            // chat_read_fire once readFireRead is true, chat_unreaded_fire before. Other received
            // images load the thumbnail first, then the remote original.
            if (isReadedFire(message)) {
                bindImageToView(getReadedFireReaded(message) ? readFireUrl : readFireUrlRead, getReadedFireReaded(message) ? readFireUrl : readFireUrlRead, holder.pictureView, holder.pictureCover, message, position);
            } else {
                // 普通的图
                bindImageToView(Uri.parse(thumbUrl), Uri.parse(remoteUrl), holder.pictureView, holder.pictureCover, message, position);
            }
        } else {
            // 发送图片或阅后即焚
            EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
            String localPath = imageBody.getLocalUrl();
            // Sent images show their upload state; the local file is displayed whatever the
            // status.
            switch (message.status()) {
                case SUCCESS:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    // imageType 999 images get no long-press menu.
                    if (!isReadedFire(message)) {
                        holder.pictureView.setOnLongClickListener(new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                messageListener.OnLongClick(message, v);
                                return true;
                            }
                        });
                    }
                    break;
                case FAIL:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    // One timer per message id. A later bind while still in progress starts no
                    // second timer and goes straight on to the image binding below.
                    if (timers.containsKey(message.getMsgId())) {
                        break;
                    }
                    // set a timer
                    final Timer timer = new Timer();
                    // The entry is removed when the timer cancels itself, so a later resend in
                    // progress with the same id starts a new timer.
                    timers.put(message.getMsgId(), timer);
                    // Polls every 500 ms, starting at once, on the Timer's own thread; the view
                    // changes are posted to messageHandler because views may only be touched on
                    // the main thread.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.contentText.setVisibility(View.VISIBLE);
                                    // Example: progress 42 shows "42%". On SUCCESS or FAIL the
                                    // timer cancels itself, and FAIL also shows the status icon
                                    // and a toast.
                                    holder.contentText.setText(message.progress() + "%");
                                    if (message.status() == EMMessage.Status.SUCCESS) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        timer.cancel();
                                        if (timers.get(message.getMsgId()) == timer) {
                                            timers.remove(message.getMsgId());
                                        }
                                    } else if (message.status() == EMMessage.Status.FAIL) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        holder.statusIcon.setVisibility(View.VISIBLE);
                                        Toast.makeText(convertView.getContext(), convertView.getContext().getString(R.string.send_fail) + convertView.getContext().getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT)
                                                .show();
                                        timer.cancel();
                                        if (timers.get(message.getMsgId()) == timer) {
                                            timers.remove(message.getMsgId());
                                        }
                                    }
                                }
                            });
                        }
                    }, 0, 500);
                    break;
                // Any other status goes to sendPictureMessage.
                default:
                    sendPictureMessage(message, holder);
            }
            // A local path becomes a file URI; a path starting with http is parsed as a URL.
            Uri uri = null;
            if (localPath != null && !localPath.startsWith("http")) {
                uri = Uri.fromFile(new File(localPath));
            } else {
                uri = Uri.parse(localPath);
            }
            if (isReadedFire(message)) {
                bindImageToView(getReadedFireReaded(message) ? readFireUrl : readFireUrlRead, getReadedFireReaded(message) ? readFireUrl : readFireUrlRead, holder.pictureView, holder.pictureCover, message, position);
            } else {
                bindImageToView(null, uri, holder.pictureView, holder.pictureCover, message, position);
            }
        }
    }

    /**
     * Video rows show a thumbnail sized from the video_width/video_height attributes and open the
     * player on tap; sent rows also show their upload state.
     */
    private void handleVideoMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        Log.d("CXL", "position===" + position);
        holder.progressBar.setTag(position);
        EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getBody();
        String localThumb = videoBody.getLocalThumb();
        // Warms ImageCache with the local thumbnail; when it is not cached yet, a background
        // decode redraws the list once it has a bitmap.
        if (localThumb != null) {
            int[] size = new int[2];
            getVideoThumbView(localThumb, message, size);
        }
        if (videoBody.getDuration() > 0) {
        }

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (videoBody.getVideoFileLength() > 0) {
            }
        } else {
            if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
            }
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            holder.progressBar.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            // A thumbnail is requested only when the body has a local thumb path, while
            // showVideoThumbView loads the remote thumbnail URL.
            if (localThumb != null) {
                showVideoThumbView(localThumb, holder.videoThumb, videoBody.getThumbnailUrl(), message, holder.pictureCover);
            }
            bindVideoToView(message, holder.videoThumb, holder.pictureCover);
            return;
        } else {
            if (localThumb != null) {
                showVideoThumbView(localThumb, holder.videoThumb, videoBody.getThumbnailUrl(), message, holder.pictureCover);
            }
            bindVideoToView(message, holder.videoThumb, holder.pictureCover);
            switch (message.status()) {
                case SUCCESS:

                    holder.progressBar.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.videoThumb.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            messageListener.OnLongClick(message, v);
                            return true;
                        }
                    });
                    break;
                case FAIL:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    // The position tag lets the polling timer below tell whether this holder still
                    // shows this position.
                    holder.contentText.setTag(position);
                    // set a timer
                    final Timer timer = new Timer();
                    timers.put(message.getMsgId(), timer);
                    // Same 500 ms polling as for images; this timer cancels itself on SUCCESS or
                    // FAIL.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            messageHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The percentage is written only while the view's tag still
                                    // equals this bind's position; the finish handling runs
                                    // regardless.
                                    if (holder.contentText.getTag() != null && position == (Integer) holder.contentText.getTag()) {
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.contentText.setVisibility(View.VISIBLE);
                                        holder.contentText.setText(message.progress() + "%");
                                    }
                                    if (message.status() == EMMessage.Status.SUCCESS) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        timer.cancel();
                                    } else if (message.status() == EMMessage.Status.FAIL) {
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.contentText.setVisibility(View.GONE);
                                        holder.statusIcon.setVisibility(View.VISIBLE);
                                        Toast.makeText(convertView.getContext(), convertView.getContext().getString(R.string.send_fail) + convertView.getContext().getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT)
                                                .show();
                                        timer.cancel();
                                    }
                                }
                            });
                        }
                    }, 0, 500);
                    break;
                default:
                    sendVideoMessage(message, holder);
            }
            return;
        }
    }

    /**
     * Shows 0% and registers a status callback on the message; each callback is posted to
     * messageHandler and dropped after ondestory. onProgress updates the percentage text,
     * onSuccess hides the indicators and onError also shows the status icon.
     */
    private void sendPictureMessage(final EMMessage message, final ViewHolder holder) {
        try {
            String to = message.getTo();
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText("0%");


            long start = System.currentTimeMillis();
            message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (!destroyed) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.contentText.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String error) {
                    if (!destroyed) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.contentText.setVisibility(View.GONE);
                                holder.statusIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(final int progress, String status) {
                    if (!destroyed) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.contentText.setText(progress + "%");
                            }
                        });
                    }
                }

            });


            //only default image displayed after now
            holder.progressBar.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as sendPictureMessage, for video messages.
     */
    private void sendVideoMessage(final EMMessage message, final ViewHolder holder) {
        try {
            String to = message.getTo();
            holder.statusIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText("0%");


            long start = System.currentTimeMillis();
            message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (!destroyed) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.contentText.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String error) {
                    if (!destroyed) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.contentText.setVisibility(View.GONE);
                                holder.statusIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                @Override
                public void onProgress(final int progress, String status) {
                    if (!destroyed) {
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.contentText.setText(progress + "%");
                            }
                        });
                    }
                }

            });


            //only default image displayed after now
            holder.progressBar.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取剩余连续语音消息的语音消息地址
     */
    private ArrayList<String> getRestUnreadVoidMessageUrl(int id) {
        // Builds the playlist for AudioService: first the clicked message's local file, then, only
        // when that message is an unlistened received voice, the local files of every later
        // unlistened received voice message. The scan does not stop at other messages. Example:
        // clicked unlistened voice at 3, text at 4, unlistened received voice at 5, listened voice
        // at 6 gives [file3, file5]. The cast requires position id to hold a voice message.
        ArrayList<String> arrayList = new ArrayList<>();
        EMVoiceMessageBody body = (EMVoiceMessageBody) messages.get(id).getBody();
        arrayList.add(body.getLocalUrl());
        boolean isFindUnreadVoice = messages.get(id).getType() == EMMessage.Type.VOICE && !messages.get(id).isListened() ? (messages.get(id).direct() == EMMessage.Direct.RECEIVE ? true : false) : false;
        if (!isFindUnreadVoice) {
            return arrayList;
        }
        for (int i = id + 1; i < messages.size(); i++) {
            if (messages.get(i).getType() == EMMessage.Type.VOICE && !messages.get(i).isListened()) {
                if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                    EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) messages.get(i).getBody();
                    arrayList.add(voiceBody.getLocalUrl());
                }
            }
        }
        return arrayList;
    }

    /**
     * 获取剩余连续语音消息的消息id
     */
    private ArrayList<String> getRestUnreadVoidMessageId(int id) {
        // Message ids for AudioService, starting with the clicked message's id and followed by
        // later unlistened received voice messages found by a forward scan.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(messages.get(id).getMsgId());
        boolean isFindUnreadVoice = messages.get(id).getType() == EMMessage.Type.VOICE && !messages.get(id).isListened();
        if (!isFindUnreadVoice)
            return arrayList;
        for (int i = id + 1; i < messages.size(); i++) {
            if (messages.get(i).getType() == EMMessage.Type.VOICE && !messages.get(i).isListened()) {
                if (messages.get(i).direct() == EMMessage.Direct.RECEIVE) {
                    EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) messages.get(i).getBody();
                    arrayList.add(messages.get(i).getMsgId());
                }
            }
        }
        return arrayList;
    }

    /**
     * 语音消息
     */
    private void handleVoiceMessage(final EMMessage message, final ViewHolder holder, final int position, final View rootView) {
        // Binds a voice row: unread dot, duration text, click-to-play through AudioService, play
        // animation state, bubble width and send status.
        final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        boolean isUnreadListened = message.isListened();
        // The unread dot follows isListened for received rows only; sent layouts have no such
        // view.
        if (message.direct() == EMMessage.Direct.RECEIVE) {

            if (isUnreadListened == false) {
                holder.unreadFlag.setVisibility(View.VISIBLE);
            } else {
                holder.unreadFlag.setVisibility(View.GONE);
            }
        } else if (message.direct() == EMMessage.Direct.RECEIVE && isUnreadListened == true) {
            holder.unreadFlag.setVisibility(View.GONE);
        }

        // Duration in seconds followed by a double quote, e.g. 12 becomes 12".
        holder.contentText.setText(voiceBody.getLength() + "\"");
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is refused while a voice call is active.
                if (VoiceCallService.isVoiceCall) {
                    Toast.makeText(context, "语音通话过程中无法使用此功能", Toast.LENGTH_SHORT).show();
                } else {
                    EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
                    String filePath = "";
                    // Sent voices play from the local file. Received ones need a finished download
                    // and an existing file; while downloading only a toast is shown, and after a
                    // failed download the attachment is fetched again in the background and the
                    // list redrawn.
                    if (message.direct() == EMMessage.Direct.SEND) {
                        filePath = voiceBody.getLocalUrl();
                    } else {
                        // 收取消息
                        if (message.status() == EMMessage.Status.SUCCESS) {
                            File file = new File(voiceBody.getLocalUrl());
                            if (file.exists() && file.isFile())
                                filePath = voiceBody.getLocalUrl();
                            else
                                Toast.makeText(rootView.getContext(), "文件不存在", Toast.LENGTH_SHORT).show();
                        } else if (message.status() == EMMessage.Status.INPROGRESS) {
                            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.waiting_for_downloading_voice), Toast.LENGTH_SHORT).show();
                        } else if (message.status() == EMMessage.Status.FAIL) {
                            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.waiting_for_downloading_voice), Toast.LENGTH_SHORT).show();
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... paramArgs) {
                                    EMClient.getInstance().chatManager().downloadAttachment(message);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void paramVoid) {
                                    super.onPostExecute(paramVoid);
                                    notifyDataSetChanged();
                                }
                            }.execute(new Void[0]);
                        }
                    }
                    // Only a non-empty path starts playback; the unread dot is hidden at once
                    // instead of waiting for the playback event.
                    if (!TextUtils.isEmpty(filePath)) {
                        if (message.direct() == EMMessage.Direct.RECEIVE) {
                            holder.unreadFlag.setVisibility(View.GONE);
                        }
                        Intent audioPlayIntent = new Intent(view.getContext(), AudioService.class);
                        audioPlayIntent.setAction("com.lanririo.guimi.AudioService.ACTION_PLAY_VOICE");
                        audioPlayIntent.putExtra("audio_file_path", filePath);
                        audioPlayIntent.putExtra("msgId", message.getMsgId());
                        // The Messenger wraps messageHandler, so AudioService reports play start
                        // and end for this msgId back to the handler built in init.
                        audioPlayIntent.putExtra("messenger", new Messenger(messageHandler));
                        // Both lists are built from this row's position so AudioService can
                        // continue with later unlistened voices.
                        audioPlayIntent.putStringArrayListExtra("audio_list_file_path", getRestUnreadVoidMessageUrl(position));
                        audioPlayIntent.putStringArrayListExtra("list_msgId", getRestUnreadVoidMessageId(position));
                        view.getContext().startService(audioPlayIntent);
                    }

                }
            }
        });
        // The attribute is absent until the first playback event; the exception then leaves
        // isplaying false.
        boolean isplaying = false;
        try {
            isplaying = message.getBooleanAttribute("xaa_voice_playing");
        } catch (HyphenateException e) {
        }

        // getLastDirect treats the login user's own messages as sent even if the SDK marks them
        // received. Received bubbles with bubble_color 1 get the vip icon.
        EMMessage.Direct direct = getLastDirect(message);
        if (direct == EMMessage.Direct.RECEIVE) {
            boolean isBubbleVip = false;
            try {
                isBubbleVip = message.getIntAttribute("bubble_color") == 1;
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            if (isBubbleVip) {
                holder.voiceView.setImageResource(R.drawable.voice_from_vip_icon);
            } else {
                holder.voiceView.setImageResource(R.drawable.voice_from_icon);
            }
        } else {
            holder.voiceView.setImageResource(R.drawable.voice_to_icon);
        }
        // The cast requires each of the three icons to be an animation-list drawable. Stopping
        // also selects frame 0 so an idle bubble shows its first frame.
        AnimationDrawable voiceAnimation = (AnimationDrawable) holder.voiceView.getDrawable();
        if (isplaying) {
            voiceAnimation.start();
        } else {
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        }

        // Bubble width grows linearly with length, capped at 50 s. Example with min 100 px and max
        // 200 px: (200 - 100) / 50 = 2 px per second, so 10 s gives 120 px and 60 s is capped to
        // 50 and gives 200 px. Lengths 0 and 1 leave the layout params unchanged.
        int len = voiceBody.getLength();
        int maxLen = 50;
        if (len > maxLen) {
            len = maxLen;
        }
        ViewGroup.LayoutParams lp = holder.voiceLayout.getLayoutParams();
        if (len > 1) {
            lp.width = minVoiceWidth + (maxVoiceWidth - minVoiceWidth) / maxLen * len;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.voiceView.getLayoutParams();

            // The icon sits at the left for received rows and at the right for sent rows.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            } else {
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            holder.voiceView.setLayoutParams(layoutParams);
            holder.voiceLayout.setLayoutParams(lp);
        }
        // Received voices also run through this switch, but the status icon is only touched for
        // sent ones.
        switch (message.status()) {
            case SUCCESS: // 发送成功
                holder.progressBar.setVisibility(View.GONE);
                if (direct == EMMessage.Direct.SEND) {
                    holder.statusIcon.setVisibility(View.GONE);
                }
                holder.voiceLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        messageListener.OnLongClick(message, v);
                        return false;
                    }
                });
                break;
            case FAIL: // 发送失败
                if (direct == EMMessage.Direct.SEND) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS: // 发送中
                if (direct == EMMessage.Direct.SEND) {
                    holder.statusIcon.setVisibility(View.GONE);
                }
                holder.progressBar.setVisibility(View.GONE);
                break;
            default:
                if (direct == EMMessage.Direct.SEND) {
                    sendMsgInBackground(message, holder);
                }
        }
    }

    /**
     * True only when the int type attribute is 4; a missing attribute counts as false.
     */
    public boolean isGroupInviteMessage(EMMessage message) {
        boolean isGroupInvite = false;
        try {
            if (4 == message.getIntAttribute("type")) {
                isGroupInvite = true;
            }
        } catch (HyphenateException e) {

        }
        return isGroupInvite;
    }

    /**
     * Types 7 and 200 count as game shares; handleGameShareInviteMessage opens
     * UndercoverRoomActivity for 200 and GameActivity for 7.
     */
    public boolean isGameShare(EMMessage message) {
        boolean isGameShare = false;
        try {
            if (7 == message.getIntAttribute("type")
                    || 200 == message.getIntAttribute("type")) {
                isGameShare = true;
            }
        } catch (HyphenateException e) {

        }
        return isGameShare;
    }

    /**
     * True only for type 6; a missing attribute counts as false.
     */
    public boolean isGroupFlexibleScheme(EMMessage message) {
        boolean isFlexible = false;
        try {
            if (6 == message.getIntAttribute("type")) {
                isFlexible = true;
            }
        } catch (HyphenateException e) {

        }
        return isFlexible;
    }

    /**
     * Type 5 covers both dice and plain big images; is_dice tells them apart later.
     */
    public boolean isBigImgeMessage(EMMessage message) {
        boolean isBigImg = false;
        try {
            if (5 == message.getIntAttribute("type")) {
                isBigImg = true;
            }
        } catch (HyphenateException e) {

        }
        return isBigImg;
    }

    /**
     * Replaced by a new instance on every bindImageToView or showVideoThumbView call, so a request
     * already handed to Fresco keeps the instance and cache key it was built with.
     */
    OperationPostprocessor imagePostprocessor;
    OperationPostprocessor videoPostprocessor;

    /**
     * When a big-image handler exists, its pending animation swaps and static-image hides are
     * dropped and userProcessor's requests are cancelled.
     */
    public void onFragmentDestroyed () {
        if (bigImgHandler != null) {
            bigImgHandler.removeCallbacksAndMessages(null);
            if (userProcessor != null) {
                userProcessor.cancelRequests(true);
            }
        }
    }

    /**
     * Flexible-scheme rows (type 6): a tap opens GiftPackGetActivity with is_flexible_scheme set,
     * and sent rows show their send status.
     */
    private void handleGroupFlexibleSchemeMessage(final EMMessage message, final MessageAdapter.ViewHolder holder) {

        holder.flexibleLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, GiftPackGetActivity.class);
                    // Here gift_pack_id is read as an int and turned into a string, while the
                    // type-3 path reads it as a string attribute.
                    intent.putExtra("id", "" + message.getIntAttribute("gift_pack_id"));
                    intent.putExtra("desc", message.getStringAttribute("gift_pack_desc"));
                    intent.putExtra("place_id", chatType == 2 ? groupId : chatTarget);
                    intent.putExtra("place_type", chatType);
                    intent.putExtra("is_flexible_scheme", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (HyphenateException e1) {
                    e1.printStackTrace();
                }

            }
        });


        // 解析数据
        try {
            // The bless text is replaced only when gift_pack_desc is non-empty; a missing
            // attribute is ignored.
            String name = message.getStringAttribute("gift_pack_desc");
            if (StringUtils.isNotEmpty(name)) {
                holder.flexibleBlessText.setText(name);
            }
        } catch (Exception e) {
        }

        // 发送成功与否状态处理
        if (message.direct() == EMMessage.Direct.SEND) {
            switch (message.status()) {
                case SUCCESS: // 发送成功
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // 发送中
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                default:
                    sendMsgInBackground(message, holder);
                    break;
            }
        }

    }

    /**
     * 大图消息
     */
    private void handleBigImgMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // Shows a type-5 message as a static image with an animated image above it. Dice messages
        // (is_dice) play once: per-position counters and flags decide whether to reload, keep the
        // running animation or show the saved dice_show result. Example for a sent dice: the first
        // bind loads both images and starts the animation, hiding the static one 5 ms later; a
        // rebind before 1500 ms keeps the animation; BigImgRunnable then shows dice_show and saves
        // is_dice_showed, so later binds load only that image. Any exception ends the bind
        // silently.
        try {

            bigImgHandler = new Handler();

            bigImgHandler.removeCallbacks(null);

            // big_img_url is the animated image and big_img_url_s the static one; a missing
            // attribute throws into the outer catch.
            final String finalGroupUrl = message.getStringAttribute("big_img_url");
            final String finalStaticUrl = message.getStringAttribute("big_img_url_s");

            final boolean isDice = message.getBooleanAttribute("is_dice", false);

            boolean isDiceShow = false;

            String diceShow = "";

            try {

                diceShow = message.getStringAttribute("dice_show");

                // The per-position URL is stored while that slot is still empty; is_dice_showed is
                // read only for dice.
                if (!StringUtils.isNotEmpty(diceShowUrls.get(position))) {
                    diceShowUrls.append(position, diceShow);
                }

                if (isDice) {
                    isDiceShow = message.getBooleanAttribute("is_dice_showed", false);
                }

            } catch (Exception e) {
            }

            // Dice: the first bind of a position shows the static image, every later bind hides
            // it.
            if (isDice) {
                if (diceCounts.get(position) == null) {
                    diceCounts.append(position, 1);
                    holder.bigImgStatic.setVisibility(View.VISIBLE);
                } else {
                    int count = diceCounts.get(position) + 1;
                    diceCounts.put(position, count);
                    if (count == 2) {
                        holder.bigImgStatic.setVisibility(View.GONE);
                    } else {
                        holder.bigImgStatic.setVisibility(View.GONE);
                    }
                }
            } else {
                // Non-dice: the second bind of a sent message that has not yet set
                // is_send_normal_big_img_show hides the static image, sets that flag on the
                // message object (no updateMessage call here) and returns after the status update,
                // leaving the animation already playing untouched. Any other bind shows the static
                // image and reloads.
                int count = 1;
                if (normalBigImgCounts.get(position) == null) {
                    normalBigImgCounts.append(position, 1);
                } else {
                    count = normalBigImgCounts.get(position) + 1;
                    normalBigImgCounts.put(position, count);
                }
                boolean isFirstSend = message.getBooleanAttribute("is_send_normal_big_img_show", false);
                if (count == 2 && message.direct() == EMMessage.Direct.SEND && !isFirstSend) {
                    holder.bigImgStatic.setVisibility(View.GONE);
                    message.setAttribute("is_send_normal_big_img_show", true);
                    // 发送成功与否状态处理
                    switch (message.status()) {
                        case SUCCESS: // 发送成功
                            holder.progressBar.setVisibility(View.GONE);
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.bigImgStatic.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    messageListener.OnLongClick(message, v);
                                    return true;
                                }
                            });
                            holder.bigImgDynamic.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    messageListener.OnLongClick(message, v);
                                    return true;
                                }
                            });
                            break;
                        case FAIL: // 发送失败
                            holder.progressBar.setVisibility(View.GONE);
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            break;
                        case INPROGRESS: // 发送中
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.statusIcon.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    return;
                } else {
                    holder.bigImgStatic.setVisibility(View.VISIBLE);
                }
            }

            // The tag carries the dice_show URL to BigImgRunnable.
            holder.bigImgStatic.setTag(diceShow);


            int paddingStart = holder.bigImgLayout.getPaddingStart();
            int paddingEnd = holder.bigImgLayout.getPaddingEnd();
            int paddingBottom = holder.bigImgLayout.getPaddingBottom();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bigImgStatic.getLayoutParams();

            long time;

            // Dice are shown at 80 dp and hide their static image 5 ms after the animation starts;
            // other big images use 120 dp and 150 ms.
            int size = isDice ? 80 : 120;

            time = isDice ? 5L : 150L;


            int realSize = Tools.dpToPx(GuimiApplication.getInstance(), size);

            layoutParams.height = realSize;
            layoutParams.width = realSize;

            // 设置间距
            if (isDice) {
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.bigImgLayout.setPadding(paddingStart, 0, paddingEnd, paddingBottom);

                } else {
                    holder.bigImgLayout.setPadding(paddingStart, 0, paddingEnd, paddingBottom);
                }
                holder.bigImgStatic.setLayoutParams(layoutParams);
                holder.bigImgDynamic.setLayoutParams(layoutParams);
            } else {
                // Only sent non-dice images get a 10 dp top padding.
                if (message.direct() == EMMessage.Direct.SEND) {
                    holder.bigImgLayout.setPadding(paddingStart, Tools.dpToPx(GuimiApplication.getInstance(), 10), paddingEnd, paddingBottom);
                } else {
                    holder.bigImgLayout.setPadding(paddingStart, 0, paddingEnd, paddingBottom);
                }
                holder.bigImgStatic.setLayoutParams(layoutParams);
                holder.bigImgDynamic.setLayoutParams(layoutParams);
            }
            // 如果已经播放过了，则展示静图，不展示gif
            if (isDiceShow) {
                // Dice whose result was already shown: load dice_show into the static view and
                // hide the animated one.
                Log.i("AOYJa", "色子动画已经播放完成，无需重新加载" + position);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(diceShow))
                        .setResizeOptions(new ResizeOptions(realSize, realSize))
                        .setAutoRotateEnabled(true)
                        .build();

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.bigImgStatic.getController())
                        .setImageRequest(request);
                AbstractDraweeController controller = builder.build();
                holder.bigImgDynamic.setVisibility(View.GONE);
                holder.bigImgStatic.setController(controller);
                holder.bigImgStatic.setVisibility(View.VISIBLE);
            } else {
                // 如果当前色子已经展示过动画了，无需展示加载中的静态图之后再展示
                boolean isFirst = true;
                // diceStarted has no entry until the animation of this position has started once.
                if (diceStarted.get(position) == null) {
                    isFirst = false;
                } else {
                    isFirst = diceStarted.get(position).booleanValue();
                }
                // A sent dice whose animation is running and that has been bound at most twice
                // only updates its status and hides the static image. diceCounts has an entry here
                // because the counter step above created it for every dice.
                if ((isFirst && isDice) && diceCounts.get(position) <= 2 && message.direct() == EMMessage.Direct.SEND) {
                    Log.i("AOYJa", "色子动画开始已经，无需重新加载" + position);
                    if (message.direct() == EMMessage.Direct.SEND) {
                        // 发送成功与否状态处理
                        switch (message.status()) {
                            case SUCCESS: // 发送成功
                                holder.progressBar.setVisibility(View.GONE);
                                holder.statusIcon.setVisibility(View.GONE);

                                holder.bigImgStatic.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        messageListener.OnLongClick(message, v);
                                        return true;
                                    }
                                });
                                holder.bigImgDynamic.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        messageListener.OnLongClick(message, v);
                                        return true;
                                    }
                                });
                                break;
                            case FAIL: // 发送失败
                                holder.progressBar.setVisibility(View.GONE);
                                holder.statusIcon.setVisibility(View.VISIBLE);
                                if (isDice) {
                                    // A failed dice gets the diasable_resend icon, and disabling
                                    // the status icon keeps the resend listener from getView from
                                    // firing.
                                    holder.statusIcon.setImageResource(R.drawable.diasable_resend);
                                    holder.statusIcon.setEnabled(false);
                                }
                                break;
                            case INPROGRESS: // 发送中
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.statusIcon.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                    holder.bigImgStatic.setVisibility(View.GONE);
                    return;
                }
                // Normal path: request the static image first, then the animated one into the
                // other view.
                Log.i("AOYJa", "加载播放色子动画" + position);
                // 首先获取静态图
                ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
                imageDecodeOptionsBuilder.setForceStaticImage(true);
                new ImageDecodeOptions(imageDecodeOptionsBuilder);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(isDice ? finalStaticUrl : finalStaticUrl))
                        .setResizeOptions(new ResizeOptions(realSize, realSize))
                        .setAutoRotateEnabled(true)
                        .build();

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.bigImgStatic.getController())
                        .setImageRequest(request);
                AbstractDraweeController controller = builder.build();
                holder.bigImgStatic.setController(controller);

                // 其次获取动态图
                ImageDecodeOptionsBuilder imageDecodeOptionsBuilder_ = new ImageDecodeOptionsBuilder();
                imageDecodeOptionsBuilder_.setForceStaticImage(false);
                new ImageDecodeOptions(imageDecodeOptionsBuilder_);
                // The animated request is decoded at the same square size as the static one.
                ImageRequest requestNew = ImageRequestBuilder.newBuilderWithSource(Uri.parse(finalGroupUrl))
                        .setResizeOptions(new ResizeOptions(realSize, realSize))
                        .setAutoRotateEnabled(true)
                        .build();

                final boolean finalIsDice = isDice;
                final long finalTime = time;
                holder.bigImgDynamic.setVisibility(View.VISIBLE);
                builder = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.bigImgDynamic.getController())
                        .setImageRequest(requestNew)
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(
                                    String id,
                                    @Nullable ImageInfo imageInfo,
                                    @Nullable Animatable animatable) {
                                // Only an animated result triggers the hand-over: mark the dice
                                // position as started, play, and after finalTime hide the static
                                // image underneath.
                                if (animatable != null) {
                                    if (finalIsDice)
                                        diceStarted.append(position, true);
                                    Log.i("AOYJa", "动画开始播放" + position);
                                    animatable.start();
                                    holder.bigImgDynamic.setVisibility(View.VISIBLE);
                                    bigImgHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.bigImgStatic.setVisibility(View.GONE);
                                        }
                                    }, finalTime);

                                    // Dice with a dice_show URL swap to the result 1500 ms after
                                    // the animation starts; the position tag on the animated view
                                    // lets BigImgRunnable check that the view still belongs to
                                    // this row.
                                    if (finalIsDice && StringUtils.isNotEmpty(diceShowUrls.get(position))) {
                                        holder.bigImgDynamic.setTag(position);
                                        BigImgRunnable runnable = new BigImgRunnable(animatable, holder.bigImgStatic, holder.bigImgDynamic, message, position);
                                        bigImgHandler.postDelayed(runnable, 1500L);
                                    }
                                }
                            }
                        });
                AbstractDraweeController animationController = builder.build();

                holder.bigImgDynamic.setController(animationController);
            }

            // 发送成功与否状态处理
            if (message.direct() == EMMessage.Direct.SEND) {
                // Final status handling for sent rows on the normal path, with the same long-press
                // and failed-dice rules as the shortcut above.
                switch (message.status()) {
                    case SUCCESS: // 发送成功
                        holder.progressBar.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.bigImgStatic.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                messageListener.OnLongClick(message, v);
                                return true;
                            }
                        });
                        holder.bigImgDynamic.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                messageListener.OnLongClick(message, v);
                                return true;
                            }
                        });
                        break;
                    case FAIL: // 发送失败
                        holder.progressBar.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        if (isDice) {
                            holder.statusIcon.setImageResource(R.drawable.diasable_resend);
                            holder.statusIcon.setEnabled(false);
                        }
                        break;
                    case INPROGRESS: // 发送中
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    default:
                        sendMsgInBackground(message, holder);
                        break;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 游戏邀请消息
     */
    private void handleGameShareInviteMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // Game-share rows (type 7 or 200) show the invite tip, group name and a 40 dp icon,
        // coloured by direction and bubble_color. A missing invite_group_* attribute throws into
        // the outer catch and the rest of the bind is skipped.
        try {
            boolean isBubbleVip = false;
            try {
                isBubbleVip = message.getIntAttribute("bubble_color") == 1;
            } catch (HyphenateException e) {
            }
            holder.inviteTipsText.setText("邀请你加入游戏");
            final int msgType = message.getIntAttribute("type");
            String game_category = "";
            try {
                game_category = message.getStringAttribute("game_category");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int game_model;
            // game_type falls back to -1 when missing.
            try {
                game_model = message.getIntAttribute("game_type");
            } catch (Exception e) {
                e.printStackTrace();
                game_model = -1;
            }
            final String category = game_category;
            final int modelKey = game_model;
            final String inviteGroupId = message.getStringAttribute("invite_group_id");
            final String groupName = message.getStringAttribute("invite_group_name");
            final String groupIcon = message.getStringAttribute("invite_group_icon");

            if (message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message)) {
                holder.groupLayout.setBackgroundResource(isBubbleVip ? R.drawable.chat_from_bg_vip : R.drawable.chatfrom_bg);
                holder.groupNameText.setTextColor(holder.groupNameText.getResources().getColor(isBubbleVip ? R.color.white : R.color.chat_text_normal));
                holder.inviteTipsText.setTextColor(holder.inviteTipsText.getResources().getColor(isBubbleVip ? R.color.white : R.color.chat_text_normal));
            } else {
                holder.groupLayout.setBackgroundResource(isBubbleVip ? R.drawable.chat_to_bg_vip : R.drawable.chatto_bg);
                holder.groupNameText.setTextColor(holder.groupNameText.getResources().getColor(R.color.white));
                holder.inviteTipsText.setTextColor(holder.inviteTipsText.getResources().getColor(R.color.white));
            }
            int size = 40;
            int realSize = Tools.dpToPx(context, size);
            holder.groupNameText.setText(groupName);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(groupIcon))
                    .setResizeOptions(new ResizeOptions(realSize, realSize))
                    .setAutoRotateEnabled(true)
                    .build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.groupImage.getController())
                    .setImageRequest(request);
            AbstractDraweeController controller = builder.build();
            holder.groupImage.setController(controller);
            holder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 200 first requires a complete profile (checkInfoComplete prompts
                    // otherwise) and ignores fast double taps before opening
                    // UndercoverRoomActivity with the game type and room id; type 7 opens
                    // GameActivity with the category and room id.
                    if (msgType == 200) {
                        if (!AccountHandler.getInstance().isInfoComplete()) {
                            AccountHandler.getInstance().checkInfoComplete(context);
                        } else {
                            if (!Utils.isFastDoubleClick()) {
                                Intent intent = new Intent(context, UndercoverRoomActivity.class);
                                intent.putExtra("game_model_key", modelKey);
                                intent.putExtra("room_id", inviteGroupId);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(context, GameActivity.class);
                        intent.putExtra("is_game_share", true);
                        intent.putExtra("game_category", category);
                        intent.putExtra("room_id", inviteGroupId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 群邀请消息
     */
    private void handleGroupInviteMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
        // Group-invite rows (type 4) show the group and, for received invites from others, ask on
        // tap whether to join. Here invite_group_id is read as an int, unlike the string read in
        // game shares.
        try {
            boolean isBubbleVip = false;
            try {
                isBubbleVip = message.getIntAttribute("bubble_color") == 1;
            } catch (HyphenateException e) {
            }
            final String inviteUserId = message.getStringAttribute("invite_user_id");
            final int inviteGroupId = message.getIntAttribute("invite_group_id");
            final String inviteSn = message.getStringAttribute("invite_sn");
            final String groupName = message.getStringAttribute("invite_group_name");
            final String groupIcon = message.getStringAttribute("invite_group_icon");

            if (message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message)) {
                holder.groupLayout.setBackgroundResource(R.drawable.chat_receiver_group_invite);
                holder.groupNameText.setTextColor(holder.groupNameText.getResources().getColor(isBubbleVip ? R.color.white : R.color.chat_text_normal));
                holder.inviteTipsText.setTextColor(holder.inviteTipsText.getResources().getColor(isBubbleVip ? R.color.white : R.color.chat_text_normal));
            } else {
                holder.groupLayout.setBackgroundResource(R.drawable.chatto_bg);
                holder.groupNameText.setTextColor(holder.groupNameText.getResources().getColor(R.color.white));
                holder.inviteTipsText.setTextColor(holder.inviteTipsText.getResources().getColor(R.color.white));
            }
            int size = 40;
            int realSize = Tools.dpToPx(context, size);
            holder.groupNameText.setText(groupName);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(groupIcon))
                    .setResizeOptions(new ResizeOptions(realSize, realSize))
                    .setAutoRotateEnabled(true)
                    .build();
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.groupImage.getController())
                    .setImageRequest(request);
            AbstractDraweeController controller = builder.build();
            holder.groupImage.setController(controller);
            // The listener sits on the whole row; sent or own invites do nothing on tap.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.direct() == EMMessage.Direct.RECEIVE && !isOwnMsg(message)) {
                        ComDialog myDialog;
                        // Example: a message 50 hours old gives 180,000,000 ms, not below
                        // 172,800,000, so the expired dialog is shown with acceptFlag false; a
                        // 10-hour-old unaccepted invite (36,000,000 ms) opens the join dialog.
                        long nowTime = System.currentTimeMillis();
                        final long msgTime = message.getMsgTime();
                        final boolean acceptFlag;
                        // invitations expire after 48 hours
                        if (nowTime - msgTime < 172800000) {
                            if (!message.getBooleanAttribute("is_accepted", false)) {
                                acceptFlag = true;
                                myDialog = new ComDialog(fragment.getActivity(), "加入群组", "是否加入该群组", 0, "否", "是", true);
                            } else {
                                acceptFlag = false;
                                myDialog = new ComDialog(fragment.getActivity(), "邀请已失效", "群申请已失效！", 0, "否", "我知道了", false);
                            }

                        } else {
                            acceptFlag = false;
                            myDialog = new ComDialog(fragment.getActivity(), "邀请已失效", "群申请超过48小时，已失效！", 0, "否", "我知道了", false);
                        }
                        final ComDialog finalDialog = myDialog;
                        myDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                if (acceptFlag) {
                                    if (fragment instanceof ChatFragment) {
                                        acceptInviteGroup(inviteGroupId + "", inviteSn);
                                        // is_accepted is set and saved as soon as the request is
                                        // sent, before the server answers, so the next tap shows
                                        // the invite as used.
                                        message.setAttribute("is_accepted", true);
                                        EMClient.getInstance().chatManager().updateMessage(message);
                                    }
                                    finalDialog.dismiss();
                                } else {
                                    finalDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancelClick() {
                                finalDialog.dismiss();
                            }
                        });
                        myDialog.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Creates userProcessor on first use and sends the join request with the access token, group
     * id and inviteSn, unless a request is already running.
     */
    private void acceptInviteGroup(String inviteGroupId, String inviteSn) {
        if (userProcessor == null) {
            userProcessor = new UserProcessor(fragment.getActivity());
        }
        if (!acceptingInvite) {
            userProcessor.joinGroupByInvite(new AcceptInviteGroupHandler(fragment.getActivity()), AccountHandler.getInstance().getAccessToken(), inviteGroupId, inviteSn);
        }
    }

    /**
     * Response handler for the join request: shows and hides the fragment's progress around the
     * request and reports the outcome in a dialog.
     */
    class AcceptInviteGroupHandler extends NativeJsonHttpResponseHandler {

        public AcceptInviteGroupHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            acceptingInvite = true;
            fragment.showProgress();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            acceptingInvite = false;
            fragment.hideProgress();
        }

        @Override
        public void onSuccess(int i, Header[] headers, JSONObject response) {
            super.onSuccess(i, headers, response);
            String title = "", message = "";
            try {
                // ret 0 means joined; other values get their text from ErrorProcessor. A response
                // without ret lands in the catch with the failure title and an empty text.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    title = "加入成功";
                    message = "加入成功";
                } else {
                    title = "加入失败";
                    message = ErrorProcessor.getErrorMessage(fragment.getActivity(), response);
                }
            } catch (Exception e) {
                title = "加入失败";
            }
            ComDialog myDialog = new ComDialog(fragment.getActivity(), title, message, 0, "否", "我知道了", false);
            myDialog.show();
        }

        /**
         * Network failures only run the base class handling; no dialog is shown here.
         */
        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(i, headers, throwable, response);
        }
    }


    /**
     * Default sending state for sent rows before the status switch sets the final one; protected
     * so subclasses can change it.
     */
    protected void setMessageSendCallback(final EMMessage message, final ViewHolder holder) {
        holder.statusIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the status switches when a sent message's status is none of SUCCESS, FAIL or
     * INPROGRESS; public so subclasses can take over the sending.
     */
    public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
    }


    /**
     * Clips a scaled photo to a chat-bubble shape: the photo is drawn into a new ARGB_8888 bitmap
     * from Fresco's factory, then the bubble drawable is drawn over it with DST_IN, which keeps
     * photo pixels only where the bubble is opaque. Returns a new reference the caller owns.
     */
    CloseableReference<Bitmap> setPhotoBuddle(Bitmap mBitmapBorder, int bundleId, PlatformBitmapFactory bitmapFactory, int[] imageSize) {
        Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmapBuddle = BitmapFactory.decodeResource(context.getResources(), bundleId);

        // A nine-patch bubble is stretched to the photo's size; a plain bitmap resource is drawn
        // once at its own size from the top-left corner.
        byte[] array = bitmapBuddle.getNinePatchChunk();
        NinePatchDrawable ninePatchDrawable = null;
        if (null != array && NinePatch.isNinePatchChunk(array)) {
            ninePatchDrawable = new NinePatchDrawable(context.getResources(),
                    bitmapBuddle, array, new Rect(), null);
        }
        int width = mBitmapBorder.getWidth();
        int height = mBitmapBorder.getHeight();
        CloseableReference<Bitmap> bitmapMask = bitmapFactory.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Bitmap bitmapToReturn = bitmapMask.get();
            Canvas canvas = null;
            Paint paint = null;
            // Alpha is needed so pixels outside the bubble end up transparent.
            bitmapToReturn.setHasAlpha(true);
            canvas = new Canvas(bitmapToReturn);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.save();
            canvas.drawBitmap(mBitmapBorder, 0, 0, mBitmapPaint);
            canvas.restore();
            // mask the image with the chat bubble shape
            if (null != ninePatchDrawable) {
                ninePatchDrawable.getPaint()
                        .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                ninePatchDrawable.setBounds(0, 0, width, height);
                ninePatchDrawable.draw(canvas);
            } else if (null != bitmapBuddle) {
                if (null == paint) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                }
                canvas.drawBitmap(bitmapBuddle, 0, 0, paint);
            }
            // cloneOrNull adds a reference for the caller and the finally block closes this
            // method's own, so exactly one open reference leaves the method.
            return CloseableReference.cloneOrNull(bitmapMask);
        } finally {
            CloseableReference.closeSafely(bitmapMask);
        }
    }

    /**
     * Fresco cache key identifying a postprocessed bitmap by a plain string;
     * OperationPostprocessor builds it from the image URL plus send or receive, so the same photo
     * masked with the two bubble shapes is cached twice.
     */
    public class MyCacheKey implements CacheKey {
        String key;

        public MyCacheKey(String key) {
            this.key = key;
        }

        /**
         * Returning false means Fresco's eviction by URI never matches these keys.
         */
        @Override
        public boolean containsUri(Uri paramUri) {
            return false;
        }

        @Override
        public String getUriString() {
            return key;
        }

        /**
         * Equality is by key string only; other CacheKey classes never match.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof MyCacheKey) {
                MyCacheKey other = (MyCacheKey) o;
                return other.key.equals(this.key);
            }
            return false;
        }

        /**
         * Example: key "abc" hashes to "abc".hashCode() + 31; a null key gives 31.
         */
        @Override
        public int hashCode() {
            return (key == null ? 0 : key.hashCode()) + 31;
        }
    }

    /**
     * Postprocessor for image and video thumbnails: scales the decoded bitmap to suggest and masks
     * it with the send or receive bubble. message and suggest must be set before Fresco runs
     * process on its worker thread; bindImageToView and showVideoThumbView set them before
     * building the request.
     */
    public class OperationPostprocessor extends BasePostprocessor {
        public String urlKey = "";
        public EMMessage message;
        public int[] suggest;

        /**
         * An empty urlKey returns null, which leaves the result out of Fresco's
         * postprocessed-bitmap cache.
         */
        @Override
        public CacheKey getPostprocessorCacheKey() {
            if (StringUtils.isNotEmpty(urlKey)) {
                return new MyCacheKey(urlKey);
            }
            return null;
        }

        @Override
        public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
            super.process(sourceBitmap, bitmapFactory);
            if (message.direct() == EMMessage.Direct.SEND) {
                return setPhotoBuddle(IamgeSizeUtils.scaleBitmap(sourceBitmap, suggest[0], suggest[1]), R.drawable.chat_image_send, bitmapFactory, suggest);
            } else {
                return setPhotoBuddle(IamgeSizeUtils.scaleBitmap(sourceBitmap, suggest[0], suggest[1]), R.drawable.chat_image_receive, bitmapFactory, suggest);
            }

        }
    }


    /**
     * load image into image view
     */
    private void bindImageToView(final Uri thumbUrl, final Uri fullUrl, final XAADraweeView iv, ImageView cover, final EMMessage message, final int position) {

        // Loads a chat image into iv through Fresco with the bubble mask, sizes the view and sets
        // the tap action (gallery or the imageType 999 viewer). thumbUrl may be null, as for sent
        // images, and then no low-res request is added.
        if (imagePostprocessor != null) {
            imagePostprocessor = null;
        }
        if (imagePostprocessor == null) {
            imagePostprocessor = new OperationPostprocessor();
        }
        // The view's tag holds the full URI last bound; when it differs, the view is cleared first
        // so a recycled row does not show another message's image while loading.
        Object tag = iv.getTag();
        if (tag != null && tag instanceof Uri) {
            Uri oldUri = (Uri) tag;
            if (oldUri.toString().equals(fullUrl.toString())) {
            }
        }
        if (tag == null || !(tag instanceof Uri) || !tag.equals(fullUrl)) {
            iv.setImageURI("");
            iv.setTag(fullUrl);
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();

        // Without an image body nothing can be sized, so the view is left empty.
        if (body == null) {
            iv.setImageURI("");
            return;
        }

        int imgWidth = body.getWidth();
        int imgHeight = body.getHeight();
        Point imgSize = new Point(imgWidth, imgHeight);
        int[] realSize = null;
        // imageType 999 images use a square of one third of the screen width, e.g. 360 x 360 px on
        // a 1080 px wide screen; others use computeScaledSize on the body's dimensions.
        if (isReadedFire(message)) {
            realSize = new int[]{Tools.getScreenSize(context).x / 3, Tools.getScreenSize(context).x / 3};
        } else {
            realSize = IamgeSizeUtils.computeScaledSize(context, imgWidth, imgHeight);
        }
        // The fields are set under the adapter's lock before the request is built.
        synchronized (this) {
            if (message.direct() == EMMessage.Direct.SEND) {
                imagePostprocessor.urlKey = fullUrl.toString() + "send";
            } else {
                imagePostprocessor.urlKey = fullUrl.toString() + "receive";
            }

            imagePostprocessor.message = message;
            imagePostprocessor.suggest = realSize;
        }

        // The drawee is resized only when the body reports a real size; the cover, when present,
        // is always 10 px larger than realSize.
        if (imgSize.x > 0 && imgSize.y > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = realSize[0];
            layoutParams.height = realSize[1];
            iv.setLayoutParams(layoutParams);
        }
        if (cover != null) {
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
            coverParams.width = realSize[0] + 10;
            coverParams.height = realSize[1] + 10;
            cover.setLayoutParams(coverParams);
        }
        cover.setVisibility(View.GONE);
        // Auto-rotation is off for the full image and on for the low-res request; progressive
        // rendering lets partial scans show early.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(fullUrl).setProgressiveRenderingEnabled(true)
                .setPostprocessor(imagePostprocessor)
                .setAutoRotateEnabled(false);
        // Decoding at the display size keeps memory use down for large photos.
        if (imgSize.x > 0 && imgSize.y > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(realSize[0], realSize[1]));
        }
        ImageRequest request = new EncodedPathImageRequest(requestBuilder);
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request);
        builder.setOldController(iv.getController());
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    imageInfo.getQualityInfo();
                }
            }
        });
        // Received images first show their thumbnail while the original loads.
        if (thumbUrl != null)
            builder.setLowResImageRequest(new EncodedPathImageRequest(ImageRequestBuilder.newBuilderWithSource(thumbUrl)
                    .setResizeOptions(new ResizeOptions(realSize[0], realSize[1]))
                    .setProgressiveRenderingEnabled(true)
                    .setAutoRotateEnabled(true)));
        AbstractDraweeController controller = builder.build();
        iv.setController(controller);
        // The placeholder matches the bubble direction.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            iv.getHierarchy().setPlaceholderImage(R.drawable.default_receive);
        } else {
            iv.getHierarchy().setPlaceholderImage(R.drawable.default_send);
        }
        iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReadedFire(message)) {
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    Intent intent = new Intent(fragment.getActivity(), DraweeGalleryActivity.class);
                    intent.putExtra(DraweeGalleryActivity.MODE_KEY, 3);

                    int currentPosition = 0;
                    // Builds the gallery from every image message in list order, skipping
                    // imageType 999, and remembers the index of the tapped one. Example: [image A,
                    // text, 999 image, image B] with B tapped gives [A, B] and position 1.
                    for (int i = 0; i < messages.size(); i++) {
                        EMMessage _message = messages.get(i);
                        if (_message == null || !(_message.getBody() instanceof EMImageMessageBody) || isReadedFire(_message))
                            continue;
                        EMImageMessageBody _imageBody = (EMImageMessageBody) _message.getBody();
                        Uri uri = null;
                        if (_message.direct() == EMMessage.Direct.RECEIVE) {
                            uri = Uri.parse(_imageBody.getRemoteUrl());
                        } else {
                            String localUrl = _imageBody.getLocalUrl();
                            if (localUrl != null && !localUrl.startsWith("http")) {
                                uri = Uri.fromFile(new File(localUrl));
                            } else {
                                uri = Uri.parse(localUrl);
                            }
                        }
                        if (uri != null) {
                            if (message.getMsgId().equals(_message.getMsgId())) {
                                currentPosition = arrayList.size();
                            }
                            arrayList.add(uri);
                        }
                    }

                    // Viewing a received non-group image sends a read ack once.
                    if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() != EMMessage.ChatType.GroupChat) {
                        try {
                            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                            message.setAcked(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    intent.putParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY, arrayList);
                    intent.putExtra(DraweeGalleryActivity.POSITION_KEY, currentPosition);
                    // The gallery scales up from the tapped thumbnail's bounds.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.getLeft(), v.getTop(), v.getWidth(), v.getHeight());
                    fragment.startActivity(intent, options.toBundle());
                } else {
                    // imageType 999 images open ReadedFireActivity with the remote URL and the
                    // message instead of the gallery.
                    Uri remoteUrl = Uri.parse(((EMImageMessageBody) message.getBody()).getRemoteUrl());
                    Intent intent = new Intent(fragment.getActivity(), ReadedFireActivity.class);
                    intent.putExtra("readfire_uri", remoteUrl);
                    intent.putExtra("message", message);
                    fragment.startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载视频预览图
     */
    private void showVideoThumbView(String localThumb, final XAADraweeView iv, final String thumbUrl, final EMMessage message, ImageView cover) {
        // Loads the remote video thumbnail into iv with the bubble mask. The first size comes from
        // video_width/video_height; when either is 0 the suggest size is 150 x 150 px and the view
        // keeps its layout size. Once Fresco has the image, the view is resized from the decoded
        // image's size.
        if (videoPostprocessor != null) {
            videoPostprocessor = null;
        }
        if (videoPostprocessor == null) {
            videoPostprocessor = new OperationPostprocessor();
        }
        int width = message.getIntAttribute("video_width", 0);
        int height = message.getIntAttribute("video_height", 0);
        int[] realSize = new int[2];
        if (width != 0 && height != 0) {
            realSize = IamgeSizeUtils.computeScaledSize(context, width, height);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.width = realSize[0];
            layoutParams.height = realSize[1];
            iv.setLayoutParams(layoutParams);
            if (cover != null) {
                RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
                coverParams.width = realSize[0] + 4;
                coverParams.height = realSize[1] + 4;
                cover.setLayoutParams(coverParams);
            }
        } else {
            realSize[0] = 150;
            realSize[1] = 150;
        }

        // The cache key uses thumbUrl, so thumbnails of different videos are cached separately per
        // direction.
        synchronized (this) {
            if (message.direct() == EMMessage.Direct.SEND) {
                videoPostprocessor.urlKey = thumbUrl.toString() + "send";
            } else {
                videoPostprocessor.urlKey = thumbUrl.toString() + "receive";
            }
            videoPostprocessor.message = message;
            videoPostprocessor.suggest = realSize;
        }
        cover.setVisibility(View.GONE);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl)).setProgressiveRenderingEnabled(true)
                .setPostprocessor(videoPostprocessor)
                .setAutoRotateEnabled(false);
        ImageRequest request = new EncodedPathImageRequest(requestBuilder);
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request);
        builder.setOldController(iv.getController());
        // Resizing after load fits the view to the thumbnail's own aspect ratio; the cover keeps a
        // 4 px margin.
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (imageInfo != null) {
                    int imgWidth = imageInfo.getWidth();
                    int imgHeight = imageInfo.getHeight();
                    int[] srcRealSize = new int[]{imgWidth, imgHeight};
                    srcRealSize = IamgeSizeUtils.computeScaledSize(context, imgWidth, imgHeight);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    layoutParams.width = srcRealSize[0];
                    layoutParams.height = srcRealSize[1];
                    iv.setLayoutParams(layoutParams);
                    if (cover != null) {
                        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
                        coverParams.width = srcRealSize[0] + 4;
                        coverParams.height = srcRealSize[1] + 4;
                        cover.setLayoutParams(coverParams);
                    }
                }
            }
        });
        AbstractDraweeController controller = builder.build();
        iv.setController(controller);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            iv.getHierarchy().setPlaceholderImage(R.drawable.default_receive);
        } else {
            iv.getHierarchy().setPlaceholderImage(R.drawable.default_send);
        }
        // A circular progress drawable shows while the thumbnail downloads.
        iv.getHierarchy().setProgressBarImage(new ProgressCircleDrawable());
        iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    /**
     * 点击视频预览图播放视频
     */
    private void bindVideoToView(final EMMessage message, final XAADraweeView iv, ImageView cover) {
        // The path is read at bind time and passed to the player with the message; NEW_TASK is
        // needed for the application context.
        final String videoPath = ((EMVideoMessageBody) message.getBody()).getLocalUrl();
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PLVideoTextureActivity.class);
                intent.putExtra("EMVideoMessage", message);
                intent.putExtra("videoPath", videoPath);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fills realSize from ImageCache when the local thumbnail is cached; otherwise decodes it in
     * the background and, on success, caches it and redraws the list, where the next bind finds
     * the cache entry and returns. On failure, a message with status FAIL has its thumbnail
     * download restarted when the network is available.
     */
    private void getVideoThumbView(final String localThumb, final EMMessage message, int[] realSize) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = ImageCache.getInstance().getBitmap(localThumb);
        if (bitmap != null) {
            realSize[1] = bitmap.getHeight();
            realSize[0] = bitmap.getWidth();
            return;
        } else {
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    try {
                        // Waits half a second before touching the file.
                        Thread.sleep(500);
                        File file = new File(localThumb);
                        if (file.exists()) {
                            // Decoded to fit within 160 x 160 px.
                            return ImageUtils.decodeScaleImage(localThumb, 160, 160);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    super.onPostExecute(image);
                    if (image != null) {
                        ImageCache.getInstance().putBitmap(localThumb, image);
                        MessageAdapter.this.notifyDataSetChanged();
                    } else {
                        if (message.status() == EMMessage.Status.FAIL) {
                            if (EaseCommonUtils.isNetworkAvailable(context)) {
                                EMClient.getInstance().chatManager().downloadThumbnail(message);
                            }
                        }

                    }
                }

            }.execute();
        }
    }

    /**
     * Called when AudioService reports a playback event. For received messages it marks the
     * message acked once, sending a read ack except in group chats, and an error still marks it
     * acked so the ack is not tried again.
     */
    private void resetVoiceMessageStatus(EMMessage message) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            try {
                if (!message.isAcked()) {
                    message.setAcked(true);
                    // ack msg
                    if (message.getChatType() != EMMessage.ChatType.GroupChat) {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    }
                }
            } catch (Exception e) {
                message.setAcked(true);
            }
            if (!message.isListened()) {
                // 看了语音后，设置已经看了这个消息，消息未读标签会隐藏
                EMClient.getInstance().chatManager().setMessageListened(message);
            }
        }

    }

    /**
     * 获取交易的随机提示语
     */
    private void getRandomBuyTips() {
        // Chooses the tips source: the application's array, or the bug_tips resource when that is
        // null or empty.
        String[] buyTipsArray = GuimiApplication.getInstance().getBuyTipsArray();
        String[] bugTips;
        if (buyTipsArray == null || buyTipsArray.length == 0) {
            bugTips = context.getResources().getStringArray(R.array.bug_tips);
        } else {
            bugTips = buyTipsArray;
        }
        double randomIndex = Math.random();
        // Math.random() is in [0, 1), so the index is in [0, length); e.g. 4 tips and 0.9 give 3.
        int index = (int) (bugTips.length * randomIndex);
    }


    /**
     * The int type attribute, or 0 when the message has none.
     */
    private int getTextMessageType(EMMessage message) {
        int giftType;
        try {

            giftType = message.getIntAttribute("type");
        } catch (HyphenateException e) {
            giftType = 0;
        }

        return giftType;
    }


    /**
     * Type 0 and unknown types copy the smiley spans; type 2 builds the text from the template
     * attribute (or the body text when it is empty), replacing the first {from}, {to}, {obj} and
     * {count} in turn. Example: "{from} gave {to} {count} {obj}" with A, B, 3, roses becomes "A
     * gave B 3 roses". That result comes from a plain String, so it carries no spans; a missing
     * attribute keeps the original spans.
     */
    private SpannableString getTextString(Spannable sp, EMMessage message) {
        SpannableString msg = null;
        switch (getTextMessageType(message)) {
            case 0:
                msg = new SpannableString(sp);
                break;
            case 2:
                try {

                    String temp = message.getStringAttribute("template");
                    String from = message.getStringAttribute("from");
                    String to = message.getStringAttribute("to");
                    String obj = message.getStringAttribute("obj");
                    String count = message.getStringAttribute("count");
                    if (TextUtils.isEmpty(temp)) {
                        temp = sp.toString();
                    }
                    Pattern pattern = Pattern.compile(Pattern.quote("{from}"));
                    Matcher matcher = pattern.matcher(temp);
                    // $ and \ in the replacement are escaped, so replaceFirst inserts the name
                    // literally.
                    temp = matcher.replaceFirst(Matcher.quoteReplacement(from));

                    pattern = Pattern.compile(Pattern.quote("{to}"));
                    matcher = pattern.matcher(temp);
                    temp = matcher.replaceFirst(Matcher.quoteReplacement(to));


                    pattern = Pattern.compile(Pattern.quote("{obj}"));
                    matcher = pattern.matcher(temp);
                    temp = matcher.replaceFirst(Matcher.quoteReplacement(obj));

                    pattern = Pattern.compile(Pattern.quote("{count}"));
                    matcher = pattern.matcher(temp);
                    temp = matcher.replaceFirst(Matcher.quoteReplacement(count));


                    msg = new SpannableString(temp);
                } catch (HyphenateException e) {
                    msg = new SpannableString(sp);
                }
                break;
            default:
                msg = new SpannableString(sp);

        }

        return msg;
    }


    /**
     * Collects the words to make clickable in a text message: type 0 adds the application's chat
     * keywords (or the chat_to_shop_key resource when those are empty) unless
     * UserStateUtil.hasFlagFirst holds for the login user's status, type 1 the sender nickname,
     * type 2 the gift fields, type 22 the nicknames in userlist; every type then adds the URLs
     * found in the body.
     */
    private List<String> getChatKeyList(EMMessage message) {
        chatKeyList.clear();
        int type = 0;
        try {
            type = message.getIntAttribute("type");
        } catch (HyphenateException e) {
        }
        switch (type) {

            case 0:
                if (!UserStateUtil.hasFlagFirst(AccountHandler.getInstance().getLoginUser().getUserStatus())) {

                    // Copies the application's keywords into the scratch list, so the resource
                    // fallback below and the link keys added later stay in the scratch list.
                    chatKeyList.addAll(GuimiApplication.getInstance().getChatKeyList());
                    if (chatKeyList.size() == 0) {
                        String[] keys = context.getResources().getStringArray(R.array.chat_to_shop_key);
                        for (int i = 0; i < keys.length; i++) {
                            chatKeyList.add(keys[i]);
                        }
                    }

                }
                break;
            case 1: {
                Userinfo userinfo = createUserInfoFromEMMessage(message);
                // Only a non-empty uid makes the nickname clickable.
                if (StringUtils.isNotEmpty(userinfo.getAiaiNum())) {
                    chatKeyList.add(userinfo.getNickName());
                }
            }
            break;
            case 2: {
                chatKeyList.addAll(getGiftKey(message));
            }
            break;
            case 22: {
                chatKeyList.addAll(getGroupAssitantKey(message));
            }
            break;
        }
        // 判断文字消息的各种链接
        String msgStr = ((EMTextMessageBody) message.getBody()).getMessage().toString();
        // URLs are appended after the type-specific words.
        List<String> list = Tools.extractUrls(msgStr);
        if (list != null && list.size() > 0) {
            chatKeyList.addAll(list);
        }
        return chatKeyList;
    }

    /**
     * A missing uid throws before the nickname is read, leaving both unset.
     */
    private Userinfo createUserInfoFromEMMessage(EMMessage message) {
        Userinfo userinfo = new Userinfo();
        try {
            userinfo.setAiaiNum(message.getStringAttribute("uid"));
            userinfo.setNickName(message.getStringAttribute("nickname"));
            int type = message.getIntAttribute("type");
        } catch (HyphenateException e) {
        }
        return userinfo;
    }

    /**
     * Maps each nickname in the userlist JSON array to a Userinfo with that uid and nickname. A
     * repeated nickname keeps the later entry; any parsing error returns the entries made so far.
     */
    private HashMap<String, Object> getGroupAssitantUserInfoMap(EMMessage message) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONArray jsonArray = message.getJSONArrayAttribute("userlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                Userinfo userinfo = new Userinfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                userinfo.setAiaiNum(jsonObject.optString("uid"));
                userinfo.setNickName(jsonObject.optString("nickname"));
                map.put(jsonObject.optString("nickname"), userinfo);
            }
        } catch (Exception e) {

        }

        return map;
    }

    /**
     * Entries without a nickname key are skipped; an error returns what was collected so far.
     */
    private List<String> getGroupAssitantKey(EMMessage message) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = message.getJSONArrayAttribute("userlist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("nickname")) {
                    list.add(jsonObject.optString("nickname"));
                }
            }
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * All four values or none: if any attribute is missing the list is replaced by an empty one.
     */
    private List<String> getGiftKey(EMMessage message) {
        List<String> temp = new ArrayList<String>();
        try {
            String from = message.getStringAttribute("from");
            String to = message.getStringAttribute("to");
            String count = message.getStringAttribute("count");
            String obj = message.getStringAttribute("obj");
            temp.add(from);
            temp.add(to);
            temp.add(count);
            temp.add(obj);
        } catch (HyphenateException e) {
            temp = new ArrayList<String>();
        }
        return temp;
    }

    /**
     * Attribute map handed to Tools.setClickableKeywords: type 1 carries a Userinfo under "user",
     * type 22 is the nickname map, type 2 the gift fields; every map then gets type and
     * http_jump_type.
     */
    private HashMap<String, Object> createMapFromEMMessage(EMMessage message) {
        int type = 0;
        try {
            type = message.getIntAttribute("type");
        } catch (HyphenateException e) {
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        switch (type) {
            case 1: {
                map.put("user", createUserInfoFromEMMessage(message));
            }
            break;
            case 22: {
                map = getGroupAssitantUserInfoMap(message);
            }
            break;
            case 2: {
                try {

                    String from = message.getStringAttribute("from");
                    String to = message.getStringAttribute("to");
                    String obj = message.getStringAttribute("obj");
                    String count = message.getStringAttribute("count");
                    map.put("from", from);
                    map.put("to", to);
                    map.put("count", count);
                    map.put("obj", obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        map.put("type", type);
        try {
            // http_jump_type is stored as a string attribute: "2" becomes 2, while a missing or
            // non-numeric value becomes 0.
            map.put("http_jump_type", Integer.parseInt(message.getStringAttribute("http_jump_type")));
        } catch (Exception e) {
            map.put("http_jump_type", 0);
        }
        return map;
    }

    /**
     * One colour span from the last occurrence of obj to the end. Example: "A gave B 3 roses" with
     * obj "roses" spans 11..16; when obj is not found the span starts at 0 and covers the whole
     * text.
     */
    private List<SpecialTxt> getGiftSpecialTxtList(String msg, EMMessage message) {
        List<SpecialTxt> list = new ArrayList<SpecialTxt>();
        try {

            String obj = message.getStringAttribute("obj");
            int position = msg.lastIndexOf(obj);
            SpecialTxt specialTxt = new SpecialTxt();
            specialTxt.startPosition = position >= 0 ? position : 0;
            specialTxt.endPosition = msg.length();
            specialTxt.colorRes = context.getResources().getColor(R.color.purple_gift);
            list.add(specialTxt);
        } catch (HyphenateException e) {
            e.printStackTrace();
            list = new ArrayList<SpecialTxt>();
        }
        return list;
    }

    /**
     * 判断是否是系统提示消息（type 为 89），是则返回高亮后的提示文字
     */
    private SpannableString isTipsMessage(EMMessage message) {
        // A missing type attribute or any type other than 89 returns null; type 89 text is
        // highlighted with the chat_key_tips words in msg_red_color.
        SpannableString spannable = null;
        try {
            EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
            int msgType = message.getIntAttribute("type");

            String str = txtBody.getMessage();
            if (89 == msgType) {
                spannable = Tools.highlightKeywords(context, new SpannableString(str), keyTipsList(), context.getResources().getColor(R.color.msg_red_color));
                LogUtils.info("MessageAdapter", "chat tips color has changed...");
            } else {
                return null;
            }
        } catch (HyphenateException e) {
            return null;
        }
        return spannable;

    }

    /**
     * A new list is built from the resource array on each call.
     */
    private List<String> keyTipsList() {
        String[] strs = context.getResources().getStringArray(R.array.chat_key_tips);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < strs.length; i++) {
            list.add(strs[i]);
        }
        return list;
    }

    /**
     * True only for int type 3; a missing attribute means false.
     */
    private boolean isLuckyMoney(EMMessage emMessage) {
        try {
            if (3 == emMessage.getIntAttribute("type")) {
                return true;
            } else {
                return false;
            }
        } catch (HyphenateException e) {
            return false;
        }
    }


    /**
     * chatType 0 first takes chatUser's thumbnail; types 0, 1 and 2 then try send_picid, building
     * a download URL ending in /s with the common query parameters. Without send_picid, type 0
     * keeps the thumbnail and types 1/2 return null; other chat types return null.
     */
    private Uri getReceivedMsgHeader(EMMessage message, int position) {
        Uri url = null;
        switch (chatType) {
            case 0:
                url = Uri.parse(chatUser.getThumbnail());
                // falls through: a sender picture id in the message takes precedence
            case 2:
            case 1: {
                try {
                    String localpicId = message.getStringAttribute("send_picid");
                    url = Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + localpicId + "/s"));
                } catch (HyphenateException e) {
                }
                break;
            }
        }
        return url;
    }

    /**
     * Starts from the mystery_man string. Type 0 uses chatUser's nickname, types 1/2 use
     * send_nickname, and either is passed through NicknameRemarkManager.getRemarkName keyed by
     * aiai number; a missing send_nickname keeps the default.
     */
    private String getReceivedMsgNickName(EMMessage message) {
        String name = context.getString(R.string.mystery_man);
        switch (chatType) {
            case 0:
                name = chatUser.getNickName();
                name = NicknameRemarkManager.getInstance().getRemarkName(chatUser.getAiaiNum(), name);
                break;
            case 2:
            case 1: {
                String aiai = null;
                try {
                    String msgFrom = message.getFrom();
                    aiai = HXHelper.getAiaiNum(msgFrom);
                    name = message.getStringAttribute("send_nickname");
                    name = NicknameRemarkManager.getInstance().getRemarkName(aiai, name);
                } catch (HyphenateException e3) {
                }
                break;
            }
        }
        return name;
    }

    /**
     * Sent rows get height 0; received rows in rooms and groups show the nickname with a role
     * prefix and colour, and other chat types hide the label.
     */
    private void setUserId(EMMessage message, TextView userId) {
        if (userId == null || message == null)
            return;
        if (message.direct() == EMMessage.Direct.SEND) {
            userId.setHeight(0);
        } else {
            ViewGroup.LayoutParams lp = userId.getLayoutParams();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                userId.setLayoutParams(lp);
            }
            String userName = "";
            switch (chatType) {
                case 2:
                case 1: {

                    userId.setVisibility(View.VISIBLE);

                    String msgFrom = message.getFrom();

                    LogUtils.info("sss", "msg from " + msgFrom);

                    userName = getReceivedMsgNickName(message);

                    try {
                        int send_user_type = message.getIntAttribute("send_user_type");
                        int send_role_type = message.getIntAttribute("send_role_type");
                        int send_kin_vip = message.getIntAttribute("send_user_vip");
                        int color;
                        // send_role_type 2 and 3 prefix the group_manager or administrator string
                        // in purple; other roles are coloured by user type and vip. If any of the
                        // three attributes is missing, the name stays unprefixed in the normal
                        // colour.
                        switch (send_role_type) {
                            case 2:
                                userName = context.getString(R.string.group_manager) + userName;
                                userId.setTextColor(context.getResources().getColor(R.color.purple_new));
                                break;
                            case 3:
                                userName = context.getString(R.string.administrator) + userName;
                                userId.setTextColor(context.getResources().getColor(R.color.purple_new));
                                break;
                            default:
                                color = Tools.getTextColor(userId.getContext(), send_user_type, Userinfo.isVipOrAngel(send_kin_vip));
                                userId.setTextColor(color);
                                break;
                        }
                    } catch (HyphenateException e) {
                        userId.setTextColor(context.getResources().getColor(R.color.chat_page_normal_color));
                    }

                    break;
                }
                default:
                    userId.setVisibility(View.GONE);
            }
            userId.setText(userName);
        }

    }

    public interface TipsViewLlistener {
        void OnClick(SpannableString item);
    }

    /**
     * Direction for display only: SEND when the login user sent it, otherwise the SDK's; the
     * message is not changed.
     */
    private EMMessage.Direct getLastDirect(EMMessage message) {
        EMMessage.Direct direct = message.direct();
        LogUtils.info("sss", "direct is " + direct);
        if (isOwnMsg(message)) {
            return EMMessage.Direct.SEND;
        } else {
            return direct;
        }
    }

    /**
     * Unlike getLastDirect this writes SEND into the message object, and nothing here saves it, so
     * later direct() calls on that object report SEND.
     */
    private EMMessage getLastDirectMsg(EMMessage message) {
        LogUtils.info("sss", "direct is " + message.direct());
        if (isOwnMsg(message)) {
            message.setDirection(EMMessage.Direct.SEND);
        }
        return message;
    }

    /**
     * A message is the user's own when its sender equals the login user's HX id built from the
     * aiai number.
     */
    private boolean isOwnMsg(EMMessage message) {
        EMMessage.Direct direct = message.direct();

        String from = message.getFrom();
        String to = HXHelper.getHxId(AccountHandler.getInstance().getLoginUser().getAiaiNum());
        if (to.equals(from))
            return true;
        return false;
    }


    /**
     * imageType 999 marks the messages routed to ReadedFireActivity; a missing attribute means
     * false.
     */
    private boolean isReadedFire(EMMessage message) {
        try {
            int type = message.getIntAttribute("imageType");
            if (999 == type) {
                // 这是一条阅后即焚消息
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * readFireRead true selects the chat_read_fire image; a missing attribute means false.
     */
    private boolean getReadedFireReaded(EMMessage message) {
        try {
            boolean readed = message.getBooleanAttribute("readFireRead");
            if (readed) {
                // 阅后即焚消息已被查看
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * View lookups cached per row. Which fields are filled depends on the message kind at first
     * inflation and the rest stay null; ackText and deliveredText are looked up on each bind and
     * tempContentText on the first text bind.
     */
    public static class ViewHolder {
        XAADraweeView pictureView;
        TextView contentText;
        View rootView;
        ProgressBar progressBar;
        DraweeTextView tempContentText;
        ImageView statusIcon;
        TextView userIdText;
        XAADraweeView videoThumb;
        ImageView pictureCover;
        BadgeView unreadBadge;
        View unreadFlag;
        XAADraweeView userHeadView;
        LinearLayout voiceLayout;
        XAADraweeView vipView;
        TextView ackText;
        TextView deliveredText;
        XAADraweeView voiceView;
        TextView luckyMoneyText;
        View luckyMoneyLayout;
        RelativeLayout flexibleLayout;
        TextView flexibleBlessText;
        TextView flexibleTipText;
        ImageView callIcon;
        RelativeLayout bubbleLayout;
        View redPoint;

        XAADraweeView groupImage;
        TextView groupNameText;
        RelativeLayout groupLayout;
        TextView inviteTipsText;

        RelativeLayout bigImgLayout;
        XAADraweeView bigImgStatic;
        XAADraweeView bigImgDynamic;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    /**
     * Receives long-presses on bubbles; it is called without a null check, so it must be set
     * before rows can be long-pressed.
     */
    public MessageViewListener messageListener;

    public void setOnMessageViewListener(MessageViewListener viewListener) {
        messageListener = viewListener;
    }

    public interface MessageViewListener {

        void OnLongClick(EMMessage message, View view);

    }


    /**
     * Runs 1500 ms after a dice animation starts: stops it, loads the dice_show image from the
     * static view's tag into the static view at 120 dp, hides the animated view and saves
     * is_dice_showed so later binds skip the animation.
     */
    static class BigImgRunnable implements Runnable {

        final Animatable animatable;

        XAADraweeView staticView;

        final EMMessage message;

        XAADraweeView dynamicView;

        int position;

        public BigImgRunnable(Animatable animatable, XAADraweeView staticView, XAADraweeView dynamicView, EMMessage message, int position) {
            this.animatable = animatable;
            this.staticView = staticView;
            this.message = message;
            this.dynamicView = dynamicView;
            this.position = position;
        }

        @Override
        public void run() {
            // The static view's tag is rewritten on each big-image bind, so an empty tag means the
            // view now shows an image without a dice result.
            if (StringUtils.isNotEmpty((String) staticView.getTag())) {
                if (animatable != null) {
                    animatable.stop();
                }
                int currentPos = (int) dynamicView.getTag();
                // The animated view's tag must still equal the position this Runnable was made
                // for, so a view rebound to another row is left alone.
                if (dynamicView.getTag() == null || position == currentPos) {
                    int realSize = Tools.dpToPx(GuimiApplication.getInstance(), 120);
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse((String) staticView.getTag()))
                            .setResizeOptions(new ResizeOptions(realSize, realSize))
                            .setAutoRotateEnabled(true)
                            .build();
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                            .setOldController(staticView.getController())
                            .setImageRequest(request);
                    AbstractDraweeController controller = builder.build();
                    dynamicView.setVisibility(View.GONE);
                    staticView.setController(controller);
                    staticView.setVisibility(View.VISIBLE);

                    // Saved with updateMessage so the flag survives a reload of the conversation.
                    message.setAttribute("is_dice_showed", true);
                    EMClient.getInstance().chatManager().updateMessage(message);
                }
            }

        }
    }
}
