/*
 * Runs the voice-call screen on top of the Hyphenate call manager, while VoiceCallService (started
 * and stopped from here) keeps the call going when the screen closes. onCreate either reattaches
 * to a call the service already reports as running, or starts the service and shows the caller or
 * callee waiting view. Placing and answering both pass through onRequestPermissionsResult, whether
 * the microphone permission was just granted or was already held. Call-state events arriving over
 * EventBus switch the bottom view and finish the screen, a background timer redials an offline
 * callee, and the proximity sensor blanks the screen. Leaving a connected call with overlay
 * permission keeps the call running and asks for the floating window.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.event.BalanceInsufficientEvent;
import com.lanririo.guimi.event.CloseVoiceCallActivityEvent;
import com.lanririo.guimi.event.VoiceCallActiveHangUpEvent;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.event.VoiceCallStatusEvent;
import com.lanririo.guimi.event.VoiceServiceSynEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DeviceUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.VipUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.DiDiOrder;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 语音通话页面
 *
 */
public class VoiceCallActivity extends CallActivity implements SensorEventListener, View.OnClickListener {


    private ImageView muteButton;
    private ImageView handsfreeButton;

    private XAADraweeView swingCardView;
    private XAADraweeView headerBgImageView;
    private XAADraweeView vipImageView;
    private ImageView scaleButton;

    private IUserProcessor userProcessor;

    private Sensor proximitySensor = null;
    /**
     * Set to 1 when the sensor reads far and to 2 when it reads near, in onSensorChanged.
     */
    int sensorState = 1;
    private SensorManager sensorManager;
    /**
     * Created lazily by lightSceen and released by darkScreen, including once more from onDestroy.
     */
    private PowerManager.WakeLock proximityWakeLock;

    private TextView callStateText;
    private TextView nickNameText;
    private Chronometer callChronometer;
    private TextView networkStatusText;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Counts timer ticks, which are about one second apart, from the moment the outgoing call's
     * timer is scheduled; reset to 0 in iniTimer.
     */
    private int elapsedSeconds;

    /**
     * Holds the waiting text last shown by setBottomView for modes 0 and 1.
     */
    String tipText;
    SmCertificationUtil smCertificationUtil;

    private RelativeLayout senderWaitingLayout;
    private RelativeLayout receiverWaitingLayout;
    private RelativeLayout callSuccessLayout;
    private ImageView hangupButton;
    private ImageView callSuccessHangupButton;
    private ImageView refuseButton;
    private ImageView answerButton;
    private boolean isMuted = false;
    private boolean isSpeakerOn = false;

    /**
     * Bound to the thread that constructs the activity (the main thread), so its delayed finish
     * after a busy signal runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Set by a DISCONNECTED event with ERROR_UNAVAILABLE; it lets the timer redial once more at
     * second 45, and every 15, 30 or 45 tick clears it.
     */
    private boolean shouldRedial = false;
    /**
     * Tells the 60-second timeout that a redial was placed from the timer, so an active call has
     * to be ended before the screen closes.
     */
    private boolean hasRedialed = false;

    /**
     * Set only by the CONNECTED state; once true, the timer stops redialing.
     */
    private boolean isConnected = false;  //对方是否接听

