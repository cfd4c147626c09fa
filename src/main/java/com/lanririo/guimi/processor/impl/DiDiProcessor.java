/*
 * Sends DiDi order and billing requests using the context and client inherited from BaseProcessor.
 * Most methods sign a flat TreeMap with ParamsUtils.buildSignedParams and post only when the
 * result is not null. createOrder also gathers optional extra fields into an order_ext_info object
 * and signs through ParamsUtils.buildParamsWithObject. acceptOrder, rejectOrder and ignoreOrder
 * all delegate to grabOrder and differ only in the accept_status code. Parameters put the token
 * first and the handler last, unlike the other processors, where the handler comes first.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IDiDiProcessor;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class DiDiProcessor extends BaseProcessor implements IDiDiProcessor {
    /**
     * A fixed string rather than the class name, so a subclass would log under the same tag.
     */
    private String logTag = "DiDiProcessor";

    public DiDiProcessor(Context context) {
        super(context);
    }

    public void getFollowTogetherFreeNumbers(String token, JsonHttpResponseHandler handler) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            Log.d(logTag, "getDiDiFollowTogetherFreeNumbers url:" + Define.didiFollowFreeUrl);
            httpClient.post(Define.didiFollowFreeUrl, params, handler);
        }
    }

    public void createOrder(String token, int orderType, int extraId, String msg, int didiVersion, JsonHttpResponseHandler handler) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        treeMap.put("order_type", orderType + "");
        treeMap.put("didi_version", didiVersion + "");

        // obj and objTreeMap receive the same optional entries, one as a JSONObject and one as a
        // sorted map; both are passed to buildParamsWithObject.
        TreeMap<String, String> objTreeMap = new TreeMap<String, String>();

        JSONObject obj = new JSONObject();
        try {
            // extra_id is added only for a positive id, e.g. extraId 0 leaves it out of both maps.
            if (extraId > 0) {
                obj.put("extra_id", extraId + "");
                objTreeMap.put("extra_id", extraId + "");
            }
            // msg is added only when StringUtils.isNotEmpty accepts it.
            if (StringUtils.isNotEmpty(msg)) {
                obj.put("msg", msg);
                objTreeMap.put("msg", msg);
            }
        } catch (Exception e) {
            // If filling the object throws, the method returns after logging, so no request is
            // sent and the handler receives no callback.
            Log.d(logTag, "createDiDiOrder params error");
            return;
        }
        if (obj.keys().hasNext()) {
            treeMap.put("order_ext_info", "");
        } else {
            treeMap.put("order_ext_info", "");
        }
        // order_ext_info is named both as a key in treeMap and as the field name passed to
        // buildParamsWithObject, along with the two maps of optional entries.
        RequestParams params = ParamsUtils.buildParamsWithObject(treeMap, "order_ext_info", objTreeMap, obj, context);
        if (params != null) {
            Log.d(logTag, "createDiDiOrder url:" + Define.didiOrderCreateUrl);
            httpClient.post(Define.didiOrderCreateUrl, params, handler);
        }
    }

    public void acceptOrder(String token, String orderNo, JsonHttpResponseHandler handler) {
        // Accept sends accept_status 10, reject sends 2 and ignore sends 1.
        this.grabOrder(token, orderNo, 10, handler);
    }

    public void rejectOrder(String token, String orderNo, JsonHttpResponseHandler handler) {
        this.grabOrder(token, orderNo, 2, handler);
    }

    public void ignoreOrder(String token, String orderNo, JsonHttpResponseHandler handler) {
        this.grabOrder(token, orderNo, 1, handler);
    }

    /**
     * Signs token, order_no and the status code and posts to didiOrderGrapUrl; all three public
     * order actions end here.
     */
    private void grabOrder(String token, String orderNo, int acceptStatus, JsonHttpResponseHandler handler) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        treeMap.put("order_no", orderNo);
        treeMap.put("accept_status", acceptStatus + "");
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);

        if (params != null) {
            Log.d(logTag, "grapDiDiOrder url:" + Define.didiOrderGrapUrl);
            httpClient.post(Define.didiOrderGrapUrl, params, handler);
        }
    }

    public void startOrderBill(String token, String orderNo, int type, JsonHttpResponseHandler handler) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        // The order number is sent under didi_order_id here, not under order_no as in grabOrder;
        // endOrderBill sends the same fields to didiCallEndUrl.
        treeMap.put("didi_order_id", orderNo);
        treeMap.put("type", "" + type);
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            Log.d(logTag, "startOrderBill request uri:" + Define.didiCallStartUrl);
            httpClient.post(Define.didiCallStartUrl, params, handler);
        }
    }


    public void endOrderBill(String token, String orderNo, int type, JsonHttpResponseHandler handler) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        treeMap.put("didi_order_id", orderNo);
        treeMap.put("type", "" + type);
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            Log.d(logTag, "endOrderBill request uri:" + Define.didiCallEndUrl);
            httpClient.post(Define.didiCallEndUrl, params, handler);
        }
    }


    /**
     * 加载余额接口
     */
    public void getBillBalance(String token, int orderNo, boolean isOrder, JsonHttpResponseHandler handler) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        // isOrder picks both the key and the URL: true sends orderNo as type to
        // didiCallBalanceUrl, false sends it as call_type to socialCallBalanceUrl, e.g. isOrder
        // false with orderNo 3 sends call_type "3".
        if (isOrder) {
            treeMap.put("type", "" + orderNo);
        } else {
            treeMap.put("call_type", "" + orderNo);
        }
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, context);
        if (params != null) {
            if (isOrder) {
                Log.d(logTag, "getBillBalance request uri:" + Define.didiCallBalanceUrl);
                httpClient.post(Define.didiCallBalanceUrl, params, handler);
            } else {
                httpClient.post(Define.socialCallBalanceUrl, params, handler);
                Log.d(logTag, "getBillBalance request uri:" + Define.socialCallBalanceUrl);
            }
        }
    }

    public void closeOrder(String token, String orderNo, int isOrder, int reject, JsonHttpResponseHandler handler) {
        TreeMap<String, String> header = new TreeMap<String, String>();
        header.put("token", token);
        header.put("order_no", orderNo);
        // Both ints are sent as decimal strings, isOrder under order_type and reject under
        // call_type, e.g. 1 and 0 give "1" and "0".
        header.put("order_type", isOrder + "");
        header.put("call_type", reject + "");
        RequestParams requestParams = ParamsUtils.buildSignedParams(header, context);
        if (requestParams != null) {
            Log.d(logTag, "closeOrder request uri:" + Define.callCloseUrl);
            httpClient.post(Define.callCloseUrl, requestParams, handler);
        }
    }
}
