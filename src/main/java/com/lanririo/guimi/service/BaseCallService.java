/*
 * Base for call services. It keeps the state of the active call in static fields shared with other
 * classes: peer username, direction, price, elapsed seconds and order number. It counts call time
 * with a one-second RxJava ticker and forwards order lifecycle steps to a CallStatusPresenter.
 * initCallStatusPresenter must run before the order helpers, which use the presenter directly.
 * onDestroy stops the ticker and asks the presenter to finish the order unless it has ended. It
 * also builds and sends gift text messages through the Hyphenate chat SDK.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.presenter.CallStatusPresenter;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.gson.BillingInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BaseCallService extends Service {
    protected static final int CALL_TYPE_INVALID = -1;
    protected static final int CALL_TYPE_VOICE = 1;
    protected static final int CALL_TYPE_VIDEO = 2;
    public static long canCallTime = 0L; //最多可接通时间
    public static boolean isInComingCall;// 是否来电话
    public static String username;//通话的环信username
    public static boolean isVoiceCall = false;
    public static boolean isVideoCall = false;
    public static float callPrice;      //每分钟价格
    public static long callTime = 0L;       //通话持续时间, 秒为单位
    public static String callOrderNo; //订单号
    protected boolean finishCallByInsufficientBalance = false;
    protected int callType = CALL_TYPE_INVALID;
    protected CallStatusPresenter mCallStatusPresenter;
    protected boolean isValidCall;  // 此次通话是否有效
    private Disposable mDisposable;

    /**
     * 开始统计通话时间
     */
    protected void startCoutnDown() {
        stopCountDown();
        // The ticker runs on the io scheduler and adds one to the static callTime each second
        // without resetting it. A new ticker therefore continues from whatever value callTime
        // holds. Stopping any previous ticker first keeps two from counting at once.
        mDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        callTime++;
                    }
                });
    }

    /**
     * 停止倒计时器
     */
    private void stopCountDown() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    protected void initCallStatusPresenter() {
        String aiaiNum;
        String hxId;
        // The presenter's argument order depends on call direction. For an incoming call, the
        // login user's number goes first and the peer's second; for an outgoing call the two swap.
        if (isInComingCall) {
            aiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();
            hxId = HXHelper.toAiaiNum(username);
        } else {
            aiaiNum = HXHelper.toAiaiNum(username);
            hxId = AccountHandler.getInstance().getLoginUser().getAiaiNum();
        }
        // Any type other than voice, including CALL_TYPE_INVALID (-1), is reported as 2.
        int type = callType == CALL_TYPE_VOICE ? 1 : 2;
        mCallStatusPresenter = new CallStatusPresenter(aiaiNum, hxId, callOrderNo, type);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each new service instance starts with the call marked invalid.
        isValidCall = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
        // Runs only when a presenter was built, so a service destroyed before
        // initCallStatusPresenter skips order cleanup.
        if (mCallStatusPresenter != null) {
            mCallStatusPresenter.finishUnlessEnded();
        }
    }

    /**
     * 发送礼物消息
     */
    private void sendGiftText(BillingInfo info, int type) {
        // A gift with a count of zero or less is logged and skipped without sending.
        if (info.getCount() <= 0) {
            LogUtils.info("sss", "DIDI do not send gift, because gift count is :" + info.getCount());
            return;
        }

        LogUtils.info("sss", "DIDI send gift");

        final EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        try {
            String freck = info.getFrom_nick_name();//发送者昵称
            String toNikeName = info.getTo_nick_name();//被赠送者
            String countNum = "" + info.getCount();
            String str = info.getGift_name();
            // The text body is a fallback for clients that cannot show gift messages; the
            // attributes carry the data. The template uses the from, to, obj and count attributes
            // as placeholders.
            msg.addBody(new EMTextMessageBody("[礼物]您的版本暂不支持查看礼物消息，请升级到最新版本后查看。"));
            msg.setAttribute("type", 2);
            msg.setAttribute("from", freck);
            msg.setAttribute("to", toNikeName);
            msg.setAttribute("count", countNum);
            msg.setAttribute("template", "{from}给{to}赠送了 {obj}×{count}");
            msg.setAttribute("obj", str);
            msg.setAttribute("gift_id", info.getGift_id());
            msg.setAttribute("gift_pic", info.getGift_pic());
            msg.setTo(username);
            addMessageToConversation(EMClient.getInstance().chatManager().getConversation(username), msg);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void addMessageToConversation(final EMConversation cov, final EMMessage msg) {
        if (msg != null) {
            addBasicAttribute(msg);
            // NewVoiceCallEvent is posted once right after sendMessage, and again from this
            // callback on success or on error. Subscribers therefore receive it twice per sent
            // message.
            msg.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.toAiaiNum(username)));
                }

                @Override
                public void onError(int i, String s) {
                    EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.toAiaiNum(username)));
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            Log.i("EMCallBack", "发送礼物消息");
            // 调用sdk发送消息
            EMClient.getInstance().chatManager().sendMessage(msg);
            new ArrayList<>().add(msg);
            EventBus.getDefault().post(new NewVoiceCallEvent("", HXHelper.toAiaiNum(username)));
        }
    }

    /**
     * 设置基础属性
     *
     * @param msg
     */
    private void addBasicAttribute(EMMessage msg) {
        // Tags each message with the sender's vip flag and gender. bubble_color is 1 when the vip
        // permission bits include 8192, else 0.
        msg.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
        msg.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        msg.setAttribute("bubble_color", PermissionUtil
                .hasFlag(8192, AccountHandler.getInstance()
                        .getLoginUser().getVipPermission())
                ? 1
                : 0);
    }

    void stopService() {

    }

    /**
     * These order helpers act only when callOrderNo is non-empty. mCallStatusPresenter is used
     * without a null check, so initCallStatusPresenter must have run first.
     */
    void startOrderIfnormalCall() {
        if (StringUtils.isNotEmpty(callOrderNo)) {
            mCallStatusPresenter.startCall();
        }
    }

    void closeOrderIfnormalCall() {
        //订单有效则关闭订单,否则不关闭
        if (StringUtils.isNotEmpty(callOrderNo)) {
            mCallStatusPresenter.endCall();
        }
    }

    void refuseCall() {
        if (StringUtils.isNotEmpty(callOrderNo)) {
            mCallStatusPresenter.refuseCall();
        }
    }

    void cancelCall() {
        if (StringUtils.isNotEmpty(callOrderNo)) {
            mCallStatusPresenter.cancelCall();
        }
    }
}
