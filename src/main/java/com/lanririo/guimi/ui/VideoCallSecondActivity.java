/*
 * Runs an ongoing video call with remoteUsername by binding the Hyphenate call manager's local and
 * remote renderers to surface views. Call state arrives as VideoCallStatusEvent on EventBus and
 * goes through onCallStateChanged: a disconnect fades the screen, disposes the renderers and
 * finishes, and an unstable network shows a banner, hanging up when no data arrives. Public static
 * flags share screen state with other code and coordinate a floating window: onCreate posts
 * VideoCallFloatWindowEvent(false), and onDestroy may post true once the user has minimized a live
 * call. Tapping either small preview swaps which surface pair receives video, at most once every
 * four seconds, and a beauty panel is driven by VideoCallService.kwTrackerWrapper.
 */
package com.lanririo.guimi.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.media.EMCallSurfaceView;
import com.superrtc.sdk.VideoView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CloseVideoCallActivityEvent;
import com.lanririo.guimi.event.KwDownFinishEvent;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VideoCallStatusEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.ui.widget.VideoBeautyView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频通话页面
 */

public class VideoCallSecondActivity extends VideoActivity implements View.OnClickListener {

    /**
     * Static, so other code can read it after this screen closes; it is overwritten from the
     * "username" extra on each onCreate.
     */
    public static String remoteUsername;//对方用户名
    /**
     * Set by the scale button and by back in the NORMAL state; onDestroy reads it to decide
     * whether to show the floating window.
     */
    public static boolean minimized = false;//是否缩小为悬浮窗

    private RelativeLayout rootLayout;
    private EMCallSurfaceView oppositeSurface;//对方视频画面
    private EMCallSurfaceView localSurface;// 本地视频画面
    private RelativeLayout comingCallLayout;
    private LinearLayout refuseHandupLayout;
    private LinearLayout answerChangeLayout;
    private Chronometer callTimer;//通话计时

    private int streamId;// 播放音乐

    public static boolean callEnded = false;//通话是否结束
    /**
     * 通话页面是否已销毁
     */
    public static boolean activityDestroyed = false;

    public static boolean activityRunning = false;

    private TextView networkStatusText;
    /**
     * When true, onDestroy skips posting the floating-window event once and resets this flag to
     * false.
     */
    public static boolean skipFloatWindow = false;//是否跳过悬浮窗
    public static boolean activityAlive = false;

    /**
     * Set by handupCall so onDestroy does not show a floating window for a call the user ended.
     */
    private boolean callHungUp = false;

    boolean statusFlag = false;

    private ImageView scaleButton;
    private Userinfo userInfo;


    //美颜部分

    private VideoBeautyView beautyView;

    private ImageView beautyButton;

    /**
     * Chooses what a tap on the root layout toggles: the control bar while false, the beauty panel
     * while true.
     */
    private boolean beautyMode = false;


    //界面切换
    EMCallSurfaceView largeLocalSurface;
    EMCallSurfaceView smallOppositeSurface;

    /**
     * Start of the four-second cooldown in switchLayout; onCreate sets it to the current time, so
     * the first swap is accepted only four seconds after the screen opens.
     */
    private long lastSwitchTime;
    private int layoutState = 0;// 0 默认模式 1 切换模式

    private RelativeLayout switchRootLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed at once instead of rebuilt, so the static flags and
        // EventBus registration below are not touched for it.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        activityAlive = true;
        // Paired with unregister in onDestroy; until then the @Subscribe methods receive status,
        // close and download events.
        EventBus.getDefault().register(this);
        lastSwitchTime = System.currentTimeMillis();
        setContentView(R.layout.activity_video_second_call);
        Tools.setTransparentStatusBar(this);
        callHungUp = false;
        activityDestroyed = false;
        activityRunning = true;
        // Asks listeners to drop the floating window while the full-screen call is visible.
        EventBus.getDefault().post(new VideoCallFloatWindowEvent(false));
        HXHelper.isVideoCalling = true;
        //保持屏幕常亮，
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        oppositeSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
        localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
        comingCallLayout = (RelativeLayout) findViewById(R.id.ll_coming_call);
        refuseHandupLayout = (LinearLayout) findViewById(R.id.ll_refuse_handup);
        answerChangeLayout = (LinearLayout) findViewById(R.id.ll_answer_change);
        callTimer = (Chronometer) findViewById(R.id.chronometer);
        networkStatusText = (TextView) findViewById(R.id.tv_network_status);

