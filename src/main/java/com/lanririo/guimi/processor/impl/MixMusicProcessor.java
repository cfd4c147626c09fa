/*
 * Fetches the mix music file list. getMixMusicList signs the session token with
 * ParamsUtils.buildSignedParams and posts it to Define.staticFileListUrl on the shared client, and
 * the reply goes to the caller's handler.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IMixMusicProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class MixMusicProcessor implements IMixMusicProcessor {

    private AsyncHttpClient client;
    private Context context;

    public MixMusicProcessor(Context context) {
        client = XAAHttpClient.getInstance();
        this.context = context;
    }

    public void getMixMusicList(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("token", token);
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        // A null signed result skips the request, so the handler is never called.
        if (params != null) {
            LogUtils.info("MixMusicProcessor","getMixMusicList url:" + Define.staticFileListUrl);
            client.post(Define.staticFileListUrl, params, handler);
        }
    }
}
