/*
 * Sends create, cancel, ignore and receive requests for orders through DiDiProcessor and reports
 * the results to one OnDiDiOrderListener. Every public method funnels into createDiDiOrder or
 * operateDiDiOrder. Before sending, these store the caller's listener and a fresh request
 * timestamp in the shared singleton. Each DidiOrderHandler keeps the timestamp it was built with
 * and ignores its response unless that timestamp is still the current one, so only the latest
 * request reaches the listener. Successful responses are parsed into a DiDiOrder with Gson.
 */
package com.lanririo.guimi.vo.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.DiDiProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.DiDiOrder;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滴滴请求Processor处理器<br>
 * 调用{@link #createFreeFollowOrder}/{@link #createChargeFollowOrder}/{@link #createVoiceOrder}/{@link #createVideoOrder}/{@link #createYueTiaoOrder}<br>
 * 创建滴滴订单<br>
 */

public class DiDiOrderManager {
    /**
     * Callbacks for a single order request; only one listener is held at a time, and each new
     * request replaces it.
     */
    public interface OnDiDiOrderListener {

        void onSuccess(DiDiOrder order);

        /**
         * Called when a failed response carries errorcode 440000023.
         */
        void onServerDiDiConfigChanged();

        void onFail(String message);
    }

    private static class DiDiOrderManagerHolder {
        public static DiDiOrderManager INSTANCE = new DiDiOrderManager();
    }

    public static DiDiOrderManager getInstance() {
        return DiDiOrderManagerHolder.INSTANCE;
    }

    private DiDiOrderManager() {
    }

    private static final String TAG = "DiDiOrderManager";
    /**
     * Order types sent on create and compared with DiDiOrder.getOrder_type() in responses.
     */
    public static final int ORDER_TYPE_FOLLOW = 1;
    public static final int ORDER_TYPE_VOICE = 2;
    public static final int ORDER_TYPE_VIDEO = 3;
    public static final int ORDER_TYPE_YUETIAO = 4;


    /**
     * Operation kinds carried by each DidiOrderHandler; they select create-only side effects and
     * the error message used on a JSON parse failure.
     */
    private static final int ORDER_CREATE = 1;
    private static final int ORDER_CANCEL = 2;
    private static final int ORDER_IGNORE = 3;
    private static final int ORDER_RECEIVE = 4;

    /**
     * Listener and timestamp of the latest request; every create or operate call overwrites them,
     * and handlers read them when their response arrives.
     */
    OnDiDiOrderListener orderListener;
    private long currentRequestTimestamp = 0;

    /**
     * What key holds depends on the caller: empty for follow orders, the target's number for voice
     * and video orders, the province for YUETIAO orders. The didi_version from the cached config
     * is sent with the request.
     */
    private void createDiDiOrder(Context context, int orderType, int amount, String key, OnDiDiOrderListener orderListener) {
        this.orderListener = orderListener;
        currentRequestTimestamp = System.currentTimeMillis();
        int didi_version = DiDiConfigManager.getInstance().getDiDiConfig().getDidi_version();
        new DiDiProcessor(context).createOrder(AccountHandler.getInstance().getAccessToken(),
                orderType, amount, key, didi_version, new DidiOrderHandler(context, orderType, ORDER_CREATE, currentRequestTimestamp));
    }

    /**
     * Handlers here are built with type 0 because these operations only send the order number. An
     * operate type outside the switch still stores the listener and timestamp but sends nothing.
     */
    private void operateDiDiOrder(Context context, String orderNo, int orderOperateType, OnDiDiOrderListener orderListener) {
        this.orderListener = orderListener;
        currentRequestTimestamp = System.currentTimeMillis();
        DiDiProcessor processor = new DiDiProcessor(context);
        switch (orderOperateType) {
            case ORDER_CANCEL:
                processor.acceptOrder(AccountHandler.getInstance().getAccessToken(), orderNo, new DidiOrderHandler(context, 0, ORDER_CANCEL, currentRequestTimestamp));
                break;
            case ORDER_IGNORE:
                processor.rejectOrder(AccountHandler.getInstance().getAccessToken(), orderNo, new DidiOrderHandler(context, 0, ORDER_IGNORE, currentRequestTimestamp));
                break;
            case ORDER_RECEIVE:
                processor.ignoreOrder(AccountHandler.getInstance().getAccessToken(), orderNo, new DidiOrderHandler(context, 0, ORDER_RECEIVE, currentRequestTimestamp));
                break;
        }
    }

    /**
     * Response handler for one request; its fields are fixed at construction, so a late response
     * can be recognised and matched to its operation.
     */
    class DidiOrderHandler extends NativeJsonHttpResponseHandler {
        private Context context;

        private int operateType = 0; //创建还是接单，取消等

        private int type = 0;//跟滴滴 创建的时候的type
        private long timeStamp = 0;

        public DidiOrderHandler(Context context, int type, int operateType, long timeStamp) {
            super(context);
            this.context = context;
            this.type = type;
            this.operateType = operateType;
            this.timeStamp = timeStamp;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Stale check: if a request at t=1000 is followed by one at t=1500, the first response
            // finds 1000 != 1500 and is dropped without any callback.
            if (timeStamp != currentRequestTimestamp) {
                return;
            }
            try {
                // ret 0 means success, and the result object is converted to a DiDiOrder.
                if (response.has("ret") && response.getInt("ret") == 0) {

                    JSONObject obj = response.optJSONObject("result");
                    DiDiOrder order = new Gson().fromJson(obj.toString(), DiDiOrder.class);

                    switch (operateType) {
                        case ORDER_CREATE:
                            // Any successful create of a follow order, charged or free, reduces
                            // today's free follow count by 1.
                            switch (order.getOrder_type()) {
                                case ORDER_TYPE_FOLLOW:
                                    DiDiConfigManager.getInstance().reduceFollowFreeNumbersToday(1);
                                    break;
                            }
                            break;
                    }
                    if (orderListener != null) {
                        orderListener.onSuccess(order);
                        LogUtils.info("sss", "DIDI create success, orderNo=" + order.getOrder_no() + ", operateType=" + operateType);
                    }
                } else {
                    // On failure, that specific errorcode triggers the config-changed callback;
                    // otherwise errormsg is passed to onFail. When errormsg is absent, no callback
                    // fires at all.
                    if (440000023 == response.optInt("errorcode")) {
                        if (orderListener != null) {
                            orderListener.onServerDiDiConfigChanged();
                        }
                    } else {
                        if (response.has("errormsg")) {
                            doOnGetFail(response.getString("errormsg"));
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON yields a message chosen by operation; ignore requests match no
                // case and report an empty message.
                e.printStackTrace();
                String errorMsg = "";
                switch (operateType) {
                    case ORDER_CREATE:
                        errorMsg = GuimiApplication.getInstance().getResources().getString(R.string.create_order_fail);
                        break;
                    case ORDER_CANCEL:
                        errorMsg = GuimiApplication.getInstance().getResources().getString(R.string.cancel_fail);
                        break;
                    case ORDER_RECEIVE:
                        errorMsg = "服务异常，接受订单失败!";
                        break;
                }
                doOnGetFail(errorMsg);
            }
        }

        @Override
        public void onFailClient(String error) {
            super.onFailClient(error);
            // Client-side failures pass through the same timestamp check as successes.
            if (timeStamp != currentRequestTimestamp) {
                return;
            }
            doOnGetFail(error);
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }
    }

    /**
     * Goes to the listener of the latest request, which is the only one whose responses pass the
     * timestamp check.
     */
    void doOnGetFail(String error) {
        if (orderListener != null) {
            orderListener.onFail(error);
        }
    }

    /**
     * A free follow order is sent as a charged follow order with amount 0.
     */
    public void createFreeFollowOrder(Context context, OnDiDiOrderListener onDiDiOrderListener) {
        createChargeFollowOrder(context, 0, onDiDiOrderListener);
    }

    public void createChargeFollowOrder(Context context, int followChargeAmount, OnDiDiOrderListener onDiDiOrderListener) {
        createDiDiOrder(context, ORDER_TYPE_FOLLOW, followChargeAmount, "", onDiDiOrderListener);
    }

    public void createVoiceOrder(Context context, int defaultVoicePrice, String toAiaiNum, OnDiDiOrderListener onDiDiOrderListener) {
        createDiDiOrder(context, ORDER_TYPE_VOICE, defaultVoicePrice, toAiaiNum, onDiDiOrderListener);
    }

    public void createVideoOrder(Context context, int defaultVideoPrice, String toAiaiNum, OnDiDiOrderListener onDiDiOrderListener) {
        createDiDiOrder(context, ORDER_TYPE_VIDEO, defaultVideoPrice, toAiaiNum, onDiDiOrderListener);
    }

    public void createYueTiaoOrder(Context context, int defaultYueTiaoPrice, String province, OnDiDiOrderListener onDiDiOrderListener) {
        createDiDiOrder(context, ORDER_TYPE_YUETIAO, defaultYueTiaoPrice, province, onDiDiOrderListener);
    }

    public void cancelDiDiOrder(Context context, String orderNum, OnDiDiOrderListener onDiDiOrderListener) {
        operateDiDiOrder(context, orderNum, ORDER_CANCEL, onDiDiOrderListener);
    }

    public void ignoreDiDiOrder(Context context, String orderNum, OnDiDiOrderListener onDiDiOrderListener) {
        operateDiDiOrder(context, orderNum, ORDER_IGNORE, onDiDiOrderListener);
    }

    public void receiveDiDiOrder(Context context, String orderNum, OnDiDiOrderListener onDiDiOrderListener) {
        operateDiDiOrder(context, orderNum, ORDER_RECEIVE, onDiDiOrderListener);
    }
}
