/*
 * Sends the push registration id, paired with the session token, to the server's relation
 * endpoint. The constructor takes the shared client from XAAHttpClient.getInstance, and
 * sendRegisterId signs the two fields with ParamsUtils.buildSignedParams before posting.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IJpushProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class JpushProcessor implements IJpushProcessor {

    private AsyncHttpClient client;
    private Context context;

    public JpushProcessor(Context context) {
        client = XAAHttpClient.getInstance();
        this.context = context;
    }

    public void sendRegisterId(JsonHttpResponseHandler handler, String token, String registerId) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        map.put("register_id", registerId);
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        // When buildSignedParams returns null, nothing is posted and the handler is never called.
        if (params != null) {
            LogUtils.info("JpushProcessor","send jpush registerid url:" + Define.jpushRelationUrl);
            client.post(Define.jpushRelationUrl, params, handler);
        }
    }
}
