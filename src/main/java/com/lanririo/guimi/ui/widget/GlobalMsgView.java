/*
 * Shows broadcast global messages as a banner that slides across the screen, and opens
 * GlobalMsgActivity when the user taps the moving text. registerGlobalMsgReceiver starts listening
 * and resumes message consumption. Each broadcast either plays a message or hides the banner.
 * playGlobalMsg records the slide's start time, total distance and duration, and
 * dispatchTouchEvent uses them to estimate where the text is at the moment of a tap.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.globalmsg.GlobalMsgUtil;
import com.lanririo.guimi.ui.GlobalMsgActivity;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GlobalMsg;

public class GlobalMsgView extends RelativeLayout {
    Activity activity;
    TextView msgView;
    /**
     * Non-null only between register and unregister. Unregister checks it and then clears it, so a
     * second call does nothing.
     */
    private GlobalMsgReceiver globalMsgReceiver;

    public GlobalMsgView(Context context) {
        super(context);
    }

    public GlobalMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    View speedLayout;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        msgView = (TextView) findViewById(R.id.lgm_tv_msg);
        speedLayout = findViewById(R.id.speed_layout);
        // The empty listener makes the view clickable, so its onTouchEvent consumes the touches it
        // receives.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * These three describe the current slide. They stay 0 until a message plays.
     */
    long startTime;
    float totalDistance;
    long duration;
    float touchDownX, touchDownY;//按下的坐标
    /**
     * Hit test in raw screen coordinates against a box of speedLayout's size whose top-left corner
     * is loaction. The edges are exclusive.
     */
    public boolean isClickGlobalMsgTv(float [] loaction, MotionEvent event) {
        float left = loaction[0];
        float top = loaction[1];
        float right = left + speedLayout.getWidth();
        float bottom = top + speedLayout.getHeight();
        if (event.getRawX() > left && event.getRawX() < right
                && event.getRawY() > top && event.getRawY() < bottom)
            return true;
        else
            return false;
    }

    void toGlobalMsgActivity() {
        Intent intent = new Intent(getContext(), GlobalMsgActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float nowTouchDownX = event.getRawX();//松开的时候，重新取值
                float nowTouchDownY = event.getRawY();

                //计算按下位置和松开位置的距离
                double distance = Math.sqrt(Math.pow(nowTouchDownX - touchDownX, 2) + Math.pow(nowTouchDownY - touchDownY, 2));
                // Only a release within touch slop of the press counts as a tap; drags are
                // ignored.
                if (distance <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Assumes a linear slide. With duration 10000 ms, totalDistance 2000 px and
                    // 2500 ms elapsed, the text has moved 500 px, so its left edge is taken as
                    // getWidth() - 500. Before any message all three values are 0, the result is
                    // NaN, and every comparison in the hit test fails.
                    float currentDistance = ((System.currentTimeMillis() - startTime) * totalDistance) / duration;//当前走的距离
                    Log.i("GlobalMsgViewXXX", "动画执行的时间：" + (System.currentTimeMillis() - startTime) + "\n总共要滚动的距离：" + totalDistance + "\n当前滚动的距离：" + currentDistance);
                    int [] location = new int[2];
                    speedLayout.getLocationOnScreen(location);
                    // x comes from the estimated slide offset, y from the layout's actual position
                    // on screen.
                    if (isClickGlobalMsgTv(new float[]{getWidth() - currentDistance, location[1]}, event)) {
                        toGlobalMsgActivity();
                    }
                }
                break;
        }
        // Calls onTouchEvent directly instead of super.dispatchTouchEvent, so child views are not
        // handed the event through the usual dispatch.
        return super.onTouchEvent(event);
    }

    /**
     * Resumes consumption in GlobalMsgUtil and registers on the given activity. Pair it with
     * unregisterGlobalMsgReceiver, which unregisters from that same activity.
     */
    public void registerGlobalMsgReceiver(Activity activity) {
        this.activity = activity;
        globalMsgReceiver = new GlobalMsgReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.globalmsg");
        GlobalMsgUtil.resumeConsume();
        activity.registerReceiver(globalMsgReceiver, intentFilter);
    }

    public void unregisterGlobalMsgReceiver() {
        if (globalMsgReceiver != null && activity != null) {
            GlobalMsgUtil.pauseConsume();
            activity.unregisterReceiver(globalMsgReceiver);
            globalMsgReceiver = null;
        }
    }

    private void playGlobalMsg(GlobalMsg msg) {
        try {
            msgView.setText(GlobalMsg.getColorfulMsg(activity, msg));
            setVisibility(View.VISIBLE);
            msgView.setVisibility(View.VISIBLE);

            int[] msgSize = Tools.measureView(msgView);
            int screenWidth = Tools.getScreenSize(activity).x;
            // Distance the text travels: its measured width plus 25 dp plus the screen width. For
            // example, 400 + 75 + 1080 = 1555 px when 25 dp is 75 px.
            totalDistance = msgSize[0] + Tools.dpToPx(activity, 25f) + screenWidth;
            TranslateAnimation animation = GlobalMsgUtil.createLinearSlideAnimation(activity, msg, msgSize[0] + Tools.dpToPx(activity, 25f), screenWidth);
            duration = animation.getDuration();
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    showGlobalMsg();
                    msgView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the slide ends, the text is cleared and the whole banner is hidden
                    // until the next message.
                    msgView.setText("");
                    msgView.clearAnimation();
                    hideGlobalMsg();
                }
            });
            // Taken just before startAnimation, so the tap estimate measures elapsed time from the
            // start of the slide.
            startTime = System.currentTimeMillis();
            speedLayout.startAnimation(animation);
        } catch (Exception e) {
        }
    }

    void showGlobalMsg() {
        this.setVisibility(View.VISIBLE);
    }

    private void hideGlobalMsg() {
        this.setVisibility(View.GONE);
    }

    class GlobalMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanririo.guimi.globalmsg")) {
                final boolean hasMsg = intent.getBooleanExtra("has_msg", false);
                // The extras are read during onReceive. The view changes are queued with post, so
                // they run on the view's UI thread.
                final GlobalMsg msg = (GlobalMsg) intent.getSerializableExtra("msg");
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (hasMsg) {
                            // A message that arrives during Bluetooth remote control is dropped,
                            // not queued. A broadcast without a message hides the banner.
                            if (BluetoothContext.getInstance().isRemoteControlling() == false) {
                                playGlobalMsg(msg);
                            }
                        } else {
                            hideGlobalMsg();
                        }
                    }
                });
            }
        }
    }
}