        // The remote surface neither clicks nor is enabled, so touches on it pass to rootLayout,
        // whose listener shows or hides the controls; the control bar below is clickable so taps
        // on it do not toggle.
        oppositeSurface.setClickable(false);
        oppositeSurface.setLongClickable(false);
        oppositeSurface.setEnabled(false);
        oppositeSurface.setFocusable(false);
        comingCallLayout.setClickable(true);
        comingCallLayout.setLongClickable(true);
        comingCallLayout.setEnabled(true);
        comingCallLayout.setFocusable(true);

        refuseHandupLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        // A camera switch that throws is only logged, so the call keeps running.
        answerChangeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_answer_change:
                        // 摄像头的切换

                        try {
                            EMClient.getInstance().callManager().switchCamera();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });

        callUuid = UUID.randomUUID().toString();
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);//是否是拨打电话来的
        remoteUsername = getIntent().getStringExtra("username");//对方用户名
        userInfo = new Userinfo();
        localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
        // Both views are SurfaceViews; media-overlay and on-top Z order draw the local preview
        // above the full-screen remote video.
        localSurface.setZOrderMediaOverlay(true);
        localSurface.setZOrderOnTop(true);
        localSurface.setOnClickListener(this);
        oppositeSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
        oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
        // Offsets the base by VideoCallService.callTime seconds so the count continues across
        // reopenings: with callTime 65 the timer starts at 01:05.
        callTimer.setBase(SystemClock.elapsedRealtime() - VideoCallService.callTime*1000L);
        callTimer.start();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        scaleButton = (ImageView) findViewById(R.id.acv_scale_btn);
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so onDestroy may post the floating-window event.
                VideoCallSecondActivity.minimized = true;
                VideoCallSecondActivity.this.finish();
                VideoCallSecondActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.voice_call_scale);
            }
        });
        // Binding runs 100 ms later on the UI thread; the null check covers surfaces that
        // stopRender or onDestroy cleared in the meantime.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (localSurface != null && oppositeSurface != null) {
                    EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
                }
            }
        }, 100);
        initSpecialEffect();
        initSwichtLayout();

    }


    /**
     * 切换视图
     */
    void switchLayout() {

        // Cooldown of 4000 ms: after a swap at t, a tap at t+3000 is ignored and one at t+4000
        // goes through.
        if (System.currentTimeMillis() - lastSwitchTime < 4000) {
            return;
        }
        // State 0 shows the switch layout and hands video to the large-local/small-remote pair;
        // state 1 hides it and hands video back to the default pair.
        switch (layoutState) {

            case 0:
                switchRootLayout.setVisibility(View.VISIBLE);
                oppositeSurface.setVisibility(View.GONE);
                smallOppositeSurface.setVisibility(View.VISIBLE);
                EMClient.getInstance().callManager().setSurfaceView(largeLocalSurface, smallOppositeSurface);
                layoutState = 1;
                break;
            case 1:
                switchRootLayout.setVisibility(View.GONE);
                smallOppositeSurface.setVisibility(View.GONE);
                oppositeSurface.setVisibility(View.VISIBLE);
                EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
                layoutState = 0;
                break;


        }

        // Updated only after a swap is accepted, so taps ignored during the cooldown do not extend
        // it.
        lastSwitchTime = System.currentTimeMillis();
    }

    /**
     * 初始化视图
     */
    void initSwichtLayout() {
        largeLocalSurface = (EMCallSurfaceView) findViewById(R.id.large_local_surface);
        largeLocalSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
        smallOppositeSurface = (EMCallSurfaceView) findViewById(R.id.small_opposite_surface);
        smallOppositeSurface.setZOrderMediaOverlay(true);
        smallOppositeSurface.setZOrderOnTop(true);
        switchRootLayout = (RelativeLayout) findViewById(R.id.swicth_root_laout);
        switchRootLayout.setOnClickListener(this);
        smallOppositeSurface.setOnClickListener(this);
        smallOppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
        smallOppositeSurface.setOnClickListener(this);
    }


    /**
     * 初始化美颜部分
     */
    void initSpecialEffect() {
        beautyView = (VideoBeautyView) findViewById(R.id.eavc_special_effect_layout);
        beautyButton = (ImageView) findViewById(R.id.video_beauty);
        beautyButton.setOnClickListener(this);
        beautyView.backBtn.setOnClickListener(this);
        // The listener comes from the current tracker wrapper; onKwDownFinishEvent sets it again
        // after the wrapper is rebuilt.
        beautyView.setOnEventListener(VideoCallService.kwTrackerWrapper.initUIEventListener(null));
    }




    /**
     * Subscribers run on the poster's thread, so every UI change here is posted through
     * runOnUiThread.
     */
    private void onCallStateChanged(EMCallStateChangeListener.CallState callState, final EMCallStateChangeListener.CallError error) {
        switch (callState) {
            case DISCONNECTED: // 电话挂了
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        callTimer.stop();

                        Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(800);
                        rootLayout.startAnimation(animation);

                        // On API 19 and below the renderers are disposed on a new background
                        // thread; on later versions inline, before finish.
                        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                            new Thread() {
                                public void run() {
                                    super.run();
                                    stopRender();

                                }
                            }.start();
                        } else {
                            stopRender();
                        }
                        finish();

                    }

                });
                break;

            case NETWORK_UNSTABLE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        networkStatusText.setVisibility(View.VISIBLE);
                        // No call data counts as a dead call: the message is shown, then the call
                        // is ended.
                        if (error == EMCallStateChangeListener.CallError.ERROR_NO_DATA) {
                            //无通话数据
                            networkStatusText.setText(R.string.no_call_data);
                            handupCall();
                        } else {
                            networkStatusText.setText(R.string.network_unstable);
                        }
                    }
                });

                break;
            case NETWORK_NORMAL:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        networkStatusText.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void handleVideoCallStatusChange(VideoCallStatusEvent event) {
        onCallStateChanged(event.state, event.error);
    }


    @Subscribe
    public void closeActivity(CloseVideoCallActivityEvent event) {
        // onBackPressed either ends the call or minimizes it, depending on callingState.
        if (event.finishActivity) {
            onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Only in the NORMAL state. Outside beauty mode the timer, control bar and scale
            // button are shown or hidden together; in beauty mode the panel and scale button
            // toggle while the timer stays hidden either way.
            case R.id.root_layout://隐藏或显示按钮
                if(callingState == CallingState.NORMAL){
                    if(!beautyMode){
                        if (comingCallLayout.getVisibility() == View.VISIBLE) {
                            callTimer.setVisibility(View.GONE);
                            comingCallLayout.setVisibility(View.GONE);
                            scaleButton.setVisibility(View.GONE);
                        } else {
                            callTimer.setVisibility(View.VISIBLE);
                            comingCallLayout.setVisibility(View.VISIBLE);
                            scaleButton.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(beautyView.getVisibility() == View.VISIBLE){
                            callTimer.setVisibility(View.GONE);
                            beautyView.setVisibility(View.GONE);
                            scaleButton.setVisibility(View.GONE);
                        }else{
                            callTimer.setVisibility(View.GONE);
                            beautyView.setVisibility(View.VISIBLE);
                            scaleButton.setVisibility(View.VISIBLE);
                        }

                    }
                }
                break;
            case R.id.ll_refuse_handup://挂电话
                handupCall();
                break;
            case R.id.local_surface://切换视图
                switchLayout();
                break;
            // Beauty mode hides the control bar and timer; vvb_back_btn below restores them.
            case R.id.video_beauty://美颜效果
                beautyMode = true;
                comingCallLayout.setVisibility(View.GONE);
                beautyView.setVisibility(View.VISIBLE);
                callTimer.setVisibility(View.GONE);
                break;
            case R.id.small_opposite_surface://切换视图
                switchLayout();
                break;
            case R.id.vvb_back_btn://取消美颜效果
                beautyMode = false;
                comingCallLayout.setVisibility(View.VISIBLE);
                callTimer.setVisibility(View.VISIBLE);
                beautyView.setVisibility(View.GONE);

                break;


        }
    }

    /**
     * 挂断电话
     */
    private void handupCall() {
        // Stops any sound playing on soundPool before ending the call.
        if (soundPool != null)
            soundPool.stop(streamId);
        callTimer.stop();
        // Marked before endCall so that onDestroy, which may run as the call closes, treats this
        // as a user hang-up.
        callHungUp = true;
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
            saveCallRecord(1);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the global in-call flag and marks the screen destroyed before the base teardown
        // runs.
        HXHelper.isVideoCalling = false;
        try {
            localSurface = null;
            activityDestroyed = true;
        } catch (Exception e) {

        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The floating window appears only if the service still has a video call, the state is
        // NORMAL, the user did not hang up and the screen was minimized; skipFloatWindow
        // suppresses it once.
        if (VideoCallService.isVideoCall && callingState == CallingState.NORMAL && !callHungUp && minimized) {
            if (!skipFloatWindow) {
                Log.i("jjj", "vedeoCallActivity销毁时 显示悬浮窗");
                EventBus.getDefault().post(new VideoCallFloatWindowEvent(true));
            } else skipFloatWindow = false;
        }
        activityAlive = false;
    }

    @Override
    public void onBackPressed() {
        // Before the call reaches NORMAL, back ends the call and closes; once it is NORMAL, back
        // minimizes like the scale button.
        if (callingState != CallingState.NORMAL) {
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            minimized = true;
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.voice_call_scale);
        }
    }

    /**
     * 退出页面
     */
    void stopRender() {


        try {

            // Both states dispose all four surfaces; state 1 starts with the pair currently bound
            // to the call manager. Any exception is swallowed, so the caller still goes on to
            // finish.
            switch (layoutState) {
                case 0:
                    // 默认界面
                    if (localSurface != null) {
                        localSurface.getRenderer().dispose();
                        localSurface = null;
                    }
                    if (oppositeSurface != null) {
                        oppositeSurface.getRenderer().dispose();
                        oppositeSurface = null;
                    }

                    if (largeLocalSurface != null) {
                        largeLocalSurface.getRenderer().dispose();
                        largeLocalSurface = null;
                    }

                    if (smallOppositeSurface != null) {
                        smallOppositeSurface.getRenderer().dispose();
                        smallOppositeSurface = null;
                    }
                    break;

                case 1:
                    // 带切换界面
                    if (largeLocalSurface != null) {
                        largeLocalSurface.getRenderer().dispose();
                        largeLocalSurface = null;
                    }

                    if (smallOppositeSurface != null) {
                        smallOppositeSurface.getRenderer().dispose();
                        smallOppositeSurface = null;
                    }

                    if (localSurface != null) {
                        localSurface.getRenderer().dispose();
                        localSurface = null;
                    }

                    if (oppositeSurface != null) {
                        oppositeSurface.getRenderer().dispose();
                        oppositeSurface = null;
                    }

                    break;


            }

        } catch (Exception e) {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle is forwarded to the beauty tracker so it follows this screen's resume and
        // pause.
        VideoCallService.kwTrackerWrapper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoCallService.kwTrackerWrapper.onPause(this);
    }

    @Subscribe
    public void onKwDownFinishEvent(KwDownFinishEvent event) {
        Log.i("GuimiLog","视频页面收到 kw下载完成回调");
        // Clears the camera processor before VideoCallService rebuilds the effects, then resumes
        // the tracker against MainActivity and rewires the beauty panel to the new wrapper.
        EMClient.getInstance().callManager().setCameraDataProcessor(null);
        VideoCallService.initSpecialEffect();
        VideoCallService.kwTrackerWrapper.onResume(MainActivity.getMainActivity());
        beautyView.setOnEventListener(VideoCallService.kwTrackerWrapper.initUIEventListener(null));
    }
}
