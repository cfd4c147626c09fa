/*
 * Sends the user's video-call switch status to the server. postStatus puts the token and status
 * into a sorted map and has ParamsUtils turn it into signed request parameters using the stored
 * Context. It then posts them through the shared XAAHttpClient, and the caller's handler receives
 * the asynchronous reply.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IVideoCallProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class VideoCallProcessor implements IVideoCallProcessor {

    private Context context;

    private AsyncHttpClient client = XAAHttpClient.getInstance();

    public VideoCallProcessor(Context context) {
        this.context = context;
    }


    @Override
    public void postStatus(JsonHttpResponseHandler responseHandler, String token, int status) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", token);
        params.put("status", status + "");
        RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
        // If signing returns null, no request is sent, so the handler gets no callback at all.
        if (requestParams != null) {
            client.post(Define.userVideoSwitchUrl, requestParams, responseHandler);
        }
    }
}
