/*
 * Tracks the server side of one call order. startCall stamps the start time and sends a start
 * packet, and a 500 ms timer keeps the record's end time current; endCall sends the end packet and
 * stops the timer. The packet callbacks set status 1 on success or 0 on failure in the shared
 * CallStatuLocalInfo, and isCallSuccessful needs both to be 1. A finish message, from the end
 * callback or from finishUnlessEnded, releases both packet presenters and ends the instance's own
 * handler thread, so each instance covers a single call.
 */
package com.lanririo.guimi.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garvatix.database.local.CallStatuLocalInfo;
import com.garvatix.forever.connect.model.CallEndReadPacket;
import com.garvatix.forever.connect.presenter.BaseCallback;
import com.garvatix.forever.connect.presenter.CallEndPacketCallback;
import com.garvatix.forever.connect.presenter.EndCallPresenter;
import com.garvatix.forever.connect.presenter.StartCallPresenter;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.event.sm.CallInsufficientBalanceEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.util.HxUtils;
import com.lanririo.guimi.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CallStatusPresenter {
    /**
     * Record of this call, filled from the constructor arguments and then updated from the timer
     * and the packet callbacks on other threads.
     */
    private final CallStatuLocalInfo callInfo = new CallStatuLocalInfo();
    /**
     * finished is set on the handler thread once the finish message runs, and endRequested is set
     * in endCall. Both are volatile because finishUnlessEnded reads them from another thread.
     */
    private volatile boolean finished = false;
    private volatile boolean endRequested = false;
    private final String peerHxName;
    private final int callType;
    private final String orderNo;
    private final String ownerAiaiNum;
    private final StartCallPresenter startPresenter;
    private final EndCallPresenter endPresenter;
    private Disposable timerDisposable;
    private InnerHandler handler;

    public CallStatusPresenter(String peerHxName, String ownerAiaiNum, String orderNo, int callType) {
        this.peerHxName = peerHxName;
        this.ownerAiaiNum = ownerAiaiNum;
        this.orderNo = orderNo;
        this.callType = callType;
        startPresenter = new StartCallPresenter(new StarPacketSendCallback());
        endPresenter = new EndCallPresenter(new EndPacketSendCallback());
        callInfo.setType(callType);
        callInfo.setOwnerAiaiNum(ownerAiaiNum);
        callInfo.setName(peerHxName);
        callInfo.setOrderNo(orderNo);
        HandlerThread callStatusThread = new HandlerThread("CallStatus");
        callStatusThread.start();
        // Each instance starts its own thread; the finish message stops its looper.
        handler = new InnerHandler(callStatusThread.getLooper());
    }

    private void sendTickMessage() {
        handler.sendEmptyMessage(0);
    }

    private void sendStatusSyncMessage() {
        handler.sendEmptyMessage(2);
    }

    private void sendFinishMessage() {
        handler.sendEmptyMessage(1);
    }

    public void startCall() {
        callInfo.setStartTime(System.currentTimeMillis());
        // Start status stays 0 until the start packet's success callback sets it to 1.
        callInfo.setStartStatus(0);
        sendTickMessage();
        startPresenter.requestStartCall(callType, orderNo);
        startTimer();
    }

    public void endCall() {
        // Set before the request so finishUnlessEnded no longer sends its own finish; the end
        // packet callbacks send it instead.
        endRequested = true;
        endPresenter.requestEndCall(callType, orderNo);
        stopTimer();
    }

    public void cancelCall() {
        // Cancel and refuse go through the shared CallRefuseOrCancelPresenter rather than this
        // instance's packet presenters.
        CallRefuseOrCancelPresenter.startTimeout().sendCancel(orderNo, callType);
    }

    public void refuseCall(){
        CallRefuseOrCancelPresenter.startTimeout().sendRefuse(orderNo,callType);
    }

    private void startTimer() {
        // The first tick comes after 500 ms and then every 500 ms on an io thread; for example, a
        // call ended 3.2 s after start has had its end time updated 6 times.
        timerDisposable = Observable.interval(500L, 500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(tick -> {
                    callInfo.setEndTime(System.currentTimeMillis());
                    sendTickMessage();
                });
    }

    /**
     * Synchronized because the end callbacks, endCall and finishUnlessEnded may call it from
     * different threads.
     */
    private synchronized void stopTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Sends the finish message only if no finish has run and endCall was not called, then stops
     * the timer in every case.
     */
    public void finishUnlessEnded() {
        if (!finished && !endRequested) {
            sendFinishMessage();
        }
        stopTimer();
    }

    /**
     * Package-level so CallReportStatuPresenter can skip records whose start and end both
     * succeeded.
     */
    static boolean isCallSuccessful(CallStatuLocalInfo info) {
        return info.getStartStatus() == 1
                && info.getEndStatus() == 1;
    }

    private class StarPacketSendCallback implements BaseCallback {

        @Override
        public void onSuccess() {
            callInfo.setStartStatus(1);
            sendTickMessage();
            LogUtils.info("CallStatusPresenter", "开始包正常");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            callInfo.setStartStatus(0);
            sendTickMessage();
            LogUtils.info("CallStatusPresenter", "开始包异常，errorMsg: " + errorMsg);
        }
    }

    private class EndPacketSendCallback implements CallEndPacketCallback {
        @Override
        public void onSuccess() {
            // The timer is stopped first so no later tick overwrites the end time once the end
            // status is recorded.
            stopTimer();
            LogUtils.info("CallStatusPresenter", "结束包正常");
            callInfo.setEndStatus(1);
            if (isCallSuccessful(callInfo)) {
                sendStatusSyncMessage();
            }
            sendFinishMessage();
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            stopTimer();
            LogUtils.info("CallStatusPresenter", "结束包异常，errorMsg: " + errorMsg);
            callInfo.setEndStatus(0);
            // On failure the end time is stamped here, because the timer that kept it current has
            // just been stopped.
            callInfo.setEndTime(System.currentTimeMillis());
            sendTickMessage();
            sendFinishMessage();
        }

        @Override
        public void onCallEnded(CallEndReadPacket packet) {
            // Sends the gift message only when the same account is logged in, the gift name is
            // non-empty, and the packet's call order number matches this order.
            if (AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(ownerAiaiNum)
                    && !TextUtils.isEmpty(packet.getGiftName()) && orderNo.equals(packet.getCallOrderNo())) {
                HxUtils.sendGiftMessage(HXHelper.toHxName(peerHxName), packet);
            }
        }
    }


    private class InnerHandler extends Handler {
        InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // finished is set first so a later finishUnlessEnded does not send another
                    // finish message.
                    finished = true;
                    startPresenter.release();
                    endPresenter.release();
                    // Drops any messages still queued for this handler before the looper quits.
                    handler.removeCallbacksAndMessages(null);
                    switch (callType) {
                        case 1:
                            if (VideoCallService.isVoiceCall) {
                                EventBus.getDefault().post(new CallInsufficientBalanceEvent());
                            }
                            break;
                        case 2:
                            if (VideoCallService.isVideoCall) {
                                EventBus.getDefault().post(new CallInsufficientBalanceEvent());
                            }
                            break;
                    }
                    // quitSafely ends the looper and its thread; messages sent afterwards are not
                    // delivered.
                    getLooper().quitSafely();
                    break;
                default:
                    break;
            }

        }
    }
}
