/*
 * Calls the billing endpoints for an active order (start, end, balance query and close) and turns
 * a balance figure into the remaining call time of the running voice or video call. startBill,
 * endBill and getBillingBalance each replace the single shared onBillListener and send through
 * DiDiProcessor with an OrderBillHandler. That handler parses a BillingInfo when ret is 0 and
 * otherwise reports the error message. There is no per-request check, so a response is delivered
 * to whichever listener was stored last. updateCanCallTime writes directly into the static fields
 * of VoiceCallService and VideoCallService.
 */
package com.lanririo.guimi.vo.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.processor.impl.DiDiProcessor;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.BillingInfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滴滴支付Manager处理
 */

public class OrderBillingManager {
    private static final class OrderBillingManagerHolder {
        public static OrderBillingManager INSTANCE = new OrderBillingManager();
    }

    public static OrderBillingManager getInstance() {
        return OrderBillingManagerHolder.INSTANCE;
    }

    private OrderBillingManager() {
    }

    public interface OnBillListener {
        void onSuccess(BillingInfo billingInfo);

        void onFail(String message);
    }

    /**
     * Shared by all billing requests and by setOnBillListener; while it is null, results are
     * dropped.
     */
    public OnBillListener onBillListener;

    public void startBill(Context context, String orderNo, int payAnimation, OnBillListener onBillListener) {
        this.onBillListener = onBillListener;
        DiDiProcessor processor = new DiDiProcessor(context);
        // Mode 1 tags the start request; endBill uses 2 and getBillingBalance uses 3.
        processor.startOrderBill(AccountHandler.getInstance().getAccessToken(), orderNo, payAnimation, new OrderBillHandler(context, 1));
    }

    public void endBill(Context context, String orderNo, int guimiMarriageId, OnBillListener onBillListener) {
        this.onBillListener = onBillListener;
        DiDiProcessor processor = new DiDiProcessor(context);
        processor.endOrderBill(AccountHandler.getInstance().getAccessToken(), orderNo, guimiMarriageId, new OrderBillHandler(context, 2));
    }

    public void getBillingBalance(Context context, int billingIntervalTime, boolean isShouldDiKouDrawback, OnBillListener onBillListener) {
        this.onBillListener = onBillListener;
        DiDiProcessor processor = new DiDiProcessor(context);
        processor.getBillBalance(AccountHandler.getInstance().getAccessToken(), billingIntervalTime, isShouldDiKouDrawback, new OrderBillHandler(context, 3));
    }

    /**
     * Sent with a plain handler and no listener, so callers are never told the outcome.
     */
    public void closeOrder(Context context, String orderNo, int orderStatus, int closeStatus) {
        DiDiProcessor processor = new DiDiProcessor(context);
        processor.closeOrder(AccountHandler.getInstance().getAccessToken(), orderNo, orderStatus, closeStatus, new NativeJsonHttpResponseHandler(context));
    }


    class OrderBillHandler extends NativeJsonHttpResponseHandler {
        private int mode = 0;

        public OrderBillHandler(Context context, int mode) {
            super(context);
            this.mode = mode;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A non-zero ret without errormsg produces no callback, and a JSON error reports
                // an empty message.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    JSONObject object = response.optJSONObject("result");
                    BillingInfo info = new Gson().fromJson(object.toString(), BillingInfo.class);
                    if (onBillListener != null) {
                        onBillListener.onSuccess(info);
                    }
                } else {
                    if (response.has("errormsg")) {
                        doOnGetFail(response.getString("errormsg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                doOnGetFail("");
            }
        }

        @Override
        public void onFailClient(String error) {
            super.onFailClient(error);
            doOnGetFail(error);
        }
    }

    void doOnGetFail(String error) {
        if (onBillListener != null) {
            onBillListener.onFail(error);
        }
    }

    public void setOnBillListener(OnBillListener onBillListener) {
        this.onBillListener = onBillListener;
    }

    /**
     * Negative balances are logged and ignored. Voice and video are each updated when their own
     * flag is set, so both blocks run if both flags are true.
     */
    public void updateCanCallTime(float balance) {
        if (balance < 0) {
            LogUtils.info("sss", "DIDI bill updateCanCallTime fail, balance<0");
            return;
        }
        // Example: balance 10 at callPrice 2 gives (int)5.0 = 5 minutes, so 5*60 - 30 = 270
        // seconds. callTime 125 is not a multiple of 60, so it is rounded up to (125/60+1)*60 =
        // 180, giving canCallTime = 450. With callTime 120 the result is 270 + 120 = 390. A
        // balance below one minute's price makes the first term -30.
        if (VoiceCallService.isVoiceCall) {
            //  ---CanCall Time
            long canCallTime = (long) (int) (balance / VoiceCallService.callPrice) * 60 - 30;
            if (VoiceCallService.callTime % 60 == 0) {//通话秒数刚好为60的倍数，直接加上可通话秒数
                VoiceCallService.canCallTime = canCallTime + VoiceCallService.callTime;
            } else {//不是60的倍数 取整为（通话秒数/60+1）乘60 加上可通话秒数
                VoiceCallService.canCallTime = canCallTime + (VoiceCallService.callTime / 60 + 1) * 60;
            }
            LogUtils.info("sss", "DIDI bill call state VoiceCallService.canCallTime=" + ((VoiceCallService.canCallTime)) + ", balance=" + balance);
        }
        if (VideoCallService.isVideoCall) {
            // Same formula as the voice block, using the video service's price and elapsed
            // seconds.
            long canCallTime = (long) (int) (balance / VideoCallService.callPrice) * 60 - 30;
            if (VideoCallService.callTime % 60 == 0) {
                VideoCallService.canCallTime = canCallTime + VideoCallService.callTime;
            } else {
                VideoCallService.canCallTime = canCallTime + (VideoCallService.callTime / 60 + 1) * 60;
            }
            LogUtils.info("sss", "DIDI bill call state VideoCallService.canCallTime=" + ((VideoCallService.canCallTime)) + ", balance=" + balance);
        }
    }
}
