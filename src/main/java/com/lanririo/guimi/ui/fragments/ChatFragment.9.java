package com.lanririo.guimi.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.VoiceRecorder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.FlexibleSchemeNumChangeEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.task.GroupLoader;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.widget.ChatItemLongClickView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.ChatMsgUtils;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.FlexibleSchemeInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;

import cz.msebera.android.httpclient.Header;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Chat screen for private chats, rooms and groups: the message list, hold-to-talk voice recording,
 * the bottom "other" grid, and the handling of incoming message broadcasts.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Key of the chat type value.
     */
    public static String chatTypeKey = "chat_type";

    /**
     * Static, so it is shared by every instance of this fragment.
     */
    private static String chatRoomId = "";
    private String chatTarget;
    private boolean isRecordingStarted;
    private ProgressBar loadMoreProgress;
    private VoiceRecorder voiceRecorder;
    private View cancelView;
    private TextView recordingHintText;
    private View voiceButton;
    private PowerManager.WakeLock wakeLock;
    public ListView messageListView;
    private MessageAdapter messageAdapter;
    private EMConversation conversation;
    private XAAProgressDialog progressDialog;
    private boolean inputEnabled;
    private boolean autoRefresh;
    private GridViewAdapter gridAdapter;

    private RelativeLayout newMsgTipsLayout;
    //未读消息下来显示
    private TextView bottomText;
    private boolean hasNewMsgTip;
    private int unreadCount;
    private boolean autoMarkRead;
    private int newMsgPosition;
    private GroupInfo groupInfo;
    public int chatType = 0;
    private int recordVolumeMode = 1;

    public GiftPack giftPack;

    /**
     * 10 * 60 * 1000 ms is 10 minutes.
     */
    private long idleTimeoutMs = 10 * 60 * 1000;

    XAADraweeView giftImageView;
    XAADraweeView giftEffectImageView;
    boolean isFirstLoad;
    ChatItemLongClickView itemLongClickView;
    // 录音超时计时
    Handler recordHandler;
    boolean isRunning;

    /**
     * Loads older history when scrolled to the top and tracks the unread-message tip.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // The adapter's refreshing flag is true only during a fling and false in every other
            // scroll state.
            if (i == SCROLL_STATE_FLING) {
                messageAdapter.refreshing = true;
            } else {
                messageAdapter.refreshing = false;
            }
            switch (i) {
                case SCROLL_STATE_IDLE:
                    Log.i("SCROLLTest", "静止");
                    if (messageAdapter != null) {
                        // While idle the adapter hides things after 350 ms. Scrolling and flinging
                        // raise this to 500 ms.
                        messageAdapter.hideDelay = 350;
                    }

                    // Older history loads only when the list comes to rest at its very first row
                    // and autoRefresh is still true.
                    if (absListView.getFirstVisiblePosition() == 0 && !inputEnabled && autoRefresh) {
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        List<EMMessage> messages = null;
                        try {
                            messages = messageAdapter.loadPreMessage();
                        } catch (Exception e) {
                            // If loading fails, the spinner is hidden and loading is abandoned for
                            // this scroll. autoRefresh is left unchanged, so a later scroll can
                            // try again.
                            loadMoreProgress.setVisibility(View.GONE);
                            break;
                        }
                        if (messages == null || messages.size() == 0) {
                            autoRefresh = false;
                        } else {
                            // Older messages are added at the top, so selecting index
                            // messages.size() keeps the row the user was looking at in place
                            // instead of jumping to the top.
                            messageListView.setSelection(messages.size());
                            // History pages hold 20 messages. A shorter page means there is no
                            // more history, so automatic loading stops.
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
            if (i1 > 0 && newMsgTipsLayout.getVisibility() == View.GONE && unreadCount > 0) {
                // The tip appears only when the unread messages cannot all fit on screen, or when
                // there are more than 20 of them.
                if (unreadCount > i1 || unreadCount > 20) {
                    newMsgTipsLayout.setVisibility(View.VISIBLE);
                    bottomText.animate().alpha(1).setDuration(200).start();
                    //总数减去未读数即第一条未读消息的位置。
                    bottomText.setText("" + unreadCount + "未读消息");
                    // Total item count minus unread count gives the index of the first unread
                    // message. For example, 50 items with 8 unread gives position 42.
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
         * Two content sources: resource id arrays, or URL and label string arrays.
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
            // Row views are looked up again on every call and kept in fields, not in a per-row
            // holder.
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

            // A non-empty URL array takes precedence over the resource arrays.
            if (imageUrls != null && imageUrls.length > 0) {
                imageView.setImageURI(Uri.parse(imageUrls[position]));
                labelTextView.setText(imageLabels[position]);
            } else {
                imageView.setImageURI(FrescoUtils.resourceUri(imageResIds[position]));
                labelTextView.setText(imageTextIds[position]);
                // Only the group lucky-money item shows a remaining count.
                if (imageResIds[position] == R.drawable.group_flexible_img) {
                    //群红包剩余次数
                    countTextView.setVisibility(View.VISIBLE);
                    if (groupInfo != null && groupInfo.isShowGroupFlexibleScheme) {
                        // Counts from 0 to 99 are shown as they are, 100 or more as "99+", and
                        // negative counts hide the badge.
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
     * Receives new-message and chat-status broadcasts for this screen.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For an ordered broadcast this stops receivers with lower priority from getting it.
            // Processing in this method still continues below.
            if ("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE".equals(intent.getAction())) {
                // 记得把广播给终止掉
                abortBroadcast();
            }

            // Status-change broadcasts are handled here only and never reach the message handling
            // below.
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

            // A broadcast carrying neither a sender nor a message id is ignored.
            if (messageFrom == null && messageId == null) {
                return;
            }

            //chatType类型, 0私聊、2群聊、1房间
            EMMessage emMessage = EMClient.getInstance().chatManager().getMessage(messageId);
            if (emMessage != null) {
                LogUtils.info("ChatFragment", "has new msg coming, content : " + emMessage.getBody().toString() + "。 msgid=" + messageId);
                // Group and room messages are filed under their recipient id, not the sender, so
                // the recipient is used as the source when matching against the open conversation.
                if (emMessage.getChatType() != EMMessage.ChatType.Chat) {
                    messageFrom = emMessage.getTo();
                    ChatMsgUtils.getInstance().disableDesignation(messageFrom);
                }
            }
            String currentChatTarget = null;
            // chatType 0 is a private chat, 1 a room and 2 a group. Any other value leaves the
            // target null.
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
                // When the source is the logged-in user's own id, the list is still refreshed even
                // though it is not the open conversation.
                if (messageFrom.equals(loginHxId)) {
                    messageAdapter.refresh(messageId);
                    // Auto-scroll to the newest message happens only if the user is already within
                    // the last two rows. Someone reading older history is not pulled down.
                    if (messageListView.getLastVisiblePosition() >= messageListView.getCount() - 2) {  // 已在底部附近时滚动到最新消息
                        messageListView.setSelection(messageListView.getCount() - 1);
                    }
                }
            } else {
                //当前会话的消息；
                refreshUserActivateState();

                HXHelper.onCurrentChatMessage(emMessage, context);

                // Messages are marked read only while autoMarkRead is set.
                if (autoMarkRead) {
                    conversation.markAllMessagesAsRead();
                }

                messageAdapter.refresh(messageId);

                if (messageListView.getLastVisiblePosition() >= messageListView.getCount() - 2) {
                    messageListView.setSelection(messageListView.getCount() - 1);
                }
                try {
                    // A message without a "type" attribute throws HyphenateException, which is
                    // swallowed below. Plain messages therefore skip gift handling.
                    int messageType = emMessage.getIntAttribute("type");
                    // Type 2 is a gift, shown as an SVGA animation for category 4 and as falling
                    // flakes otherwise. Type 3 only plays the animation, and only for category 4.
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

    //audio mute
    AudioManager audioManager;

    /**
     * Hold-to-talk voice button: press starts recording, slide up cancels, release sends.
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
                        // Message what=0 with arg1=10 is delivered after 50 seconds to time the
                        // recording limit. ACTION_UP removes it if the user releases first.
                        Message message = recordHandler.obtainMessage(0, 10, 0);
                        recordHandler.sendMessageDelayed(message, 50000);
                    } catch (Exception e) {
                        // Any failure undoes every step taken so far: unmute, release the wake
                        // lock, discard the partial recording and hide the cancel overlay.
                        e.printStackTrace();
                        //取消静音
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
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
                    // A negative Y means the finger has moved above the button. Releasing there
                    // cancels the recording, and recordVolumeMode becomes 2 in that state, 1
                    // otherwise.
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

                    // If recording never started, the only work needed is to unmute.
                    if (!isRecordingStarted) {
                        return true;
                    }
                    isRecordingStarted = false;
                    recordHandler.removeMessages(0);
                    v.setPressed(false);
                    cancelView.setVisibility(View.INVISIBLE);
                    voiceButton.setBackgroundResource(R.drawable.record_shape_normal);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The release position decides the outcome. Released above the button discards
                    // the recording; released on the button tries to send it.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            int length = voiceRecorder.stopRecoding();
                            // A positive length is sent as a voice message. Zero or less is
                            // reported as too short.
                            if (length > 0) {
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
                    // Any other action, such as a cancel, discards the recording without sending
                    // it.
                    cancelView.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }


    static class RecordUseEmotionHandler extends NativeJsonHttpResponseHandler {
        public RecordUseEmotionHandler(Context context) {
            super(context);
        }


    }


    /**
     * Requests a lucky-money scheme. A progress dialog is shown from start to finish of the
     * request.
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
                // A "ret" of 0 means success. Any other value is shown to the user as an error
                // message.
                int ret = response.getInt("ret");
                String msg = null;
                if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    FlexibleSchemeInfo luckyMoneySchemeInfo = FlexibleSchemeInfo.parse(result);
                    sendFlexibleLuckyMoney(luckyMoneySchemeInfo);

                    // The remaining-send count is decremented only while it is positive, so it
                    // never goes below zero. The grid, listeners via EventBus, and the cached
                    // group copy are all updated together.
                    if (groupInfo != null && groupInfo.flexibleSchemeSendNum > 0) {
                        groupInfo.flexibleSchemeSendNum--;
                        gridAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new FlexibleSchemeNumChangeEvent(groupInfo.groupId));
                        if (GroupLoader.getInstance().getGroup(groupInfo.hxGroupId) != null) {
                            GroupLoader.getInstance().getGroup(groupInfo.hxGroupId).flexibleSchemeSendNum--;
                        }
                    }
                } else {
                    msg = ErrorProcessor.getErrorMessage(getActivity(), response);
                    ToastUtil.show(getActivity(), msg, Toast.LENGTH_SHORT);

                }
            } catch (Exception e) {
                // A parse error or a failure while sending is reported as a failure to fetch
                // lucky-money data.
                e.printStackTrace();
                ToastUtil.show(getActivity(), "获取红包数据失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtil.show(getActivity(), ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), Toast.LENGTH_SHORT);

        }
    }

}
