/*
 * Builds the coin recharge requests: the recharge configuration and pay ways, the paged recharge
 * record, creating a recharge order and paying an order. Each method signs a TreeMap with
 * ParamsUtils.buildSignedParams using the constructor's context and posts it through the shared
 * XAAHttpClient instance. Results reach the caller only through the handler.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IRechargeProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.RechargePanelInfo;

import java.util.TreeMap;

public class RechargeProcessor implements IRechargeProcessor {

    private String tag = getClass().getSimpleName();

    private AsyncHttpClient client;
    private Context mContext;

    public RechargeProcessor(Context appContext) {
        client = XAAHttpClient.getInstance();
        mContext = appContext;
    }

    public void getRechargeInfoAndPayWay(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
        if (params != null) {
            LogUtils.info(tag, "getRechargeInfoAndPayWay url:" + Define.coinConfUrl);
            client.post(Define.coinConfUrl, params, handler);
        }
    }

    public void getRechargeRecord(JsonHttpResponseHandler handler, String token, int limitNum,int page_num) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        map.put("page", page_num + "");
        // A limit of zero or less falls back to 20, so 0 gives "20" and 15 gives "15"; page is
        // sent unchecked.
        map.put("limit", limitNum<=0?"20":limitNum+""); //默认20
        RequestParams params = ParamsUtils.buildSignedParams(map, mContext);
        if (params != null) {
            LogUtils.info(tag, "getRechargeRecord url:" + Define.coinRechargeListUrl);
            client.post(Define.coinRechargeListUrl, params, handler);
        }
    }

    public void createRechargeOrder(JsonHttpResponseHandler handler, RechargePanelInfo rechargePanelInfo, String token, int pay_way) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token", token);
        // Each RechargePanelInfo field is turned into text by concatenation, so the server gets
        // the amount and the three coin counts exactly as they are stored in the panel.
        treeMap.put("rmb", rechargePanelInfo.money + "");
        treeMap.put("total_coin", rechargePanelInfo.totalAiaiCoins + "");
        treeMap.put("normal_coin", rechargePanelInfo.normalAiaiCoins + "");
        treeMap.put("ext_coin", rechargePanelInfo.extAiaiCoins + "");
        // If eventTag is a null reference, it is sent as the text "null".
        treeMap.put("tag",rechargePanelInfo.eventTag+"");
        treeMap.put("pay_way", pay_way + "");
        RequestParams params = ParamsUtils.buildSignedParams(treeMap, mContext);
        if (params != null) {
            client.post(Define.coinRechargeUrl, params, handler);
        }
    }

    public void payRechargeOrder(JsonHttpResponseHandler handler, String orderNo, String pay_code, int pay_channel, String token) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("token",token);
        treeMap.put("order_no", orderNo);
        treeMap.put("pay_code", pay_code);
        // pay_channel is sent under the key total_period, and the order is paid through
        // Define.mallOrderPayOrderUrl.
        treeMap.put("total_period",pay_channel+"");
        RequestParams params = ParamsUtils.buildSignedParams(treeMap,mContext);
        if (params != null) {
            client.post(Define.mallOrderPayOrderUrl, params, handler);
        }
    }
}
