/*
 * Uploads stored call records that did not finish successfully. requestReport posts a message to a
 * dedicated background thread, where reportPendingCalls loads records from the local database and
 * sends each unsuccessful one to the server. A successful upload deletes that record by order
 * number. A counter of uploads in flight keeps a new pass from starting until every earlier
 * request has answered, and passes are also skipped offline or while a voice or video call is
 * active.
 */
package com.lanririo.guimi.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.garvatix.database.DatabaseManager;
import com.garvatix.database.local.CallStatuLocalInfo;
import com.common.net.LifecycleManagerFactory;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.BaseNetModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CallReportStatuPresenter extends BaseNetPresenter implements Handler.Callback {

    private Handler handler;
    /**
     * Number of report requests awaiting a response; raised before each request and lowered in
     * both callback paths.
     */
    private AtomicInteger pendingReports = new AtomicInteger(0);

    private CallReportStatuPresenter() {
        HandlerThread callStatuReportThread = new HandlerThread("call_statu_report");
        callStatuReportThread.start();
        handler = new Handler(callStatuReportThread.getLooper(), this);
    }

    private static class Holder {
        static CallReportStatuPresenter instance = new CallReportStatuPresenter();
    }

    public static CallReportStatuPresenter getInstance() {
        return Holder.instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        reportPendingCalls();
        // Returning false lets the Handler also run its own handleMessage, which adds nothing for
        // this plain Handler.
        return false;
    }

    public void requestReport() {
        handler.sendEmptyMessage(0);
    }

    private List<CallStatuLocalInfo> loadPendingCalls() {
        // The database connection is closed right after the query, as it is after each delete.
        List<CallStatuLocalInfo> array = DatabaseManager.queryList(CallStatuLocalInfo.class, 5L);
        DatabaseManager.closeRealm();
        return array;
    }

    /**
     * Synchronized so deletes from concurrent callbacks run one at a time.
     */
    private synchronized void deleteReportedCall(String orderNo) {
        DatabaseManager.delete(CallStatuLocalInfo.class, "oderId", orderNo);
        DatabaseManager.closeRealm();
    }

    private void reportPendingCalls() {
        if (canReport()) {
            List<CallStatuLocalInfo> array = loadPendingCalls();
            for (CallStatuLocalInfo temp : array) {
                if (!CallStatusPresenter.isCallSuccessful(temp)) {
                    // Counted before the request is issued, so its callback cannot run first;
                    // canReport blocks new passes until this count returns to 0.
                    pendingReports.incrementAndGet();
                    SmApi.getInstance().reportCallStatu(temp,
                            new ReportCallBack(lifecycleManager, temp.getOrderNo()));
                }
            }
        }
    }

    private boolean canReport() {
        return pendingReports.get() == 0 &&
                Tools.isNetworkActive(GuimiApplication.getInstance()) &&
                !VoiceCallService.isVoiceCall &&
                !VideoCallService.isVideoCall;
    }

    private void onReportFinished() {
        // A value below zero is reset to 0, since a negative count would keep canReport false and
        // block every later pass.
        if (pendingReports.decrementAndGet() < 0) {
            pendingReports.getAndSet(0);
        }
    }

    private class ReportCallBack extends CommonNetworkCallback<BaseNetModel> {
        private String orderNo;

        /**
         * Keeps the order number so a successful response deletes the matching record.
         */
        ReportCallBack(LifecycleManagerFactory lifecycleManagerFactory, String orderNo) {
            super(lifecycleManagerFactory);
            this.orderNo = orderNo;
        }

        @Override
        protected void onRealNetRequestSuccuss(BaseNetModel result) {
            onReportFinished();
            deleteReportedCall(orderNo);
        }

        @Override
        protected void onRealNetRequestFail(String errorMsg) {
            onReportFinished();
        }
    }
}
