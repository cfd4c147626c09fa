/*
 * Fetches two upload credentials for short videos, a video token and an upload token, each from
 * its own URL. The context and httpClient fields used here are inherited from BaseProcessor. Each
 * method signs the session token with ParamsUtils.buildSignedParams and posts it to its Define
 * URL.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IShortVideoProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class ShortVideoProcessor extends BaseProcessor implements IShortVideoProcessor{

    public ShortVideoProcessor(Context context) {
        super(context);
    }

    public void getVideoToken(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        // Both methods send the same one-field map and differ only in the URL.
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        if (params != null) {
            LogUtils.info("sss", "request uri : " + Define.videoTokenUrl);
            httpClient.post(Define.videoTokenUrl, params, handler);
        }

    }

    public void getOssUploadToken(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        if (params != null) {
            LogUtils.info("sss", "request uri : " + Define.ossUploadTokenUrl);
            httpClient.post(Define.ossUploadTokenUrl, params, handler);
        }
    }

}
