/*
 * Manages emoji face packs: listing available packs by page, listing the user's own packs,
 * fetching or deleting one pack, and saving a new order. Each method signs its fields and posts
 * only when the result is not null. Every post here passes context as its first argument, which
 * ties the request to the context that cancelAllRequests cancels by. sortFacePacks is the one
 * method that signs through buildParamsWithMap, so that it can include the ordering map.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IEmojiManageProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class EmojiManageProcessor implements IEmojiManageProcessor {
    private AsyncHttpClient httpClient;
    private Context context;

    public EmojiManageProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getInstance();
    }


    /**
     * mayInterruptIfRunning is forwarded to the client and decides whether requests already
     * running are interrupted as well as pending ones.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        httpClient.cancelRequests(context, mayInterruptIfRunning);
    }


    public void getFacePack(JsonHttpResponseHandler handler, String accessToken, String facepackId) {
        TreeMap<String, String> header = new TreeMap<String, String>();
        header.put("token", accessToken);
        header.put("face_pack_id", facepackId);
        RequestParams params = ParamsUtils.buildSignedParams(header, context);
        if (params != null) {
            httpClient.post(context, Define.userDownFacePackListUrl, params, handler);
        }
    }

    /**
     * pageCount is sent under limit and page under page; both are already strings and are sent
     * unchanged.
     */
    public void getFacePackList(JsonHttpResponseHandler handler, String accessToken, String pageCount, String page) {
        TreeMap<String, String> header = new TreeMap<String, String>();
        header.put("token", accessToken);
        header.put("limit", pageCount);
        header.put("page", page);
        RequestParams params = ParamsUtils.buildSignedParams(header, context);
        if (params != null) {
            httpClient.post(context, Define.facePackDownListUrl, params, handler);
        }
    }

    public void getEmojiPackages(JsonHttpResponseHandler handler, String accessToken) {
        TreeMap<String, String> header = new TreeMap<String, String>();
        header.put("token", accessToken);
        RequestParams params = ParamsUtils.buildSignedParams(header, context);
        if (params != null) {
            httpClient.post(context, Define.myFacePackDownListUrl, params, handler);
        }
    }

    /**
     * Takes facepackId before accessToken, the reverse of getFacePack, though the signed keys are
     * the same.
     */
    public void deleteFacePack(JsonHttpResponseHandler handler, String facepackId, String accessToken) {
        TreeMap<String, String> header = new TreeMap<String, String>();
        header.put("token", accessToken);
        header.put("face_pack_id", facepackId);

        RequestParams params = ParamsUtils.buildSignedParams(header, context);
        if (params != null) {
            httpClient.post(context, Define.userDelFacePackListUrl, params, handler);
        }
    }

    public void sortFacePacks(JsonHttpResponseHandler handler, String accessToken, TreeMap<String, Integer> arr, JSONObject obj) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("token", accessToken);
        // ids_sort is stored with its own name as its value, and the same name is passed to
        // buildParamsWithMap along with arr and obj.
        params.put("ids_sort", "ids_sort");
        RequestParams requestParams = ParamsUtils.buildParamsWithMap(params, context, "ids_sort", arr, obj);
        if (requestParams != null) {
            httpClient.post(context, Define.userFacePackSortUrl, requestParams, handler);
        }
    }
}
