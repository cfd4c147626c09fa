/*
 * Sends voice-call settings for the logged-in token to the server through the shared
 * XAAHttpClient. postNewStatus reports a new call status and postPrice sets the call price. Each
 * builds a sorted map, signs it via ParamsUtils with the stored Context, and posts to its own
 * Define URL.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IVoiceCallProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class VoiceCallProcessor implements IVoiceCallProcessor {

    private Context context;


    private AsyncHttpClient client = XAAHttpClient.getInstance();

    public VoiceCallProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void postNewStatus(JsonHttpResponseHandler responseHandler, String token, int status) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        // The int status is sent as its decimal text, so 1 becomes "1", under the key "newstatus".
        params.put("newstatus", status + "");
        RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
        // A null from signing skips the post, and the handler is then never called.
        if (requestParams != null) {
            client.post(Define.userVoiceCallUrl, requestParams, responseHandler);
        }
    }

    @Override
    public void postPrice(JsonHttpResponseHandler responseHandler, String token, String price) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        // The price string is passed on unchanged, with no parsing or range check here.
        params.put("price", price);
        RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
        if (requestParams != null) {
            client.post(Define.voiceCallSetPriceUrl, requestParams, responseHandler);
        }
    }
}