    /**
     * Builds the timer and its task but does not schedule them; only the outgoing path in
     * startVoiceCall schedules them. A TimerTask can be scheduled only once, and stopTimer nulls
     * both objects, so after stopTimer no further ticks happen for this activity.
     */
    private void iniTimer() {
        elapsedSeconds = 0;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // The task runs on the Timer's own thread, not the UI thread, so each view change and
            // finish goes through runOnUiThread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    elapsedSeconds++;
                    // Redials at ticks 15 and 30, and at 45 only if shouldRedial is still set. If
                    // ERROR_UNAVAILABLE arrives at second 35, shouldRedial is true at 45 and a
                    // redial happens. If it arrives at second 20, the tick at 30 clears it and 45
                    // does nothing.
                    if (elapsedSeconds == 15 || elapsedSeconds == 30 || (elapsedSeconds == 45 && shouldRedial)) {
                        shouldRedial = false;
                        try {

                            // Redials only while the parent's callingState is OFFLINE and the call
                            // is neither incoming nor connected.
                            if (callingState == CallingState.OFFLINE && !callConnected && !isConnected) {
                                callVoice();
                                hasRedialed = true;
                                Log.i("reCall","对方不在线 重复拨打");
                            }
                        } catch (EMServiceNotReadyException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String message = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                    Toast.makeText(VoiceCallActivity.this, message, Toast.LENGTH_SHORT).show();
                                    stopVoiceCallService();
                                }
                            });
                        }
                    }

                    // Fires on every tick after 60 until the timer is stopped, so the check below
                    // repeats once a second until the screen finishes or the call state changes.
                    if (elapsedSeconds > 60) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Closes only a call that is still offline and outgoing; a call
                                // that was accepted meanwhile has moved callingState to NORMAL, so
                                // it is left alone.
                                if (callingState == CallingState.OFFLINE && !callConnected) {
                                    if (hasRedialed) {
                                        try {
                                            EMClient.getInstance().callManager().endCall();
                                        } catch (EMNoActiveCallException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    finish();
                                    stopVoiceCallService();
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * Cancels both the timer and the task and drops them. It can be called any number of times,
     * because each step checks for null first.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The public static flags below are reset in initData at the start of each screen, so their
     * values describe only the most recent screen.
     */
    public static boolean isActivityDestroyed;
    public static boolean isHangingUp = false;
    public static boolean isUserExiting = false;
    public static boolean isCallAnswered = false;
    /** Set by VoiceCallService when the call ends; a connected call's end counts as a normal hang-up. */
    public static boolean isCallEnded = false;
    public static boolean isCallClosed = false;
    public static boolean isNormalHangUp = false;

    /**
     * Outgoing call to an order's counterpart: the order's number is converted to a Hyphenate
     * username, and the order number goes along so callVoice can attach it to the call.
     */
    public static Intent buildDiDiDriverIntent(Context context, DiDiOrder order) {
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("isComingCall", false);
        intent.putExtra("username", HXHelper.toHxUsername(order.getAiai_num()));
        intent.putExtra("order_no", order.getOrder_no());
        return intent;
    }

    /**
     * Generic outgoing call. The plain username is converted with HXHelper.toHxUsername, and
     * orderNo may be null, in which case startVoiceCall leaves it out of the service intent.
     */
    public static Intent buildIntent(Context context, String username, String orderNo) {
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("isComingCall", false);
        intent.putExtra("username", HXHelper.toHxUsername(username));
        intent.putExtra("order_no", orderNo);
        return intent;
    }

    /**
     * Incoming-call screen. The name is passed unconverted, and the order goes under the key
     * "order", not "order_no", so initData reads a null order number on this path.
     */
    public static Intent buildDiDiPassengerIntent(Context context, DiDiOrder order, String effectiveName) {
        Intent intent = new Intent(context, VoiceCallActivity.class);
        intent.putExtra("isComingCall", true);
        intent.putExtra("username", effectiveName);
        intent.putExtra("order", order);
        return intent;
    }

    /**
     * The order of steps matters: EventBus is registered before anything can post to this screen,
     * initData sets callerId and the flags that getCallUserinfo and startVoiceCall read, and
     * initView must run before any setBottomView call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.em_activity_voice_call);
        Tools.setTransparentStatusBar(this);

        EventBus.getDefault().register(this);
        initData();
        iniTimer();
        initView();
        initEvent();
        // Keeps the screen on and shows the activity over the lock screen, so an incoming call can
        // be answered without unlocking the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        getCallUserinfo();
        setWindowsExitAnimation();
        // A call already held by the service. The screen goes straight to the in-call view instead
        // of starting a new call, and the floating window is asked to close.
        if (VoiceCallService.isVoiceCall) {
            EventBus.getDefault().post(new VoiceCallFloatWindowEvent(false));
            callingState = CallingState.NORMAL;
            isNormalHangUp = true;
            if (VoiceCallService.isInComingCall) isCallAnswered = true;
            setBottomView(2);
            // Rewinds the chronometer so it continues from the service's elapsed time. With
            // callTime 75, the base is 75000 ms before now, and the display shows 01:15.
            callChronometer.setBase(SystemClock.elapsedRealtime() - (VoiceCallService.callTime * 1000L));
            callChronometer.start();

            // Applies the saved speaker state again one second later, straight through
            // audioManager, in addition to the immediate openSpeakerOn or closeSpeakerOn call
            // below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetSpeakerOn();
                }
            }, 1000);


            // voiceCallRunning holds the speaker state that onDestroy saved when this screen last
            // closed.
            if (VoiceCallService.voiceCallRunning) {
                isSpeakerOn = true;
                handsfreeButton.setImageResource(R.drawable.voice_call_handfree_selected);
                openSpeakerOn();
            } else {
                isSpeakerOn = false;
                handsfreeButton.setImageResource(R.drawable.voice_call_handsfree_normal);
                closeSpeakerOn();
            }
        } else {
            startVoiceCall();
        }
    }

    /**
     * Runs only while the service still reports a voice call. It sets the speaker icon and the
     * speakerphone from the saved state, and skips the audio change if the parent's audioManager
     * is null.
     */
    private void resetSpeakerOn() {
        if (VoiceCallService.isVoiceCall) {
            if (VoiceCallService.voiceCallRunning) {
                isSpeakerOn = true;
                handsfreeButton.setImageResource(R.drawable.voice_call_handfree_selected);
                if (audioManager != null) audioManager.setSpeakerphoneOn(true);
            } else {
                isSpeakerOn = false;
                handsfreeButton.setImageResource(R.drawable.voice_call_handsfree_normal);
                if (audioManager != null) audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * Registers the proximity listener first; onDestroy unregisters it.
     */
    private void initData() {
        sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

        isActivityDestroyed = false;
        isHangingUp = false;
        isUserExiting = false;
        isCallEnded = false;
        isCallClosed = false;
        isNormalHangUp = false;
        // Each screen starts from CANCED. Only ACCEPTED, or reattaching in onCreate, moves it to
        // NORMAL here, and exitVoiceCall and onDestroy both branch on NORMAL.
        callingState = CallingState.CANCED;
        isCallAnswered = false;
        // From here on, callerId holds the remote party's username, remoteUserName holds the order
        // number, and callConnected holds the isComingCall flag, so callConnected true means an
        // incoming call.
        callerId = getIntent().getStringExtra("username");
        remoteUserName = getIntent().getStringExtra("order_no");
        callConnected = getIntent().getBooleanExtra("isComingCall", false);
        HXHelper.isInCallPage = true;
        userInfo = new Userinfo();
        if (FloatWindowUtil.voiceCallFloatShown) {
            EventBus.getDefault().post(new VoiceCallFloatWindowEvent(false));
        }
    }

    /**
     * Starts the service for both directions and then branches. Outgoing calls start the redial
     * timer and place the call through the permission path; incoming calls only show the answer
     * and refuse buttons and wait for a tap.
     */
    private void startVoiceCall() {
        currentCallId = UUID.randomUUID().toString();
        Intent startIntent = new Intent(this, VoiceCallService.class);
        startIntent.putExtra("username", callerId);
        startIntent.putExtra("isComingCall", callConnected);
        if (StringUtils.isNotEmpty(remoteUserName)) {
            startIntent.putExtra("order_no", remoteUserName);
        }
        startService(startIntent);
        if (!callConnected) {
            if (timer != null && timerTask != null) {
                timer.schedule(timerTask, 0, 1000);
            }
            setBottomView(0);
            playMakeCallSoundsMediaPlayer();

            // When the permission is already held, the permission result is called directly with a
            // synthetic grant, so both cases reach callVoice through the same code. Request code
            // 259 is the code that onRequestPermissionsResult checks before it acts.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsResult(259, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                // Runtime requests exist only from API 23. On older versions the permission is
                // granted at install, so the branch above is taken.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 259);
                }
            }
        } else {
            setBottomView(1);
            playMakeCallSoundsMediaPlayer();
        }
    }

    /**
     * Mode 0 is the caller waiting, 1 is the callee waiting, and 2 is a connected call; any other
     * value changes nothing. Only mode 2 hides the state text and shows the chronometer and the
     * shrink button.
     */
    private void setBottomView(int type) {
        switch (type) {
            case 0:             //主叫等待对方接听
                LogUtils.debug("sss", "voice call, sender waitting...");
                senderWaitingLayout.setVisibility(View.VISIBLE);
                receiverWaitingLayout.setVisibility(View.GONE);
                callSuccessLayout.setVisibility(View.GONE);
                tipText = getResources().getString(R.string.voice_call_tips_1);
                callStateText.setText(tipText);
                callChronometer.setVisibility(View.GONE);
                scaleButton.setVisibility(View.GONE);
                break;
            case 1:             //被叫等待接听
                LogUtils.debug("sss", "voice call, receiver waitting...");
                senderWaitingLayout.setVisibility(View.GONE);
                receiverWaitingLayout.setVisibility(View.VISIBLE);
                callSuccessLayout.setVisibility(View.GONE);
                tipText = getResources().getString(R.string.voice_call_tips_2);
                callStateText.setText(tipText);
                callChronometer.setVisibility(View.GONE);
                scaleButton.setVisibility(View.GONE);
                break;
            case 2:             //语音通话成功
                LogUtils.debug("sss", "voice call success");
                senderWaitingLayout.setVisibility(View.GONE);
                receiverWaitingLayout.setVisibility(View.GONE);
                callSuccessLayout.setVisibility(View.VISIBLE);
                callStateText.setVisibility(View.INVISIBLE);
                callChronometer.setVisibility(View.VISIBLE);
                scaleButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {

        scaleButton = (ImageView) findViewById(R.id.acv_scale_btn);
        senderWaitingLayout = (RelativeLayout) findViewById(R.id.avc_layout_sender_wating);
        receiverWaitingLayout = (RelativeLayout) findViewById(R.id.avc_reciever_wating_layout);
        callSuccessLayout = (RelativeLayout) findViewById(R.id.avc_call_success_layout);
        hangupButton = (ImageView) findViewById(R.id.btn_hangup_call);
        refuseButton = (ImageView) findViewById(R.id.btn_refuse_call);
        answerButton = (ImageView) findViewById(R.id.btn_answer_call);
        callSuccessHangupButton = (ImageView) findViewById(R.id.avc_call_success_hangup);
        muteButton = (ImageView) findViewById(R.id.iv_mute);
        handsfreeButton = (ImageView) findViewById(R.id.iv_handsfree);

        callStateText = (TextView) findViewById(R.id.tv_call_state);
        nickNameText = (TextView) findViewById(R.id.tv_nick);
        callChronometer = (Chronometer) findViewById(R.id.chronometer);
        // Stops the chronometer so it counts only after ACCEPTED or after the reattach in
        // onCreate.
        callChronometer.stop();
        networkStatusText = (TextView) findViewById(R.id.tv_network_status);
        // Hidden until a NETWORK_UNSTABLE event shows it.
        networkStatusText.setVisibility(View.GONE);


        swingCardView = (XAADraweeView) findViewById(R.id.swing_card);
        swingCardView.setHierarchy(FrescoUtils.createDefaultHierarchy(this));

        headerBgImageView = (XAADraweeView) findViewById(R.id.avc_header_bg_image);
        headerBgImageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 0));

        vipImageView = (XAADraweeView) findViewById(R.id.avc_vip_img);
        vipImageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 0));

        // Stretches the background image to the full screen size in pixels, and updateView
        // requests the background at the same size.
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) headerBgImageView.getLayoutParams();
        para.width = Tools.getScreenSize(this).x;
        para.height = Tools.getScreenSize(this).y;
        headerBgImageView.setLayoutParams(para);
    }

    private void initEvent() {

        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        callSuccessHangupButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        handsfreeButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
    }

    /**
     * Looks up the remote user's profile; the Hyphenate username is converted back to the account
     * number that the user API expects.
     */
    private void getCallUserinfo() {
        userProcessor = new UserProcessor(VoiceCallActivity.this);
        userProcessor.getUserInfo(new SearchResponseHandler(), AccountHandler.getInstance().getAccessToken(), HXHelper.toAiaiNum(callerId));
    }

    /**
     * picList is a comma-separated list, and only its first entry is used, for both the 60 dp card
     * and the full-screen background. An empty list leaves both images as they are but still sets
     * the nickname, a remark name when one is stored.
     */
    private void updateView() {
        String photoString = userInfo.getPicList();
        if (StringUtils.isNotEmpty(photoString)) {
            String[] photos = photoString.split(",");

            ImageRequest thumbnailRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(getSmallHeader(photos[0])))
                            .setResizeOptions(new ResizeOptions(Tools.dpToPx(this, 60.0F), Tools.dpToPx(this, 60.0F)))
                            .setAutoRotateEnabled(true)
                            .build();
            // Passing the old controller lets Fresco reuse the view's existing controller instead
            // of building a new one.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(swingCardView.getController()).setImageRequest(thumbnailRequest).build();
            swingCardView.setController(controller);

            ImageRequest bitmapRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(getSmallHeader(photos[0])))
                            .setResizeOptions(new ResizeOptions(Tools.getScreenSize(this).x, Tools.getScreenSize(this).y))
                            .setAutoRotateEnabled(true)
                            .build();
            AbstractDraweeController bitmapController = Fresco.newDraweeControllerBuilder().setOldController(headerBgImageView.getController()).setImageRequest(bitmapRequest).build();
            headerBgImageView.setController(bitmapController);
        }
        nickNameText.setText(NicknameRemarkManager.getInstance().getRemarkName(userInfo.getAiaiNum(), userInfo.getNickName()));
    }

    /**
     * Appends "/s" to the image name under the download path, then adds the common query
     * parameters. For the name "abc" this gives the download path plus "abc/s" plus the query.
     */
    private String getSmallHeader(String headerName) {
        return ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + headerName + "/s");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shrinks the screen without ending the call; isUserExiting lets onDestroy ask for the
            // floating window.
            case R.id.acv_scale_btn:
                isUserExiting = true;
                onBackPressed();
                break;
            // Hang-up while the caller is still waiting. The button is disabled so a second tap
            // cannot send another endCall. If endCall succeeds, the screen is not finished here;
            // that is left to the DISCONNECTED branch of onCallStateChanged.
            case R.id.btn_hangup_call:                          //接线方挂断电话
                stopTimer();
                hangupButton.setEnabled(false);
                stopCallSounds();
                callChronometer.stop();
                isHangingUp = true;
                isUserExiting = true;
                callStateText.setText(getResources().getString(R.string.hanging_up));
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopVoiceCallService();
                    finish();
                }
                break;
            // Rejects an incoming call. If rejectCall throws, the service is stopped and the
            // screen closes directly, because no state event may follow.
            case R.id.btn_refuse_call:                  //拒绝接听
                refuseButton.setEnabled(false);
                stopTimer();
                callingState = CallingState.REFUESD;
                refuseButton.setEnabled(false);
                stopCallSounds();
                try {
                    EMClient.getInstance().callManager().rejectCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopVoiceCallService();
                    finish();
                }
                break;
            // Answering may stop at the VIP check; see doWhenAcceptCalling.
            case R.id.btn_answer_call:                  //接听
                doWhenAcceptCalling();
                break;
            case R.id.iv_mute:
                // Muting pauses the outgoing voice stream rather than touching the microphone. The
                // icon and flag change even if the SDK call throws.
                if (isMuted) {
                    muteButton.setImageResource(R.drawable.voice_call_mute_normal);
                    try {
                        EMClient.getInstance().callManager().resumeVoiceTransfer();
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    isMuted = false;
                } else {
                    muteButton.setImageResource(R.drawable.voice_call_mute_selected);
                    try {
                        EMClient.getInstance().callManager().pauseVoiceTransfer();
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                    isMuted = true;
                }
                break;
            // Hang-up during a connected call. isHangingUp keeps onDestroy from asking for the
            // floating window, the active-hang-up event is posted before endCall, and the screen
            // finishes whether or not endCall throws.
            case R.id.avc_call_success_hangup:         //通话中 挂断电话
                stopTimer();
                callSuccessHangupButton.setEnabled(false);
                callChronometer.stop();
                isHangingUp = true;
                isUserExiting = true;
                MainActivity.isToVoiceCallActivity = true;
                callStateText.setText(getResources().getString(R.string.hanging_up));
                EventBus.getDefault().post(new VoiceCallActiveHangUpEvent());
                try {
                    EMClient.getInstance().callManager().endCall();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopVoiceCallService();
                }
                finish();
                break;
            case R.id.iv_handsfree:
                if (isSpeakerOn) {
                    handsfreeButton.setImageResource(R.drawable.voice_call_handsfree_normal);
                    closeSpeakerOn();
                    isSpeakerOn = false;
                } else {
                    handsfreeButton.setImageResource(R.drawable.voice_call_handfree_selected);
                    openSpeakerOn();
                    isSpeakerOn = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the certification helper once per screen. The callback it is given declines the call
     * through the refuse button's own click path.
     */
    private boolean checkSmVip() {
        if (smCertificationUtil == null) {
            smCertificationUtil = new SmCertificationUtil(VoiceCallActivity.this);
        }

        return smCertificationUtil.checkVipPermmision(() ->
                refuseButton.performClick());
    }

    /**
     * The timer stops before the VIP check, so a blocked answer also ends any redial ticks.
     * Answering then follows the same permission pattern as startVoiceCall and ends in answerCall.
     */
    void doWhenAcceptCalling() {
        stopTimer();
        if (!checkSmVip()) {
            return;
        }

        // Acts only on incoming calls; for an outgoing call this method only stops the timer.
        if (callConnected) {
            try {
                if (ActivityCompat.checkSelfPermission(VoiceCallActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsResult(259, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 259);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopVoiceCallService();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the speaker state to the service's static field; onCreate and resetSpeakerOn read
        // it back when the screen is opened again for the same call.
        if (isSpeakerOn) {
            VoiceCallService.voiceCallRunning = true;
        } else {
            VoiceCallService.voiceCallRunning = false;
        }
        userProcessor.cancelRequests(true);
        stopTimer();
        sensorManager.unregisterListener(this);
        // Releases the proximity wake lock so the screen is not left blanked after the activity is
        // gone.
        darkScreen();
        isActivityDestroyed = true;
        super.onDestroy();
        stopCallSounds();
        EventBus.getDefault().unregister(this);
        HXHelper.isInCallPage = false;
        // The floating window is requested only when a connected call is left on purpose (the
        // shrink button, back press or close event) and not by hanging up.
        if(callingState==CallingState.NORMAL&&!isHangingUp&&isUserExiting) {
            EventBus.getDefault().post(new VoiceCallFloatWindowEvent(true));
        }
    }

    /**
     * Leaving the screen needs overlay permission so the call can carry on in a floating window.
     * Without it, the dialog's cancel button hangs up the call, and its confirm button opens the
     * overlay settings.
     */
    @Override
    public void onBackPressed() {
        if (FloatWindowUtil.checkFloatPermission(this)) {
            exitVoiceCall();
        } else {
            // 申请权限
            ComDialog dialog = new ComDialog(this, "", getString(R.string.wl_exit_videocall_when_no_floatwindow_permission), 0,
                    getString(R.string.cancel), getString(R.string.settings), true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                    callSuccessHangupButton.performClick();
                }

                @Override
                public void onConfirmClick() {
                    try {
                        Intent intent = DeviceUtils.getOverlayPermissionIntent(getApplicationContext());
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast(VoiceCallActivity.this, "请手动打开悬浮窗权限");
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Any call that is not yet connected is ended before finishing. A connected call is left
     * running, and the screen closes with the scale animation.
     */
    void exitVoiceCall() {
        if (callingState != CallingState.NORMAL) {
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            isUserExiting = true;
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.voice_call_scale);
        }
    }

    private void setWindowsExitAnimation() {

    }

    /**
     * Uses EventBus's default posting mode, so this runs on whatever thread posted the event. That
     * is why onCallStateChanged moves every view change onto the UI thread.
     */
    @Subscribe
    public void handleVoiceCallStatusChange(VoiceCallStatusEvent event) {
        onCallStateChanged(event.state, event.error);
    }
    /**
     * An amount of 2 or 3 swaps the dialog title for a fixed literal; any other amount keeps the
     * voice-call string resource. Nothing is shown when insufficient is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBalanceInsufficient(BalanceInsufficientEvent event) {
        Log.i("Balance","DIDI 在voiceCall在弹窗通知语音余额不足");
        String alertMessage=getString(R.string.dialog_voice_call_will_end);
        if (event.amount==2) alertMessage="视频通话";
        else if (event.amount==3) alertMessage="约跳";

        if (event.insufficient) {
            ComDialog dialog = new ComDialog(this, alertMessage, getString(R.string.dialog_voice_call_insufficient), 0,
                    getString(R.string.dialog_cancel), getString(R.string.dialog_recharge), true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                // Opens the recharge screen with this call type as its source, and leaves the call
                // running.
                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent(VoiceCallActivity.this, RechargeCenterActivity.class);
                    intent.putExtra("source", getString(R.string.hx_voice_call));
                    startActivity(intent);
                }
            });
            dialog.show();
        }

    }

    /**
     * Closing goes through onBackPressed, so the overlay-permission check and the floating-window
     * handling apply here too.
     */
    @Subscribe
    public void closeActivity(CloseVoiceCallActivityEvent event) {
        if (event.finishActivity) {
            onBackPressed();
        }
    }

    /**
     * Maps SDK call states onto this screen. States not listed here are ignored.
     */
    private void onCallStateChanged(EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError error) {

        switch (callState) {
            // Records only that media is connected, with no view change, which is enough to stop
            // the timer's redials.
            case CONNECTED://双方已建立连接
                isConnected = true;
                break;
            case ACCEPTED:                          //通话已接通
                // Set right away on the posting thread, while callingState becomes NORMAL only
                // when the UI runnable runs.
                isNormalHangUp = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug("sss", "voice call, onCallStateChanged...ACCEPTED");
                        setBottomView(2);
                        // Every accepted call starts on the earpiece, whatever the speaker button
                        // showed while waiting.
                        closeSpeakerOn();
                        stopTimer();
                        stopCallSounds();
                        callChronometer.start();
                        callingState = CallingState.NORMAL;
                    }
                });
                break;
            case DISCONNECTED:                  //通话被挂断
                // The busy message stays up for one second before the screen closes.
                if (error == EMCallStateChangeListener.CallError.ERROR_BUSY) {                                //对方正在忙
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callStateText.setVisibility(View.VISIBLE);
                            callStateText.setText(getResources().getString(R.string.The_other_is_on_the_phone));
                            callChronometer.stop();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    });
                } else if (error == EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE) {//对方未接听
                    shouldRedial = true;
                } else {                                                            //其他操作导致挂断
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callChronometer.stop();
                            finish();
                        }
                    });
                }
                break;
            case NETWORK_UNSTABLE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        networkStatusText.setVisibility(View.VISIBLE);
                        // ERROR_NO_DATA closes the screen; any other error only shows the
                        // unstable-network text.
                        if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {                     //无通话数据
                            networkStatusText.setVisibility(View.VISIBLE);
                            networkStatusText.setText(R.string.no_call_data);
                            finish();
                        } else {
                            networkStatusText.setVisibility(View.VISIBLE);
                            networkStatusText.setText(R.string.network_unstable);
                        }
                    }
                });
                break;
            case NETWORK_NORMAL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE rather than GONE, so the text keeps its place in the layout
                        // after the first warning.
                        networkStatusText.setVisibility(View.INVISIBLE);
                    }
                });
                break;
        }
    }

    private void stopVoiceCallService() {
        Intent stopIntent = new Intent(this, VoiceCallService.class);
        stopService(stopIntent);
    }


    /**
     * Also reached directly, with a synthetic grant, from startVoiceCall and doWhenAcceptCalling.
     * The loop stops at the first storage entry and acts only on the first microphone entry with
     * code 259.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在设置中开启存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    if (requestCode == 259) {
                        if (callConnected) {
                            try {
                                callStateText.setText("正在接听...");
                                answerButton.setEnabled(false);
                                stopCallSounds();
                                // EMNoActiveCallException is only logged, and the screen stays
                                // open. Any other exception stops the service and closes the
                                // screen, with no toast.
                                EMClient.getInstance().callManager().answerCall();
                                isCallAnswered = true;
                            } catch (EMNoActiveCallException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                stopVoiceCallService();
                                finish();
                            }
                        } else {
                            //呼叫别人
                            try {
                                callVoice();
                            } catch (EMServiceNotReadyException e) {
                                e.printStackTrace();
                                final String errorMsg = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopVoiceCallService();
                                        Toast.makeText(VoiceCallActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    // A refused microphone permission closes an outgoing call's screen, but an
                    // incoming call stays on the answer screen so the user can still refuse or try
                    // again.
                    Toast.makeText(this, "请在设置中开启录音权限", Toast.LENGTH_SHORT).show();
                    if (!callConnected) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * The call's extension is a JSON object carrying the order number. org.json drops a key whose
     * value is null, so without an order number the extension is "{}". callerId is the remote
     * username set from the intent.
     */
    private void callVoice() throws EMServiceNotReadyException {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("order_no", remoteUserName);
        } catch (Exception e) {

        }
        EMClient.getInstance().callManager().makeVoiceCall(callerId, jobj.toString());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Compares against a quarter of the sensor's maximum range. With a 5 cm maximum the
        // threshold is 1.25: a reading of 5 counts as far and releases the lock, while 0 counts as
        // near and acquires it.
        if (event.values[0] >= proximitySensor.getMaximumRange() / 4) {
            sensorState = 1;
            darkScreen();
        } else {
            sensorState = 2;
            lightSceen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Despite the method's name, this acquires a PROXIMITY_SCREEN_OFF_WAKE_LOCK, which lets the
     * system turn the screen off while something is close to the sensor. The lock is built once
     * and acquired only if it is not already held.
     */
    public void lightSceen() {
        if (proximityWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "tag");
        }
        if (!proximityWakeLock.isHeld()) {
            proximityWakeLock.acquire();
        }
    }

    /**
     * Releasing the proximity lock turns the screen back on; the call is a no-op when the lock was
     * never created or is not held.
     */
    public void darkScreen() {
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
    }

    /**
     * 根据用户信息更新界面
     */
    class SearchResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.getInt("ret") == 0) {
                    UserDao.fillUserFull(response.getJSONObject("result"), userInfo);
                    EventBus.getDefault().post(new VoiceServiceSynEvent(userInfo.getIsVip(), userInfo.getGender()));
                    updateView();
                    VipUtils.setVipIcon(userInfo.getIsVip(), userInfo.getGender(), vipImageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
