/*
 * Keeps a video call alive as an Android service on top of the Hyphenate call manager and records
 * how the call ended. A call state listener drives the call: on acceptance it queues
 * START_VIDEO_CALL to mHandler (foreground notification, start time) and starts the inherited
 * order and countdown; on disconnection it settles the order, maps the error into
 * VideoCallActivity.callingState and queues END_VIDEO_CALL, which stops the service. A 500 ms
 * polling handler re-fires the acceptance path if the SDK already reports the call as accepted but
 * the listener never saw it. Phone-call, headset and EventBus inputs turn into mHandler messages
 * or speaker switches. onDestroy unregisters everything and calls stopVideoCall, which saves the
 * call record as a text message.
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
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.NotificationConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.event.NewVideoCallEvent;
import com.lanririo.guimi.event.VideoAndVoiceCallReCallEvent;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VideoCallStatusEvent;
import com.lanririo.guimi.event.VideoServiceSynEvent;
import com.lanririo.guimi.event.sm.CallInsufficientBalanceEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.media.KwTrackerWrapper;
import com.lanririo.guimi.processor.impl.VideoCallProcessor;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.VideoActivity;
import com.lanririo.guimi.ui.VideoCallActivity;
import com.lanririo.guimi.ui.VideoCallSecondActivity;
import com.lanririo.guimi.util.LogUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoCallService extends BaseCallService {
    public static final int SHOW_TYPE_LOCAL_SMALL = 0;//本地画面为小屏幕显示
    public static final int SHOW_TYPE_LOCAL_LARGE = 1;//本地画面为大屏幕显示
    /**
     * What codes for mHandler. VIDEO_CALL_NO_TIME (4) ends the call through the SDK.
     * VIDEO_CALL_NO_DATA (5) is the delayed check for a stalled video stream.
     */
    private static final int START_VIDEO_CALL = 0;
    private static final int END_VIDEO_CALL = 1;
    private static final int VIDEO_CALL_NO_TIME = 4;
    private static final int VIDEO_CALL_NO_DATA = 5;

    /**
     * Public so the fault-tolerance handler can call it directly. Each call to
     * addCallStateListener replaces it with a new instance, and removeCallStateChangeListener sets
     * it to null.
     */
    public EMCallStateChangeListener callStateListener;

    private Handler mHandler;
    private Handler faultToleranceHandler;

    /**
     * Holds the record message most recently built by saveCallRecord.
     */
    EMMessage message = null;
    protected AudioManager audioManager;
    private PhoneStatReceiver phoneStatReceiver;
    /**
     * isNoVideoData is set by an ERROR_NO_DATA report and cleared by NETWORK_NORMAL.
     * lockNoVideoDataStatus is true while a 60 s VIDEO_CALL_NO_DATA check is pending, so repeated
     * reports never queue a second check.
     */
    private boolean isNoVideoData = false;
    private boolean lockNoVideoDataStatus = false;
    /**
     * Both are formatted as "yyyy-MM-dd HH:mm:ss". startTime is set when the START_VIDEO_CALL
     * message runs and endTime in endVideoCall.
     */
    String startTime;
    String endTime;
    private BroadcastReceiver receiver;

    //特效使用的变量
    public static int BeautyProgressData = 0; //美颜进度
    public static int tickerPosition = 0;     //贴纸进度
    public static int filterPosition = 0;     //滤镜进度

    /**
     * Created by initSpecialEffect and shared statically with BrightnessDataProcess, which renders
     * every camera frame through it; onDestroy calls its onDestroy.
     */
    public static KwTrackerWrapper kwTrackerWrapper;
    /**
     * Points at the latest camera frame. ByteBuffer.wrap does not copy, so the buffer and the
     * SDK's frame array are the same memory.
     */
    private static ByteBuffer byteBuffer;//保存回掉的数据
    AudioManager mAudioManager;    //音频管理器对象
    /**
     * Cleared by stopVideoCall.
     */
    public static boolean isSpeakOn;// 是不是开启了外放模式
    /**
     * A new processor is built for each service instance in onCreate, with this service passed as
     * its argument.
     */
    private VideoCallProcessor mVideoCallProcessor;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service can only be used through startService and
        // onStartCommand.
        return null;
    }

    /**
     * 初始化 视频通话中回调过来的数据 进行美颜或者滤镜或者贴纸处理
     */
    public static void initSpecialEffect() {
        //回调本地摄像头数据给快手 SDK 做处理滤镜以及贴纸
        BrightnessDataProcess dataProcess = new BrightnessDataProcess();
        // The processor is installed through the public setter. The same instance is then written
        // by reflection into the call manager's field named "processor". If that field is missing
        // or inaccessible, the exception is only logged and the setter's result stands.
        EMClient.getInstance().callManager().setCameraDataProcessor(dataProcess);
        try {
            Field field = EMClient.getInstance().callManager().getClass().getDeclaredField("processor");
            field.setAccessible(true);
            field.set(EMClient.getInstance().callManager(), dataProcess);
        } catch (Exception e) {
            LogUtils.info("VideoCallService", "反射设置只有误");
        }
        kwTrackerWrapper = new KwTrackerWrapper(MainActivity.getMainActivity(), 1); //1 表示视频通话
        // onCreate must run before the first frame arrives, because onProcessData forwards every
        // frame to this wrapper.
        kwTrackerWrapper.onCreate(MainActivity.getMainActivity());
    }

    @SuppressLint("HandlerLeak")
    void createFaultToleranceHandler() {
        if (faultToleranceHandler == null) {
            faultToleranceHandler = new Handler() {
                public void handleMessage(Message msg) {
                    try {
                        if (EMClient.getInstance().callManager().getCallState() == EMCallStateChangeListener.CallState.ACCEPTED
                                || EMClient.getInstance().callManager().getCallState() == EMCallStateChangeListener.CallState.ANSWERING
                        ) {
                            if (!isValidCall && callStateListener != null) {
                                callStateListener.onCallStateChanged(EMCallStateChangeListener.CallState.ACCEPTED,
                                        EMCallStateChangeListener.CallError.ERROR_NONE);
                            }
                            faultToleranceHandler.sendEmptyMessageDelayed(0, 500);
                        } else {
                            faultToleranceHandler.sendEmptyMessageDelayed(0, 500);
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }
        // onCreate runs on the main thread, so this first poll is only handled after onCreate
        // returns. By then mHandler and the listener exist.
        faultToleranceHandler.sendEmptyMessage(0);
    }

    /**
     * Removes every pending poll and drops the handler, so a later createFaultToleranceHandler
     * builds a fresh one.
     */
    void destroyFaultToleranceHandler() {
        if (faultToleranceHandler != null) {
            faultToleranceHandler.removeCallbacksAndMessages(null);
            faultToleranceHandler = null;
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        ShortVideoRecordActivity.isCrashCheckEnabled = true;
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The phone receiver is registered before any call is active. It does nothing until the
        // listener sets isVideoCall.
        registerPhoneState();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mVideoCallProcessor = new VideoCallProcessor(this);//每次拨打视频电话先实例化此类
        createFaultToleranceHandler();
        addCallStateListener();
        // mHandler is bound to the main looper. stopVideoCall sets it to null, which is why most
        // senders check it first.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case START_VIDEO_CALL:
                        Notification notification = getVideoCallNotifiation();
                        // Notification id 1 puts the service in the foreground only once the call
                        // is actually connected.
                        startForeground(1, notification);
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        startTime = sdf.format(date);
                        break;
                    case END_VIDEO_CALL:
                        endVideoCall();
                        break;
                    case VIDEO_CALL_NO_TIME:
                        // Sets the hang-up flags and then asks the SDK to end the call; the
                        // resulting DISCONNECTED callback performs the teardown. If endCall
                        // throws, stopVideoCall runs directly instead, saving the record and
                        // clearing mHandler.
                        VideoCallActivity.isHangingUp = true;
                        VideoCallActivity.userHungUp = true;
                        MainActivity.isToVideoCallActivity = true;
                        try {
                            EMClient.getInstance().callManager().endCall();
                        } catch (Exception e) {
                            stopVideoCall();
                            e.printStackTrace();
                        }
                        break;
                    case VIDEO_CALL_NO_DATA:
                        // Runs 60 s after the first no-data report and hangs up only if no
                        // NETWORK_NORMAL arrived in between; the literal 4 is VIDEO_CALL_NO_TIME.
                        // Example: NO_DATA at 0 s schedules this check; NORMAL at 20 s clears
                        // isNoVideoData, so at 60 s nothing happens and the lock is released.
                        if (mHandler != null && isNoVideoData) {
                            mHandler.sendEmptyMessage(4);
                            Toast.makeText(VideoCallService.this, "通话不稳定 已挂断", Toast.LENGTH_SHORT).show();
                        }
                        // Releasing the lock lets a later no-data report schedule a fresh 60 s
                        // check.
                        lockNoVideoDataStatus = false;
                        break;
                }
            }
        };
        initaudioManager();
        // The speaker is on by default. ACTION_HEADSET_PLUG is a sticky broadcast, so registering
        // the receiver below delivers the current headset state at once and switches the speaker
        // off if a headset is already plugged in.
        openSpeakerOn();
        receiver = new VideoCallService.HeadsetDetectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Makes endVideoCall take effect only once per service instance, even if END_VIDEO_CALL is
     * queued more than once.
     */
    boolean hasEndCall = false;

    void endVideoCall() {
        if (!hasEndCall) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            endTime = sdf.format(date);
            stopService();
            hasEndCall = true;
        }
    }

    @Override
    void stopService() {
        super.stopService();
        // After the base teardown, the service stops itself for every outcome except OFFLINE; in
        // that state it keeps running.
        if (VideoCallActivity.callingState != VideoActivity.CallingState.OFFLINE) {
            stopSelf();
        }
    }

    private void initaudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Turns the speaker on if it is off and sets voice-communication mode. Any exception,
     * including one from a null audioManager, is caught and printed.
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes audio away from the speaker but keeps MODE_IN_COMMUNICATION. onDestroy afterwards
     * sets MODE_NORMAL itself.
     */
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听通话状态
     */
    void addCallStateListener() {
        // The same callback serves real SDK events and the synthetic ACCEPTED events from the
        // fault-tolerance handler.
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(CallState callState, CallError error) {
                Log.i("recall", "视频电话 回调状态监听");
                switch (callState) {

                    case ACCEPTED: // 电话接通成功
                        // The class lock together with the isValidCall check makes this block run
                        // only once, even when the SDK callback and the polling handler both
                        // deliver ACCEPTED.
                        synchronized (VideoCallService.class) {
                            if (isValidCall)
                                return;
                            isValidCall = true;
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(START_VIDEO_CALL);
                            }
                            isVideoCall = true;
                            // Audio routing is chosen by the headset state at the moment the call
                            // connects; HeadsetDetectReceiver handles later changes.
                            if (audioManager.isWiredHeadsetOn()) {
                                // 耳机
                                closeSpeakerOn();
                            } else {
                                openSpeakerOn();
                            }
                            // 接通电话
                            EventBus.getDefault().post(new VideoCallStatusEvent(callState, error));

                            startOrderIfnormalCall();
                            startCoutnDown();
                        }
                        break;

                    case DISCONNECTED: // 电话断了
                        // Settles the order first. An accepted call has its order closed unless it
                        // ended for insufficient balance. A call that never connected is refused
                        // if incoming or cancelled if outgoing.
                        if (isValidCall) {
                            if (!finishCallByInsufficientBalance) {
                                closeOrderIfnormalCall();
                            }
                        } else {
                            if (isInComingCall) {
                                refuseCall();
                            } else {
                                cancelCall();
                            }
                        }

                        isVideoCall = false;
                        Log.i("errorState", "" + error);
                        // The state set here is what saveCallRecord later reads to choose the
                        // record text. ERROR_TRANSPORT leaves the previous state in place.
                        if (error == CallError.REJECTED) {// 对方拒绝接听
                            VideoCallActivity.callingState = VideoActivity.CallingState.BEREFUESD;
                        } else if (error == CallError.ERROR_TRANSPORT) {
                            // 传输错误时不改变通话状态
                        } else if (error == CallError.ERROR_UNAVAILABLE) {
                            VideoCallActivity.callingState = VideoActivity.CallingState.OFFLINE;
                        } else if (error == CallError.ERROR_BUSY) {
                            VideoCallActivity.callingState = VideoActivity.CallingState.BUSY;
                        } else if (error == CallError.ERROR_NORESPONSE) {
                            VideoCallActivity.callingState = VideoActivity.CallingState.NORESPONSE;
                        } else if (error == CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED || error == CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED) {
                            VideoCallActivity.callingState = VideoActivity.CallingState.VERSION_NOT_SAME;
                        } else {
                            // Fallback for the other errors. An answered call becomes NORMAL. An
                            // unanswered incoming call becomes UNANSWERED unless the user already
                            // refused it. An outgoing call becomes CANCED unless it is already
                            // NORMAL.
                            if (VideoCallActivity.isAnswered) {
                                VideoCallActivity.callingState = VideoActivity.CallingState.NORMAL;
                                VideoCallActivity.isHangingUp = true;
                                VideoCallActivity.userHungUp = true;
                            } else if (isInComingCall) {
                                VideoCallActivity.isHangingUp = true;
                                VideoCallActivity.userHungUp = true;
                                if (VideoCallActivity.callingState != VideoActivity.CallingState.REFUESD) {
                                    VideoCallActivity.callingState = VideoActivity.CallingState.UNANSWERED;
                                }
                            } else {
                                VideoCallActivity.isHangingUp = true;
                                VideoCallActivity.userHungUp = true;
                                if (VideoCallActivity.callingState != VideoActivity.CallingState.NORMAL) {
                                    VideoCallActivity.callingState = VideoActivity.CallingState.CANCED;
                                }
                            }
                        }
                        // Teardown goes through END_VIDEO_CALL, so endVideoCall runs on the main
                        // looper.
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(END_VIDEO_CALL);
                        }
                        EventBus.getDefault().post(new VideoCallStatusEvent(callState, error));
                        Log.d("CXL", "VIDEOCALLSERVICE: ===callState===" + callState + "; ===callError===" + error);

                        // Tells listeners to close the floating call window.
                        EventBus.getDefault().post(new VideoCallFloatWindowEvent(false));
                        Log.d("CXL", "VIDEOCALLSERVICE: EventBus.getDefault().post(new VideoCallFloatWindowEvent(false));");
                        break;

                    case NETWORK_UNSTABLE:
                    case NETWORK_DISCONNECTED:
                        // Only ERROR_NO_DATA starts the stall check; other errors in these two
                        // states are ignored.
                        if (error == CallError.ERROR_NO_DATA) {
                            if (!isNoVideoData) {
                                isNoVideoData = true;
                            }
                            if (!lockNoVideoDataStatus) {
                                lockNoVideoDataStatus = true;
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(VIDEO_CALL_NO_DATA, 60 * 1000);
                                }
                            }
                            Log.i("NETWORK_STABLE", "网络监听 网络没监听到数据");
                        }
                        break;
                    case NETWORK_NORMAL: // 正常
                        Log.i("NETWORK_STABLE", "网络监听网络正常");
                        // Clearing the flag makes any pending VIDEO_CALL_NO_DATA check a no-op.
                        if (isNoVideoData) {
                            isNoVideoData = false;
                        }
                        break;
                }
            }
        };
        // This instance stays registered until onDestroy or a recall event removes it.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    @Subscribe
    public void onVideoRecallEvent(VideoAndVoiceCallReCallEvent event) {
        // Removing before re-adding leaves only the new listener from this service registered with
        // the call manager.
        removeCallStateChangeListener();
        addCallStateListener();
    }

    /**
     * 移除通话状态的监听器
     */
    void removeCallStateChangeListener() {
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
            callStateListener = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The extras give the peer name, the call direction and the order number; isInComingCall
        // defaults to false. callType 2 is reset to -1 in onDestroy.
        username = intent.getStringExtra("username");
        isInComingCall = intent.getBooleanExtra("isComingCall", false);
        callOrderNo = intent.getStringExtra("order_no");
        callType = 2;
        initCallStatusPresenter();
        // If the process is killed, the system recreates the service and redelivers this intent,
        // so the extras above are restored.
        return START_REDELIVER_INTENT;
    }

    private Notification getVideoCallNotifiation() {
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) GuimiApplication
                    .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Returns null when the notification service is unavailable.
            if (null == manager) return null;
            // On API 26 and above the channel is created before use; creating a channel with an
            // existing id does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel(SMDefine.appFolderName, SMDefine.smFolderName,
                    NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, SMDefine.appFolderName)
                    .setContentText("圈圈视频通话")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_logo_white)
                    .setAutoCancel(true)
                    .setVibrate(NotificationConfig.getChatVibrate(this))//震动
                    .setSound(NotificationConfig.getChatSound(this))//声音
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo));
        } else {
            // Below API 26 the channel id is ignored and the label is set as the title, where the
            // branch above sets it as content text.
            builder = new NotificationCompat.Builder(this, SMDefine.appFolderName)
                    .setContentTitle("圈圈视频通话")
                    .setSmallIcon(R.drawable.ic_logo_white)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setVibrate(NotificationConfig.getChatVibrate(this))//震动
                    .setSound(NotificationConfig.getChatSound(this))//声音
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo));
        }
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
        // new one; the extra marks the launch as coming from the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isVideoCall", true);
        // A request code in 0..99 combined with FLAG_UPDATE_CURRENT.
        int requestCode = new Random().nextInt(100);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Filled by VideoServiceSynEvent and stored as the caller's vip and gender on incoming call
     * records; both stay 0 if no event arrives.
     */
    private int userVipInfo;
    private int userGenderInfo;

    @Subscribe
    public void ongetCallUerinfo(VideoServiceSynEvent event) {
        userVipInfo = event.syncType;
        userGenderInfo = event.syncValue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resets the static effect settings so the next call starts from the defaults.
        isInComingCall = false;
        BeautyProgressData = 0;
        tickerPosition = 0;
        filterPosition = 0;
        stopForeground(true);
        // The speaker is forced on and then handed to closeSpeakerOn, which switches it off again.
        // The audio mode is then set back to MODE_NORMAL.
        if (!mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(true);
        }
        closeSpeakerOn();
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        if (receiver != null) unregisterReceiver(receiver);
        // Relies on initSpecialEffect having created kwTrackerWrapper.
        kwTrackerWrapper.onDestroy(MainActivity.getMainActivity());
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        // Detaches the frame processor so no more camera frames reach the tracker.
        EMClient.getInstance().callManager().setCameraDataProcessor(null);
        unregisterPhoneState();
        // This is where the call record is written. It must run before callType is reset and
        // before EventBus is unregistered below.
        stopVideoCall();
        destroyFaultToleranceHandler();
        Log.i("videoCallService", "videoCallService销毁");
        EventBus.getDefault().unregister(this);
        callType = -1;
    }

    /**
     * Resets the shared flags and writes the video record (type 1) from the current callingState.
     * callTime is then zeroed and mHandler dropped, so later senders that check for null post
     * nothing.
     */
    public void stopVideoCall() {
        VideoCallSecondActivity.activityRunning = false;
        isSpeakOn = false;
        isVideoCall = false;
        saveCallRecord(1);
        callTime = 0;
        mHandler = null;
    }

    /**
     * save call record
     */
    protected void saveCallRecord(int type) {
        // On an outgoing call the record is a sent message carrying the logged-in user's vip and
        // gender. On an incoming call it is a received message carrying the values from
        // VideoServiceSynEvent.
        if (!isInComingCall) {
            // outgoing
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setTo(username);
            message.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
            message.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        } else {
            // Received
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(username);
            message.setAttribute("send_user_vip", userVipInfo);
            message.setAttribute("send_user_gender", userGenderInfo);
        }
        String st1 = getResources().getString(R.string.call_duration);
        String st2 = getResources().getString(R.string.Refused);
        String st3 = getResources().getString(R.string.The_other_party_has_refused_to);
        String st4 = getResources().getString(R.string.The_other_is_not_online);
        String st5 = getResources().getString(R.string.The_other_is_on_the_phone);
        String st6 = getResources().getString(R.string.The_other_party_did_not_answer);
        String st7 = getResources().getString(R.string.did_not_answer);
        String st8 = getResources().getString(R.string.Has_been_cancelled);

        EMTextMessageBody txtBody;
        //根据通话状态，设置要保存的消息body
        switch (VideoCallActivity.callingState) {
            case NORMAL:
                // callTime is in seconds. Subtracting the zone's raw offset makes the local
                // formatter print the elapsed time. Example: 75 s gives "00:01:15", and the "00"
                // hour is dropped to leave "01:15".
                long t = callTime * 1000;
                TimeZone tz = TimeZone.getDefault();
                t -= tz.getRawOffset();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                String hms = formatter.format(t);
                try {
                    String[] spt = hms.split(":");
                    if (spt[0].equals("00") || spt[0].equals("0")) {
                        hms = spt[1] + ":" + spt[2];
                    }
                } catch (Exception e) {
                }
                txtBody = new EMTextMessageBody(st1 + " " + hms);
                break;
            case REFUESD:
                txtBody = new EMTextMessageBody(st2);
                break;
            case BEREFUESD:
                txtBody = new EMTextMessageBody(st3);
                break;
            case OFFLINE:
                txtBody = new EMTextMessageBody(st4);
                break;
            case BUSY:
                txtBody = new EMTextMessageBody(st5);
                break;
            case NORESPONSE:
                txtBody = new EMTextMessageBody(st6);
                break;
            case UNANSWERED:
                txtBody = new EMTextMessageBody(st7);
                //未接听设置属性
                message.setAttribute("is_show_red_point", true);
                break;
            case VERSION_NOT_SAME:
                txtBody = new EMTextMessageBody(getString(R.string.call_version_inconsistent));
                break;
            default:
                txtBody = new EMTextMessageBody(st8);
                break;
        }
        //设置状态属性
        if (type == 0) {
            message.setAttribute("is_voice_call", true);
        } else {
            message.setAttribute("is_video_call", true);
        }
        message.addBody(txtBody);// add content to message
        // The id is the current call id, so the record, the NewVideoCallEvent and the broadcast
        // all share one id.
        message.setMsgId(VideoCallActivity.currentCallId);
        // 保存到db
        if (EMClient.getInstance().chatManager() != null) {
            EMClient.getInstance().chatManager().saveMessage(message);
            EventBus.getDefault().post(new NewVideoCallEvent(VideoCallActivity.currentCallId, HXHelper.getDisplayName(username)));
            Intent in = new Intent("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
            in.putExtra("msgid", message.getMsgId());
            in.putExtra("from", message.getFrom());
            sendOrderedBroadcast(in, null);
        }
    }

    /**
     * 把摄像头回调出来的数据交给快手SDK进行处理
     */
    static class BrightnessDataProcess implements EMCallManager.EMCameraDataProcessor {
        /**
         * @param data     摄像头预览数据
         * @param camera   摄像头
         * @param width    图像宽度
         * @param height   图像高度
         * @param channels 图像通道
         */
        @Override
        public synchronized void onProcessData(byte[] data, Camera camera, int width, int height, int channels) {
            //把数据给快手 SDK 去处理
            byteBuffer = ByteBuffer.wrap(data);//保存回掉的数据
            // This method is synchronized on the processor instance, so frames are handed to the
            // tracker one at a time.
            kwTrackerWrapper.renderYuvFrame(byteBuffer, width, height, channels);
        }
    }

    /**
     * Listens for outgoing system calls and for every telephony state change.
     */
    public void registerPhoneState() {
        phoneStatReceiver = new PhoneStatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStatReceiver, intentFilter);
    }

    public void unregisterPhoneState() {
        if (phoneStatReceiver != null) {
            unregisterReceiver(phoneStatReceiver);
            phoneStatReceiver = null;
        }
    }

    /**
     * During a video call, a new outgoing call or any telephony state change posts
     * VIDEO_CALL_NO_TIME, which ends the video call. The telephony state value itself is not
     * checked.
     */
    class PhoneStatReceiver extends BroadcastReceiver {

        //如果是拨打电话
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isVideoCall) {
                Log.i("balance", "通话过程中接到电话 要挂断语音");
                if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(VIDEO_CALL_NO_TIME);
                    }
                } else {
                    //如果是来电
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(VIDEO_CALL_NO_TIME);
                    }
                }
            }
        }
    }

    /**
     * A state of 1 (headset plugged) turns the speaker off and 0 (unplugged) turns it on. Other
     * values, or an intent without the extra, are ignored.
     */
    public class HeadsetDetectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    // 设置扬声器状态，插上为false，拔出为true
                    if (state == 1) {
                        closeSpeakerOn();
                    } else if (state == 0) {
                        openSpeakerOn();
                    }
                }
            }
        }
    }

    @Subscribe
    public void getInsufficientBalane(CallInsufficientBalanceEvent callInsufficientBalanceEvent) {
        // The flag makes the DISCONNECTED branch skip closeOrderIfnormalCall; the hang-up then
        // follows the VIDEO_CALL_NO_TIME path.
        finishCallByInsufficientBalance = true;
        mHandler.sendEmptyMessage(VIDEO_CALL_NO_TIME);
    }

}
