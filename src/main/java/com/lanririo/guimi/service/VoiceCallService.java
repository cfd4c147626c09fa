/*
 * Keeps one voice call running in the background, turning call-state callbacks from the EMClient
 * call manager into a foreground notification, order and count-down calls inherited from
 * BaseCallService, a local call-history message and EventBus events. onCreate registers with
 * EventBus and the phone receiver, creates messageHandler, installs the call-state listener and
 * starts a 500 ms poll. onStartCommand then reads the peer, the call direction and the order
 * number from the intent. Work that touches the service or the SDK goes through messageHandler
 * codes: 0 goes foreground, 1 stops the service, 4 ends the call and 5 checks the network timeout.
 * Static flags on VoiceCallActivity and BaseCallService carry the call outcome between this
 * service and the call screen.
 */
package com.lanririo.guimi.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.NotificationConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.event.VoiceCallStatusEvent;
import com.lanririo.guimi.event.VoiceServiceSynEvent;
import com.lanririo.guimi.event.sm.CallInsufficientBalanceEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.ui.CallActivity.CallingState;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoiceCallService extends BaseCallService {

    /**
     * Always returns null, so clients cannot bind; the service is only driven through
     * onStartCommand.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it, which is the main thread when created from onCreate; handles codes 0, 1, 4 and
     * 5.
     */
    private Handler messageHandler;
    /**
     * Each message handled re-posts itself after 500 ms, so polling continues until
     * stopCallStatePolling removes the pending ticks.
     */
    private Handler callStatePollHandler;

    /**
     * Holds the most recent history record built by saveCallMessage.
     */
    EMMessage callMessage = null;
    AudioManager audioManager;
    // 说明当前网络不稳定
    private boolean networkUnstable = false;
    // 是否已开始网络不稳定计时
    private boolean networkTimerStarted = false;
    /**
     * Cleared by resetCallState; nothing in this class sets it to true.
     */
    public static boolean voiceCallRunning;

    @Override
    public void onCreate() {
        // The handler is created before the listener is registered so that an ACCEPTED callback
        // can post code 0. Polling starts only after callStateListener is assigned because the
        // poll calls into it.
        super.onCreate();
        EventBus.getDefault().register(this);
        registerPhoneReceiver();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (messageHandler == null) {
            createMessageHandler();
        }
        registerCallStateListener();
        startCallStatePolling();
        LogUtils.info("sss","DIDI voice can call time:" + canCallTime +" s");
    }

    @SuppressLint("HandlerLeak")
    void createMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Notification buildNotification = buildNotification();
                        startForeground(1, buildNotification);
                        break;
                    case 1:
                        finishService();
                        break;
                    case 4:
                        // The activity flags are set before endCall so the DISCONNECTED that
                        // follows is treated as a closed call. If endCall throws, resetCallState
                        // still writes the record and clears the flags.
                        VoiceCallActivity.isCallEnded = true;
                        VoiceCallActivity.isCallClosed = true;
                        MainActivity.isToVoiceCallActivity = true;
                        try {
                            EMClient.getInstance().callManager().endCall();
                        } catch (Exception e) {
                            VoiceCallService.this.resetCallState();
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        // Runs 60 s after the first unstable report. The call is hung up only if
                        // the network is still flagged unstable at that moment. Example: unstable
                        // at 0 s, normal at 20 s, unstable again at 40 s leaves the flag true at
                        // 60 s, so the call ends.
                        if (messageHandler != null) {
                            if (networkUnstable) {
                                // 挂断电话
                                messageHandler.sendEmptyMessage(4);
                                Toast.makeText(VoiceCallService.this, "通话不稳定 已挂断", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        // Clearing the timer flag lets a later unstable report open a new 60 s
                        // window.
                        networkTimerStarted = false;
                        break;
                }
            }
        };
    }

    @SuppressLint("HandlerLeak")
    void startCallStatePolling() {
        if (callStatePollHandler == null) {
            callStatePollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // If the SDK already reports ACCEPTED or ANSWERING but the listener has not
                    // yet marked the call valid, ACCEPTED is replayed into the listener so the
                    // accepted handling still runs. Both branches re-post the tick.
                    if (EMClient.getInstance().callManager()
                            .getCallState() == CallState.ACCEPTED
                            || EMClient.getInstance().callManager()
                            .getCallState() == CallState.ANSWERING) {
                        if (!isValidCall && callStateListener != null) {
                            callStateListener.onCallStateChanged(CallState.ACCEPTED, CallError.ERROR_NONE);
                        }
                        callStatePollHandler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        callStatePollHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            };
        }
        // The first tick runs at once rather than after 500 ms.
        callStatePollHandler.sendEmptyMessage(0);
    }

    void stopCallStatePolling() {
        // Nulling the handler makes a later startCallStatePolling build a fresh one instead of
        // doubling the tick chain.
        if (callStatePollHandler != null) {
            callStatePollHandler.removeCallbacksAndMessages(null);
            callStatePollHandler = null;
        }
    }

    /**
     * Public because the poll handler calls it directly with a synthetic ACCEPTED state.
     */
    public EMCallStateChangeListener callStateListener;

    void registerCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, CallError error) {
                switch (callState) {
                    case NETWORK_DISCONNECTED:
                    case NETWORK_UNSTABLE:
                        LogUtils.debug("sss", "hx call voice state : NETWORK_UNSTABLE");
                        // Only ERROR_NO_DATA and ERROR_NONE count as instability. Only one 60 s
                        // timer is armed at a time, so repeated reports while it is pending add no
                        // further messages.
                        if (error == CallError.ERROR_NO_DATA || error == CallError.ERROR_NONE) {
                            // 当前网络不稳定
                            if (!networkUnstable) {
                                networkUnstable = true;
                            }
                            if (!networkTimerStarted) {
                                // 需要开始计时监控
                                networkTimerStarted = true;
                                if (messageHandler != null) {
                                    messageHandler.sendEmptyMessageDelayed(5, 60000L);
                                }
                            }
                            Log.i("NETWORK_STABLE", "网络监听 网络没监听到数据");
                        }
                        break;
                    case NETWORK_NORMAL:
                        LogUtils.info("sss", "hx call voice state : NETWORK_NORMAL");
                        Log.i("NETWORK_STABLE", "网络监听网络正常");
                        // Clearing the flag does not cancel a pending code 5; that message
                        // rechecks the flag when it fires.
                        if (networkUnstable) {
                            networkUnstable = false;
                        }
                        break;
                    case ACCEPTED:
                        // The class lock together with the isValidCall guard makes the accepted
                        // work run once, even though both the SDK callback and the poll can
                        // deliver ACCEPTED. That work is the foreground notification, the
                        // isVoiceCall flag, the status event, the order start and the count-down.
                        synchronized (VoiceCallService.class) {
                            if (!isValidCall) {
                                isValidCall = true;

                                if (messageHandler == null) {
                                    createMessageHandler();
                                }
                                messageHandler.sendEmptyMessage(0);
                                BaseCallService.isVoiceCall = true;
                                EventBus.getDefault().post(new VoiceCallStatusEvent(callState, error));
                                startOrderIfnormalCall();
                                startCoutnDown();
                            }
                        }
                        break;
                    // There is no break here, so IDLE falls through and gets the same end-of-call
                    // handling as DISCONNECTED.
                    case IDLE:
                        LogUtils.debug("sss", "hx call voice state : IDLE");
                    case DISCONNECTED:
                        // An accepted call closes its order unless it ended for insufficient
                        // balance. A call never accepted is recorded as refused when incoming, or
                        // as cancelled when outgoing.
                        if (isValidCall) {
                            if (!finishCallByInsufficientBalance) {
                                closeOrderIfnormalCall();
                            }

                        } else {
                            if (isInComingCall) {//接听方拒绝来电
                                refuseCall();
                            } else {//呼叫方取消呼叫
                                cancelCall();
                            }
                        }
                        LogUtils.debug("sss", "hx call voice state : DISCONNECTED");
                        BaseCallService.isVoiceCall = false;
                        // Code 1 stops the service through finishService.
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(1);
                        }
                        // Maps the error to the callingState that saveCallMessage later turns into
                        // record text. ERROR_TRANSPORT leaves callingState unchanged.
                        if (error == CallError.REJECTED) {
                            VoiceCallActivity.callingState = CallingState.BEREFUESD;
                        } else if (error == CallError.ERROR_TRANSPORT) {
                        } else if (error == CallError.ERROR_UNAVAILABLE) {
                            VoiceCallActivity.callingState = CallingState.OFFLINE;
                        } else if (error == CallError.ERROR_BUSY) {
                            VoiceCallActivity.callingState = CallingState.BUSY;
                        } else if (error == CallError.ERROR_NORESPONSE) {
                            VoiceCallActivity.callingState = CallingState.NORESPONSE;
                        } else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED || error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED) {
                            VoiceCallActivity.callingState = CallingState.VERSION_NOT_SAME;
                        } else {
                            // For other errors, a normal hang-up records NORMAL. Otherwise an
                            // incoming call becomes UNANSWERED unless the user already refused it,
                            // and an outgoing call becomes CANCED unless it was already NORMAL.
                            if (VoiceCallActivity.isNormalHangUp) {
                                VoiceCallActivity.callingState = CallingState.NORMAL;
                                VoiceCallActivity.isCallEnded = true;
                                VoiceCallActivity.isCallClosed = true;
                            } else if (isInComingCall) {
                                VoiceCallActivity.isCallEnded = true;
                                VoiceCallActivity.isCallClosed = true;
                                if (VoiceCallActivity.callingState != CallingState.REFUESD) {
                                    VoiceCallActivity.callingState = CallingState.UNANSWERED;
                                }
                            } else {
                                VoiceCallActivity.isCallEnded = true;
                                VoiceCallActivity.isCallClosed = true;
                                if (VoiceCallActivity.callingState != CallingState.NORMAL) {
                                    VoiceCallActivity.callingState = CallingState.CANCED;
                                }
                            }
                        }
                        // The call screen and the floating window learn of the end through these
                        // two events.
                        EventBus.getDefault().post(new VoiceCallStatusEvent(callState, error));
                        EventBus.getDefault().post(new VoiceCallFloatWindowEvent(false));
                        break;
                }
            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * Called from onDestroy and from a failed endCall. The record is saved with the current
     * callTime before callTime is zeroed; reversing the order would record a zero duration.
     */
    public void resetCallState() {
        Log.i("stopVoiceCall", "stopVoiceCall");
        voiceCallRunning = false;
        isVoiceCall = false;
        saveCallMessage(0);
        callTime = 0;
        // After this, posts guarded by a null check on messageHandler are skipped.
        messageHandler = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // callType 1 marks a voice call and onDestroy sets it back to -1. initCallStatusPresenter
        // runs only after the intent fields are read. START_REDELIVER_INTENT makes the system pass
        // the same intent again if it restarts the service.
        super.onStartCommand(intent, flags, startId);
        username = intent.getStringExtra("username");
        isInComingCall = intent.getBooleanExtra("isComingCall", false);
        callOrderNo = intent.getStringExtra("order_no");
        callType = 1;
        initCallStatusPresenter();
        return START_REDELIVER_INTENT;
    }

    /**
     * Returns null on Android O and later when the NotificationManager is unavailable. On those
     * versions a low-importance channel is created before the builder uses its id. The O+ branch
     * sets the text as content text, while older versions set it as the title.
     */
    private Notification buildNotification() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)
                    GuimiApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            //判空处理 需要设置通知渠道
            if (manager == null) {
                return null;
            }
            NotificationChannel channel = new NotificationChannel(SMDefine.appFolderName, SMDefine.smFolderName
                    , NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, SMDefine.appFolderName)
                    .setContentText(getString(R.string.voice_call_notification_text))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_logo_white)
                    .setAutoCancel(true)
                    .setVibrate(NotificationConfig.getChatVibrate(this))
                    .setSound(NotificationConfig.getChatSound(this))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo));
        } else {
            builder = new NotificationCompat.Builder(this, SMDefine.appFolderName)//创建通知
                    .setContentTitle(getString(R.string.voice_call_notification_text))
                    .setSmallIcon(R.drawable.ic_logo_white)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setVibrate(NotificationConfig.getChatVibrate(this))
                    .setSound(NotificationConfig.getChatSound(this))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo));
        }

        Intent buildIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward with the isVoiceCall
        // extra instead of stacking a new one.
        buildIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        buildIntent.putExtra("isVoiceCall", true);
        // The request code is a random value from 0 to 99, and FLAG_UPDATE_CURRENT replaces extras
        // on any matching pending intent.
        PendingIntent pd = PendingIntent.getActivity(this, new Random().nextInt(100), buildIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pd);

        return builder.build();
    }

    /**
     * Filled from VoiceServiceSynEvent and used only for incoming-call records.
     */
    private int senderVip;
    private int senderGender;

    /**
     * Builds an outgoing record to the peer carrying the logged-in user's VIP and gender, or an
     * incoming record from the peer carrying the synced values. callVoideType 0 tags the record as
     * a voice call and any other value tags it as a video call.
     */
    protected void saveCallMessage(int callVoideType) {
        // 通话记录保存到本地db中
        if (!isInComingCall) {
            callMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
            callMessage.setTo(username);
            callMessage.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
            callMessage.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        } else {
            callMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            callMessage.setFrom(username);
            callMessage.setAttribute("send_user_vip", senderVip);
            callMessage.setAttribute("send_user_gender", senderGender);
        }
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(username, EMConversationType.Chat, true);

        String voiceCall = getResources().getString(R.string.call_duration);
        String r21 = getResources().getString(R.string.Refused);
        String r31 = getResources().getString(R.string.The_other_party_has_refused_to);
        String r41 = getResources().getString(R.string.The_other_is_not_online);
        String r51 = getResources().getString(R.string.The_other_is_on_the_phone);
        String r61 = getResources().getString(R.string.The_other_party_did_not_answer);
        String r71 = getResources().getString(R.string.did_not_answer);
        String r = getResources().getString(R.string.Has_been_cancelled);
        EMTextMessageBody txtBody;
        switch (VoiceCallActivity.callingState) {
            case NORMAL:
                // callTime is in seconds. Subtracting the zone's raw offset lets a default-zone
                // formatter print elapsed time. Example: 75 s formats as 00:01:15, and the zero
                // hour is dropped to give 01:15; 3725 s stays 01:02:05.
                long callTime1 = callTime * 1000L - TimeZone.getDefault().getRawOffset();
                String timeStr = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(callTime1);
                try {
                    String[] split = timeStr.split(":");
                    if (split[0].equals("00") || split[0].equals("0")) {
                        timeStr = split[1] + ":" + split[2];
                    }
                } catch (Exception e) {
                }
                txtBody = new EMTextMessageBody(voiceCall + " " + timeStr);
                break;
            case CANCED:
                txtBody = new EMTextMessageBody(r);
                break;
            case REFUESD:
                txtBody = new EMTextMessageBody(r21);
                break;
            case BEREFUESD:
                txtBody = new EMTextMessageBody(r31);
                break;
            case OFFLINE:
                txtBody = new EMTextMessageBody(r41);
                break;
            case BUSY:
                txtBody = new EMTextMessageBody(r51);
                break;
            case NORESPONSE:
                txtBody = new EMTextMessageBody(r61);
                break;
            case UNANSWERED:
                txtBody = new EMTextMessageBody(r71);
                // Only unanswered calls are tagged for the red-point marker.
                callMessage.setAttribute("is_show_red_point", true);
                break;
            case VERSION_NOT_SAME:
                txtBody = new EMTextMessageBody(getString(R.string.call_version_inconsistent));
                break;
            default:
                txtBody = new EMTextMessageBody(r);
                break;
        }
        if (callVoideType == 0) {
            callMessage.setAttribute("is_voice_call", true);
        } else {
            callMessage.setAttribute("is_video_call", true);
        }
        callMessage.addBody(txtBody);
        // The record id is the current call id, the same id posted in NewVoiceCallEvent.
        callMessage.setMsgId(VoiceCallActivity.currentCallId);
        callMessage.setStatus(EMMessage.Status.SUCCESS);
        // Inserted into the local conversation only; it is not sent through the chat manager.
        conversation.insertMessage(callMessage);
        //向eventbus发射新消息被接受事件
        EventBus.getDefault().post(
                new NewVoiceCallEvent(VoiceCallActivity.currentCallId, HXHelper.getUserInfo(username)));
        //发射GUIMI MESSAGE事件
        Intent intent = new Intent("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
        intent.putExtra("msgid", callMessage.getMsgId());
        intent.putExtra("from", callMessage.getFrom());
        // Announces the new record with its message id and sender as extras in an ordered
        // broadcast.
        sendOrderedBroadcast(intent, null);
    }

    @Override
    public void onDestroy() {
        // Speakerphone is switched back on if it was off. Teardown then unregisters the receiver
        // and resets state, which writes the record, before removing the SDK listener and stopping
        // the poll.
        super.onDestroy();
        isInComingCall = false;
        stopForeground(true);
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        }
        unregisterPhoneReceiver();
        resetCallState();
        Log.i("voiceCallService", "voiceCallService销毁");

        EventBus.getDefault().unregister(this);
        EMClient.getInstance().callManager()
                .removeCallStateChangeListener(callStateListener);
        stopCallStatePolling();
        callType = -1;
    }

    @Subscribe
    public void ongetCallUerinfo(VoiceServiceSynEvent event) {
        senderVip = event.syncType;
        senderGender = event.syncValue;
    }

    public void finishService() {
        stopService();
    }

    /*
     * 通话中余额不足
     */
    @Subscribe
    public void getInsufficientBalane(CallInsufficientBalanceEvent event) {
        finishCallByInsufficientBalance = true;//tips该次通话不需要设置订单了
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(4);
        }
    }

    @Override
    void stopService() {
        super.stopService();
        if (VoiceCallActivity.callingState != CallingState.OFFLINE) {
            this.stopSelf();
        }
    }

    // /////// 挂断电话逻辑

    public void registerPhoneReceiver() {
        phoneStatReceiver = new PhoneStatReceiver();
        IntentFilter phoneReceiverFilter = new IntentFilter();
        phoneReceiverFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        phoneReceiverFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStatReceiver, phoneReceiverFilter);
    }

    public void unregisterPhoneReceiver() {
        // The null check and reset make repeated unregistering harmless.
        if (phoneStatReceiver != null) {
            unregisterReceiver(phoneStatReceiver);
            phoneStatReceiver = null;
        }
    }

    private PhoneStatReceiver phoneStatReceiver;

    /**
     * While isVoiceCall is true, either broadcast ends the voice call through code 4. Both
     * branches do the same thing, and any phone-state change qualifies, not only an incoming ring.
     */
    class PhoneStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVoiceCall) {
                Log.i("balance", "通话过程中接到电话 要挂断语音");
                if (intent.getAction().equals(
                        Intent.ACTION_NEW_OUTGOING_CALL)) {
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessage(4);
                    }
                } else if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(4);
                }
            }
        }
    }
}
