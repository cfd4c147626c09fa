/*
 * Shows a waiting screen while a passenger's order is matched or a driver's connection is made,
 * with a running timer, changing tip text and a looping animation. The static fields
 * currentOrderNo and matching mirror the live page, so other code can use the static methods to
 * ask whether it is showing and for which order, and can close it with a CloseActivityEvent. While
 * resumed, the page listens on EventBus. A call event for this order starts billing and then opens
 * the voice or video call screen. A yuetiao event for this order opens the remote auth screen. A
 * billing failure closes the order and shows a dialog whose confirm button acts as cancel.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CloseActivityEvent;
import com.lanririo.guimi.event.DiDiCallEvent;
import com.lanririo.guimi.event.DiDiYueTiaoEvent;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.BillingInfo;
import com.lanririo.guimi.vo.gson.DiDiOrder;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;
import com.lanririo.guimi.vo.manager.DiDiOrderManager;
import com.lanririo.guimi.vo.manager.OrderBillingManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiDiMatchActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Passenger entry point: topMargin positions the cancel button and is remembered for later
     * launches.
     */
    public static Intent buildIntent(Context context, DiDiOrder order, int topMargin) {
        Intent intent = new Intent(context, DiDiMatchActivity.class);
        intent.putExtra("didi_order", order);
        intent.putExtra("top_margin", topMargin);
        intent.putExtra("is_passenger", true);

        return intent;
    }

    /**
     * Driver entry point: no top_margin is passed, so the saved value or the default is used, and
     * cancel stays hidden at first.
     */
    public static Intent buildDiDiYtDriverIntent(Context context, DiDiOrder order) {
        Intent intent = new Intent(context, DiDiMatchActivity.class);
        intent.putExtra("didi_order", order);
        intent.putExtra("is_passenger", false);
        return intent;
    }

    @BindView(R.id.adm_tv_time) TextView admTvTime;
    @BindView(R.id.adm_tv_tips) TextView admTvTips;
    @BindView(R.id.adm_tv_cancel) TextView admTvCancel;
    @BindView(R.id.adm_img_connect_left) ImageView admImgConnectLeft;
    @BindView(R.id.adm_lottie_view) LottieAnimationView admLottieView;
    @BindView(R.id.adm_img_connect_right) ImageView admImgConnectRight;
    @BindView(R.id.adm_img_connect_type) ImageView admImgConnectType;
    @BindView(R.id.adm_layout_connect) RelativeLayout admLayoutConnect;


    Unbinder unbinder;
    private DiDiOrder order;
    /**
     * These are static so the static methods below can answer for the current page. They are set
     * in getDataFromIntent and cleared in onDestroy, so a second page would overwrite them.
     */
    private static String currentOrderNo;
    private static boolean matching = false;

    private int topMargin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didi_match);
        Tools.setTransparentStatusBar(this);
        unbinder = ButterKnife.bind(this);
        // Must run after bind, because getDataFromIntent hides admTvCancel for drivers.
        getDataFromIntent();

        if (AccountHandler.getInstance().getLoginUser().getGender() == 1) { // 根据本人性别确定左右头像
            admImgConnectLeft.setImageResource(R.drawable.didi_connect_male);
            admImgConnectRight.setImageResource(R.drawable.didi_connect_female);
        } else {
            admImgConnectLeft.setImageResource(R.drawable.didi_connect_female);
            admImgConnectRight.setImageResource(R.drawable.didi_connect_male);
        }

        switch (order.getOrder_type()) { // 中间小图标是 语音 视频 约跳 的意思
            case DiDiOrderManager.ORDER_TYPE_VOICE:
                admImgConnectType.setImageResource(R.drawable.didi_connect_voice);
                break;
            case DiDiOrderManager.ORDER_TYPE_VIDEO:
                admImgConnectType.setImageResource(R.drawable.didi_connect_video);
                break;
            case DiDiOrderManager.ORDER_TYPE_YUETIAO:
                admImgConnectType.setImageResource(R.drawable.didi_connect_yuetiao);
                break;
        }

        matching = true;
        admLottieView.setAnimation("didi_connect.json");
        admLottieView.loop(true);
        admLottieView.playAnimation();

        // The cast assumes the cancel button sits inside a RelativeLayout.
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)admTvCancel.getLayoutParams());
        params.topMargin = topMargin;
        admTvCancel.setLayoutParams(params);

        // The start time is taken here, so the first tick, one second later, shows 00:01.
        startTime = System.currentTimeMillis();
        startTimerTask();
        initEvent();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void getDataFromIntent() {
        order = (DiDiOrder) getIntent().getSerializableExtra("didi_order");
        topMargin = getIntent().getIntExtra("top_margin", 0); // 用于控制【取消呼叫】按钮的位置
        // order must not be null here; the rest of the page reads it without checks.
        currentOrderNo = order.getOrder_no();

        if (topMargin > 0) { // 传的 top_margin 大于0，就记住；
            PrefUtils.putInt("didi_match_top_margin", topMargin);
        } else { // 传的 top_margin 不大于0，就直接使用保存了的topMargin
            // The default is 450dp in pixels, used when no positive margin has ever been saved.
            topMargin = PrefUtils.getInt("didi_match_top_margin", Tools.dpToPx(this, 450));
        }

        isPassenger = getIntent().getBooleanExtra("is_passenger", true); // 是否是乘客端
        if (!isPassenger) { // 司机端先隐藏【取消呼叫】按钮，10秒后再显示
            admTvCancel.setVisibility(View.GONE);

            // The null check is needed because unbind in onDestroy clears the field if the page
            // closes within the 10 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (admTvCancel!=null) {
                        admTvCancel.setVisibility(View.VISIBLE);
                    }
                }
            }, 10 * 1000);
        }
    }

    void initEvent() {
        admTvCancel.setOnClickListener(this);
    }


    /* -----------------计时相关------------------- */
    private boolean isPassenger = true;
    private Timer timer;
    private TimerTask timerTask;
    long startTime;

    /**
     * Posts message 11 to tickHandler every second, starting after one second, so the UI updates
     * run on the main thread rather than on the Timer thread.
     */
    void startTimerTask() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    tickHandler.sendMessage(tickHandler.obtainMessage(11));
                }
            };
        } else {
            timerTask.cancel();
        }

        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }

        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Nulls both, so a later start builds fresh ones; called from onDestroy.
     */
    void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    // 计算计时的时间
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:

                    // Guards against an unset start time by starting the count now.
                    if (startTime <= 0) {
                        startTime = System.currentTimeMillis();
                    }

                    long passTime = (System.currentTimeMillis() - startTime) / 1000;
                    if (isPassenger) { // 如果是乘客端在30秒和60秒时，修改提示文案
                        // Each special tip shows for five ticks, at seconds 30 to 34 and 60 to 64.
                        // At all other times the normal matching text returns.
                        if (passTime >= 30 && passTime<35) {
                            admTvTips.setText(R.string.didi_match_tips_30);
                        } else if (passTime >= 60 && passTime<65) {
                            admTvTips.setText(R.string.didi_match_tips_60);
                        } else {
                            admTvTips.setText(getString(R.string.is_matching_for_u));
                        }
                    } else {
                        admTvTips.setText(getString(R.string.is_connecting)); // 司机端只有一个文案：正在接通
                    }

                    admTvTime.setText(getShowTime((int) passTime));
                    break;
            }
        }
    };

    // 返回要显示的分秒
    String getShowTime(int time) {
        // For example, 125 seconds gives minute 2 and second 5, shown as 02:05; minutes past 99
        // show three digits.
        int second = time % 60;
        int minute = time / 60;
        return (minute<10?("0"+minute):minute) + ":" + (second<10?("0"+second):second);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adm_tv_cancel:
                // Only the passenger cancels the order on the server; the driver just leaves the
                // page.
                if (isPassenger) {
                    DiDiOrderManager.getInstance().cancelDiDiOrder(this, order.getOrder_no(), null);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the page is left only through cancel or a match result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while paused, including
        // CloseActivityEvent, are not delivered to this page.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static state so isMatching and isSameOrder stop reporting this order. It then
        // stops ticking and drops any pending ticks before unbinding the views.
        order = null;
        currentOrderNo = null;
        matching = false;
        stopTimerTask();
        tickHandler.removeMessages(11);
        unbinder.unbind();
    }


    /**
     * Only events for this page's order start billing; the event's targetId is passed on to the
     * call screen.
     */
    @Subscribe
    public void onDiDiCallEvent(DiDiCallEvent event) {
        // The call event's userId carries the call's order number (CallReceiver's order_no), not a user id.
        if (event.userId.equals(order.getOrder_no())) {
            // 语音通话，视频通话相同的逻辑
            startBill(event.targetId);
        }
    }


    @Subscribe
    public void onDiDiYueTiaoEvent(DiDiYueTiaoEvent event) {
        // Matches by order number and hands the event's order, not the page's own, to the auth
        // screen.
        if (event.order.getOrder_no().equals(order.getOrder_no())) {
            LogUtils.info("sss", "DIDI 乘客可以发约跳给司机了");
            startYtDriver(event.order);
        }
    }

    @Subscribe
    public void OnCloseActivityEvent(CloseActivityEvent event) {
        // Clicking cancel also cancels a passenger order. After unbind the view is null, so the
        // page just closes.
        if (admTvCancel != null) {
            admTvCancel.performClick();
        } else {
            finish();
        }
    }



    void startYtDriver(DiDiOrder newOrder) {
        // Stamps the current user's number on the new order before passing it on.
        newOrder.setAiai_num(AccountHandler.getInstance().getLoginUser().getAiaiNum());
        startActivity(RemoteAuthActivity.buildDiDiYueTiaoIntent(DiDiMatchActivity.this, newOrder));
        finish();
    }

    void startBill(final String targetId) {

        // Maps order type to billing type: 2 becomes 1 and 3 becomes 2. Any other type starts no
        // billing, and the page keeps waiting.
        int type = -1;
        switch (order.getOrder_type()) {
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
        }

        if (type != -1) {
            OrderBillingManager.getInstance().startBill(this, order.getOrder_no(), type, new OrderBillingManager.OnBillListener() {
                @Override
                public void onSuccess(BillingInfo info) {
                    // Any exception while updating prices or opening the call screen goes to the
                    // fail dialog instead of leaving the page.
                    try {
                        updateBillInfo(info);

                        order.setAiai_num(AccountHandler.getInstance().getLoginUser().getAiaiNum());
                        if (order.getOrder_type() == 2) { // 打开语音通话
                            // 匹配成功，重置免费次数
                            DiDiConfigManager.getInstance().setDiDiVoiceFreeNum(0);
                            startActivity(VoiceCallActivity.buildDiDiPassengerIntent(DiDiMatchActivity.this, order, targetId));
                        } else if (order.getOrder_type() == 3) { // 打开视频通话
                            DiDiConfigManager.getInstance().setDiDiVideoFreeNum(0);
                            startActivity(VideoCallActivity.buildDiDiPassengerIntent(DiDiMatchActivity.this, order, targetId));
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMatchFailDialog();
                    }
                }

                @Override
                public void onFail(String errmsg) {
                    LogUtils.info("sss", "didi match fail when start api, " + errmsg);
                    showMatchFailDialog();
                }
            });
        }
    }

    void closeDiDiOrderWhenStartFail() {
        // Uses the same type mapping as startBill; other types have no billing order to close.
        int type = -1;
        switch (order.getOrder_type()) {
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
        }

        if (type != -1) {
            OrderBillingManager.getInstance().closeOrder(this, order.getOrder_no(), 1, type);
        }
    }

    void showMatchFailDialog() {
        // order is nulled in onDestroy, so a billing failure arriving after the page has closed
        // does nothing.
        if (order == null) {
            return;
        }

        closeDiDiOrderWhenStartFail();

        ComDialog dialog = new ComDialog(this, getString(R.string.dialog_tips), getString(R.string.didi_match_fail), 0, false);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                // Confirm behaves like the cancel button: passenger orders are cancelled and the
                // page closes.
                admTvCancel.performClick();
            }
        });
        dialog.show();
    }

    /* ----------------start接口返回结果处理-------------------*/
    void updateBillInfo(BillingInfo info) {
        // Nothing is changed when the balance is not positive.
        if (info.getBalance() > 0) {
            int canCall = 0;
            switch (order.getOrder_type()) {
                case 2:
                    VoiceCallService.callPrice = info.getTo_call_price();
                    // Allowed seconds are the whole price units the balance buys, times 60, minus
                    // 30. For example, a balance of 10 at price 3 gives 3 units, so 180 - 30 =
                    // 150. The min with Integer.MAX_VALUE - callTime keeps callTime + canCall
                    // within int range.
                    canCall = (int) Math.min((long) (int) (info.getBalance() / VoiceCallService.callPrice) * 60 - 30, Integer.MAX_VALUE - VoiceCallService.callTime);
                    VoiceCallService.canCallTime = VoiceCallService.callTime + canCall;
                    break;
                case 3:
                    VideoCallService.callPrice = info.getTo_call_price();
                    canCall = (int) Math.min((long) (int) (info.getBalance() / VideoCallService.callPrice) * 60 - 30, Integer.MAX_VALUE - VideoCallService.callTime);
                    VideoCallService.canCallTime = VideoCallService.callTime + canCall;
                    break;
            }

            Log.i("Balance", "DIDI bill , start interface， leave time="+canCall+", balance="+info.getBalance());
        }
    }

    /* -------------------static method---------------------- */
    public static boolean checkDiDiOrderNoAndCloseDiDiMatchPage(String orderNo) {
        // Posts CloseActivityEvent only when orderNo is this page's order, and the return value
        // tells the caller whether it matched. The event reaches the page only while it is
        // resumed.
        boolean result = false;
        if (orderNo != null && orderNo.equals(currentOrderNo)) {
            EventBus.getDefault().post(new CloseActivityEvent());
            result = true;
        }
        return result;
    }

    /**
     * True from onCreate until onDestroy of a match page.
     */
    public static boolean isMatching() {
        return matching;
    }

    /**
     * Returns false for a null orderNo, or when no match page is open.
     */
    public static boolean isSameOrder(String orderNo) {
        return orderNo!=null && orderNo.equals(currentOrderNo);
    }
}
