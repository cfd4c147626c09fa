/*
 * Static helpers that drive three overlays: a scrolling global-message banner fed by a
 * ConsumeThread, and draggable voice-call and video-call float windows. All state sits in static
 * fields shared by every caller. Banner path: ConsumeThread, then
 * MsgWindowConsumeListener.onMessages, then a post to msgView's thread, then showGlobalMsg, which
 * slides text across the first free TextView. onEmpty hides the banner and pauses the thread until
 * showMsgWindow or resumeConsume runs. Each call float is built by a show method and torn down by
 * its matching hide method, so show and hide are expected to alternate.
 */
package com.lanririo.guimi.globalmsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.GlobalMsgActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.VideoCallActivity;
import com.lanririo.guimi.ui.VideoCallSecondActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.RomUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GlobalMsg;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FloatWindowUtil {
    /**
     * The banner's root view. MsgWindowConsumeListener posts through it to reach that view's
     * thread, and removeMsgWindow detaches it using windowManager.
     */
    static View msgView = null;
    private static WindowManager windowManager = null;
    private static Context appContext = null;
    /**
     * Banner text slots. Each view's tag must be a Boolean, true meaning free and false meaning
     * mid-animation, because showGlobalMsg casts the tag to boolean.
     */
    private static List<TextView> msgViews = new ArrayList<>();
    /**
     * Gate for removeMsgWindow; removal is attempted only while this is true.
     */
    private static boolean msgFloatShown = false;
    /**
     * Public mirror of the banner's state: set by showMsgWindow, cleared by hideMsgWindow and
     * removeMsgWindow.
     */
    public static Boolean floatVisible = false;
    /**
     * Cleared by stopConsume. When a thread exists and this is false, showGlobalMsg returns
     * without showing anything.
     */
    private static boolean consuming = false;
    private static ConsumeThread consumeThread;
    /**
     * Banner container. Its visibility is toggled by showMsgWindow and hideMsgWindow when it is
     * non-null.
     */
    private static RelativeLayout floatLayout;
    private static WindowManager voiceWindowManager;
    /**
     * The touch listener built in showVoiceFloat keeps its own reference to this object, so
     * nulling the field in hideVoiceFloat does not affect a listener that already exists.
     */
    private static WindowManager.LayoutParams voiceLayoutParams;
    private static View voiceFloatView;
    private static Chronometer voiceTimer;
    private static WindowManager videoWindowManager;
    private static WindowManager.LayoutParams videoLayoutParams;
    private static View videoFloatView;
    private static Chronometer videoTimer;


    /**
     * Uses the windowManager field, so the banner must have been added through that same manager
     * while msgFloatShown was true.
     */
    public static void removeMsgWindow() {
        if (msgFloatShown && msgView != null) {
            windowManager.removeView(msgView);
            msgFloatShown = false;
            floatVisible = false;

        }
    }

    public static void showMsgWindow() {
        floatVisible = true;
        // floatLayout is only made visible when it has been set; showMsgWindow always resumes
        // consumption.
        if (floatLayout != null && floatLayout.getVisibility() != View.VISIBLE) {
            floatLayout.setVisibility(View.VISIBLE);
        }
        resumeConsume();
    }

    /**
     * Only pauses the thread. It keeps waking every interval, and a later showMsgWindow or
     * resumeConsume lets it dispatch again.
     */
    public static void hideMsgWindow() {
        floatVisible = false;
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
        }
        pauseConsume();
    }

    /**
     * 停止消费
     */
    public static void stopConsume() {
        // After this, consumeThread is null, so pauseConsume and resumeConsume do nothing. A Java
        // Thread cannot be started twice, so consuming again needs a new ConsumeThread.
        if (consumeThread != null) {
            LogUtils.info("FloatWindowUtil", "FloatWindowUtil 停止消费线程");
            consumeThread.stopConsuming();
            consuming = false;
            consumeThread = null;
        }
    }

    /**
     * 暂停消费
     */
    public static void pauseConsume() {
        if (consumeThread != null) {
            consumeThread.setPaused(true);
        }
    }

    /**
     * 恢复消费
     */
    public static void resumeConsume() {
        if (consumeThread != null) {
            consumeThread.setPaused(false);
        }
    }

    /**
     * Invoked by OpenGlobalMsgClickListener with that listener's context field.
     */
    static void openGlobalMsgActivity(Context context) {
        // 打开全局消息Activity
        Intent intent = new Intent(context, GlobalMsgActivity.class);
        context.startActivity(intent);
    }

    public static void showGlobalMsg(GlobalMsg msg) {
        // 第一次收到透传消息时显示消息框
        showMsgWindow();
        // When a consume thread exists and is interrupted or not marked consuming, the message is
        // dropped. When there is no thread at all, the message is still shown.
        if (consumeThread != null && (consumeThread.isInterrupted() || !consuming)) {
            return;
        } else {
            showMsgWindow();
        }
        // Uses only the first view whose tag is true. If every view is mid-animation, the message
        // is not shown.
        for (int i = 0; i < msgViews.size(); i++) {
            if ((boolean) msgViews.get(i).getTag()) {
                LogUtils.info("FloatWindowUtil", "FloatWindowUtil 当前消费处理人员 " + i + " msg:" + msg.msg);
                msgViews.get(i).setText(msg.msg);
                final TranslateAnimation animation = createSlideAnimation();
                final int viewIndex = i;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        LogUtils.info("FloatWindowUtil", "FloatWindowUtil 动画开始");
                        msgViews.get(viewIndex).setVisibility(View.VISIBLE);
                        // The tag flips to false when the slide starts, so a later message picks a
                        // different view while this one moves.
                        msgViews.get(viewIndex).setTag(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LogUtils.info("FloatWindowUtil", "FloatWindowUtil 动画结束");
                        msgViews.get(viewIndex).setVisibility(View.INVISIBLE);
                        // At the end the view is hidden and its tag returns to true, freeing it
                        // for the next message.
                        msgViews.get(viewIndex).setTag(true);
                    }
                });
                msgViews.get(i).startAnimation(animation);
                break;
            }
        }
    }

    ;

    @SuppressLint("NewApi")
    public static TranslateAnimation createSlideAnimation() {
        Point size = new Point();
        WindowManager wm = (WindowManager) GuimiApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        int x = size.x;
        TranslateAnimation mHiddenAction = new TranslateAnimation(x, -x, 0, 0);
        mHiddenAction.setDuration(10000);
        return mHiddenAction;
    }

    /**
     * Calls AppOpsManager.checkOp through reflection. Binder.getCallingUid() outside a binder
     * transaction returns this process's uid. Any exception, or a missing app-ops service, yields
     * false.
     */
    public static boolean checkFloatPermission(Context context) {
        boolean result;
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                LogUtils.info("FloatWindowUtil", "checkFloatWindowsPermission resulet is : false");
                result = false;
            } else {
                Method checkOp = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
                if (checkOp == null) {
                    result = false;
                } else {
                    // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW, 0: AppOpsManager.MODE_ALLOWED
                    result = ((Integer) checkOp.invoke(appOps, 24,
                            Binder.getCallingUid(), context.getPackageName())).intValue() == 0;
                    LogUtils.info("FloatWindowUtil", "checkFloatWindowsPermission resulet is : " + result);
                }
            }
        } catch (Exception e) {
            LogUtils.info("FloatWindowUtil", "checkFloatWindowsPermission resulet is : false");
            result = false;
        }
        return result;
    }

    /**
     * True only when RomUtils.getMiuiVersion() returns a non-null, non-empty string. This choice
     * decides the window type in both call floats.
     */
    public static boolean isSpecialRom() {
        String system = RomUtils.getMiuiVersion();
        if (system != null) {
            if (StringUtils.isNotEmpty(system)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call overwrites the voice statics, so hideVoiceFloat is expected between calls. The
     * context is used to inflate the view and to start VoiceCallActivity on tap.
     */
    public static void showVoiceFloat(final Context context) {
        Context applicationContext = GuimiApplication.getInstance().getApplicationContext();
        //获取WindowManager
        voiceWindowManager = (WindowManager) applicationContext.getSystemService(GuimiApplication.getInstance().WINDOW_SERVICE);

        //设置LayoutParams(全局变量）相关参数
        voiceLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // On the ROMs isSpecialRom detects, the window uses TYPE_SYSTEM_ALERT when RomUtils
        // reports overlays allowed, and TYPE_TOAST otherwise. On every other ROM it uses
        // TYPE_SYSTEM_ALERT.
        if (isSpecialRom()) {
            boolean oveBoo = RomUtils.isOverlayAllowed(context);
            if (oveBoo) {
                voiceLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                voiceLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            voiceLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        voiceLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts docked at the top-right corner. On a 1080 px screen at density 3, 80 dp is 240
        // px, so x is 840.
        voiceLayoutParams.x = Tools.getScreenSize(GuimiApplication.getInstance()).x - Tools.dpToPx(GuimiApplication.getInstance(), 80.f);
        voiceLayoutParams.y = 0;

        voiceFloatView = LayoutInflater.from(context).inflate(R.layout.float_window_voice_call, null);

        voiceTimer = (Chronometer) voiceFloatView.findViewById(R.id.fwvc_timer);

        // Tells a tap from a drag. DOWN records the start, MOVE drags once the finger leaves a 10
        // px box, and UP either opens the call screen or snaps the window to an edge.
        voiceFloatView.setOnTouchListener(new View.OnTouchListener() {
            // Captured once, when the listener is created; it is the same object later passed to
            // updateViewLayout.
            WindowManager.LayoutParams params = voiceLayoutParams;

            private int startLayoutX, startLayoutY;
            private float touchStartX, touchStartY;

            private boolean isTap = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startLayoutX = params.x;
                        startLayoutY = params.y;
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        isTap = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap reopens VoiceCallActivity using the call details held in
                        // VoiceCallService's static fields.
                        if (isTap) {
                            // 如果是tap事件，需要做的
                            Intent intent = new Intent(context, VoiceCallActivity.class);
                            intent.putExtra("username", VoiceCallService.username);
                            if (StringUtils.isNotEmpty(VoiceCallService.callOrderNo)) {
                                intent.putExtra("order_no", VoiceCallService.callOrderNo);
                            }
                            intent.putExtra("isComingCall", VoiceCallService.isInComingCall);
                            //注意在创建 Activity 时，一定要为待启动 Activity 添加 FLAG_ACTIVITY_NEW_TASK 标志，否则，该 Activity 将不会被创建
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // 如果是move事件，需要做的
                            //吸边效果，根据手机的X轴的中点，来判断展示贴边
                            if (params.x > Tools.getScreenSize(GuimiApplication.getInstance()).x / 2 - Tools.dpToPx(GuimiApplication.getInstance(), 40)) {
                                params.x = Tools.getScreenSize(GuimiApplication.getInstance()).x - Tools.dpToPx(GuimiApplication.getInstance(), 80);
                            } else {
                                params.x = 0;
                            }
                            voiceWindowManager.updateViewLayout(voiceFloatView, params);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float touchMoveX = event.getRawX();
                        float touchMoveY = event.getRawY();
                        // 限制一个滑动范围
                        if (Math.abs(touchMoveX - touchStartX) < 10 && Math.abs(touchMoveY - touchStartY) < 10) {
                            isTap = true;
                        } else {
                            isTap = false;
                        }
                        if (!isTap) {
                            // 如果是move事件，需要做的
                            params.x = startLayoutX + (int) (event.getRawX() - touchStartX);
                            params.y = startLayoutY + (int) (event.getRawY() - touchStartY);
                            voiceWindowManager.updateViewLayout(voiceFloatView, params);
                        }

                        break;
                    default:
                        break;
                }
                // Returning false leaves every event to the view's own onTouchEvent.
                return false;
            }
        });

        // The view must be attached before the timer starts. voiceCallFloatShown is set only once
        // this succeeds.
        voiceWindowManager.addView(voiceFloatView, voiceLayoutParams);

        // The chronometer's base is backdated by callTime seconds, so it shows the whole call's
        // duration; for example, callTime 65 displays 01:05.
        voiceTimer.setBase(SystemClock.elapsedRealtime() - VoiceCallService.callTime * 1000L);
        voiceTimer.start();
        voiceCallFloatShown = true;
    }

    /**
     * The null checks let this run even if nothing was shown. It always clears voiceLayoutParams
     * and the shown flag.
     */
    public static void hideVoiceFloat() {
        if (voiceWindowManager != null) {
            if (voiceFloatView != null) {
                voiceWindowManager.removeView(voiceFloatView);
                voiceFloatView = null;
            }
            voiceWindowManager = null;
        }
        voiceLayoutParams = null;
        voiceCallFloatShown = false;
        if (voiceTimer != null) {
            voiceTimer.stop();
            voiceTimer = null;
        }
    }

    /**
     * Public flag that is true between a successful showVoiceFloat and the next hideVoiceFloat.
     */
    public static boolean voiceCallFloatShown = false;

    /**
     * Same build as showVoiceFloat, with four differences: a toast asks for overlay permission
     * when it is missing, the backgrounds are transparent, both call surfaces are bound to the
     * call manager, and taps are ignored for the first 2 seconds.
     */
    public static void showVideoFloat(final Context context, Activity activity) {
        Context applicationContext = GuimiApplication.getInstance().getApplicationContext();
        //获取WindowManager
        videoWindowManager = (WindowManager) applicationContext.getSystemService(GuimiApplication.getInstance().WINDOW_SERVICE);

        //设置LayoutParams(全局变量）相关参数
        videoLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        if (isSpecialRom()) {
            boolean oveBoo = RomUtils.isOverlayAllowed(context);
            if (oveBoo) {
                videoLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                ToastUtil.showToast(context, "请进入设置中开启'悬浮窗权限'");
                videoLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            videoLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        videoLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        videoLayoutParams.x = Tools.getScreenSize(GuimiApplication.getInstance()).x - Tools.dpToPx(GuimiApplication.getInstance(), 80.f);
        videoLayoutParams.y = 0;

        videoFloatView = LayoutInflater.from(context).inflate(R.layout.float_window_video_call, null);
        //透明背景
        videoFloatView.setBackgroundColor(GuimiApplication.getInstance().getResources().getColor(R.color.transparent));
        EMCallSurfaceView oppositeSurface = (EMCallSurfaceView) videoFloatView.findViewById(R.id.opposite_surface);
        EMCallSurfaceView localSurface = (EMCallSurfaceView) videoFloatView.findViewById(R.id.local_surface);
        //透明背景
        oppositeSurface.setBackgroundColor(GuimiApplication.getInstance().getResources().getColor(R.color.transparent));
        // Reset here so that a tap arriving before the delayed runnable below fires does nothing.
        videoCallFloatReady = false;


        videoTimer = (Chronometer) videoFloatView.findViewById(R.id.fwvc_timer);

        videoFloatView.setOnTouchListener(new View.OnTouchListener() {
            WindowManager.LayoutParams params = videoLayoutParams;

            private int startLayoutX, startLayoutY;
            private float touchStartX, touchStartY;

            private boolean isTap = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startLayoutX = params.x;
                        startLayoutY = params.y;
                        touchStartX = event.getRawX();
                        touchStartY = event.getRawY();
                        isTap = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isTap) {
                            // Taps count only once the 2-second delay has passed. The event is
                            // posted before the activity starts, and the flag is reset afterwards
                            // so repeated taps do not launch the activity again.
                            if (videoCallFloatReady) {
                                EventBus.getDefault().post(new VideoCallFloatWindowEvent(false));
                                // 如果是tap事件，需要做的
                                Intent intent = new Intent(context, VideoCallSecondActivity.class);
                                intent.putExtra("username", VideoCallActivity.peerUsername);
                                intent.putExtra("isComingCall", VideoCallActivity.isInComingCall);
                                if (StringUtils.isNotEmpty(VideoCallService.callOrderNo)) {
                                    intent.putExtra("order_no", VideoCallService.callOrderNo);
                                }
                                //注意在创建 Activity 时，一定要为待启动 Activity 添加 FLAG_ACTIVITY_NEW_TASK 标志，否则，该 Activity 将不会被创建
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                videoCallFloatReady = false;
                            }
                        } else {
                            // 如果是move事件，需要做的
                            //吸边效果，根据手机的X轴的中点，来判断展示贴边
                            if (params.x > Tools.getScreenSize(GuimiApplication.getInstance()).x / 2 - Tools.dpToPx(GuimiApplication.getInstance(), 40)) {
                                params.x = Tools.getScreenSize(GuimiApplication.getInstance()).x - Tools.dpToPx(GuimiApplication.getInstance(), 80);
                            } else {
                                params.x = 0;
                            }
                            // Guarded because hideVideoFloat nulls videoWindowManager, while the
                            // listener still refers to the view.
                            if (videoWindowManager != null) {
                                videoWindowManager.updateViewLayout(videoFloatView, params);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float touchMoveX = event.getRawX();
                        float touchMoveY = event.getRawY();
                        // 限制一个滑动范围
                        if (Math.abs(touchMoveX - touchStartX) < 10 && Math.abs(touchMoveY - touchStartY) < 10) {
                            isTap = true;
                        } else {
                            isTap = false;
                        }
                        if (!isTap) {
                            // 如果是move事件，需要做的
                            params.x = startLayoutX + (int) (event.getRawX() - touchStartX);
                            params.y = startLayoutY + (int) (event.getRawY() - touchStartY);
                            if (videoWindowManager != null) {
                                videoWindowManager.updateViewLayout(videoFloatView, params);
                            }
                        }

                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        videoWindowManager.addView(videoFloatView, videoLayoutParams);

        // Binds the local and opposite surfaces only after the view has been added to the window.
        EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);

        // Paired with onPause in hideVideoFloat; both pass MainActivity.getMainActivity().
        VideoCallService.kwTrackerWrapper.onResume(MainActivity.getMainActivity());

        // 2秒之后才响应点击
        oppositeSurface.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCallFloatReady = true;
            }
        }, 2000);

        // Same backdating as the voice timer, using VideoCallService.callTime.
        videoTimer.setBase(SystemClock.elapsedRealtime() - VideoCallService.callTime * 1000L);
        videoTimer.start();
        videoCallFloatShown = true;
    }

    /**
     * Pauses the tracker first, then removes the view. The null checks let it run when no video
     * float was shown.
     */
    public static void hideVideoFloat() {
        VideoCallService.kwTrackerWrapper.onPause(MainActivity.getMainActivity());

        if (videoWindowManager != null) {
            if (videoFloatView != null) {
                videoWindowManager.removeView(videoFloatView);
                videoFloatView = null;
            }
            videoWindowManager = null;
        }
        videoLayoutParams = null;
        videoCallFloatShown = false;
        if (videoTimer != null) {
            videoTimer.stop();
            videoTimer = null;
        }
    }

    public static boolean videoCallFloatShown = false;
    /**
     * Set 2 seconds after showVideoFloat and cleared again by a handled tap, so one float launches
     * the call screen at most once per delay.
     */
    public static boolean videoCallFloatReady = false;

    /**
     * context must be assigned before the first click, because it is passed straight to
     * openGlobalMsgActivity.
     */
    static final class OpenGlobalMsgClickListener implements View.OnClickListener {
        Context context;

        @Override public void onClick(View v) {
            FloatWindowUtil.openGlobalMsgActivity(context);
        }
    }

    /**
     * Runs on the ConsumeThread. onMessages shows only the first message of each batch, and posts
     * through msgView because views must be changed on their UI thread. onEmpty calls
     * hideMsgWindow, which pauses the thread until something calls showMsgWindow or resumeConsume.
     */
    static final class MsgWindowConsumeListener implements ConsumeThread.UseMessageListener {
        @Override
        public void onMessages(List<Object> tList) {
            LogUtils.info("FloatWindowUtil", "FloatWindowUtil consume list");
            GlobalMsg msg = (GlobalMsg) tList.get(0);
            FloatWindowUtil.msgView.post(new Runnable() {
                @Override
                public void run() {
                    FloatWindowUtil.showGlobalMsg(msg);
                }
            });
        }

        @Override
        public void onEmpty() {
            FloatWindowUtil.hideMsgWindow();
        }
    }
}
