/*
 * Sends chat room requests: a paged room list, a refresh of the user's active state in a room, and
 * leaving a room. Each method signs the token and its own fields through
 * ParamsUtils.buildSignedParams, logs the target URL with LogUtils.info and then posts straight
 * away to a Define URL. Results are delivered asynchronously to the handler.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IChatRoomProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class ChatRoomProcessor implements IChatRoomProcessor {
    private String logTag = getClass().getSimpleName();
    private AsyncHttpClient httpClient;
    private Context context;

    public ChatRoomProcessor(Context context) {
        this.context = context;
        httpClient = XAAHttpClient.getInstance();
    }


    public void getChatRoomList(JsonHttpResponseHandler handler, String accessToken, int page, int pageCount) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", accessToken);
        // page and pageCount are sent as decimal strings under page and limit, e.g. page 2 with
        // pageCount 20 sends "2" and "20".
        params.put("page", page + "");
        params.put("limit", pageCount + "");
        RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
        LogUtils.info(logTag, "getChatRoomList start url:" + Define.chatroomListUrl);
        httpClient.post(Define.chatroomListUrl, requestParams, handler);
    }

    /**
     * Sends the same fields as exitChatRoom; only the URL differs.
     */
    public void refreshUserActivateState(JsonHttpResponseHandler handler, String accessToken, String roomUrl) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", accessToken);
        // The roomUrl argument is sent under the key chatroom_id; exitChatRoom sends the same two
        // fields to the logout URL.
        params.put("chatroom_id", roomUrl);
        RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
        LogUtils.info(logTag, "refreshUserActivateState start url:" + Define.chatroomUserActivateUrl);
        httpClient.post(Define.chatroomUserActivateUrl, requestParams, handler);
    }

    public void exitChatRoom(JsonHttpResponseHandler handler, String accessToken, String roomUrl) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", accessToken);
        params.put("chatroom_id", roomUrl);
        RequestParams requestParams = ParamsUtils.buildSignedParams(params, context);
        LogUtils.info(logTag, "exitChatRoom start url:" + Define.chatroomUserLogoutUrl);
        httpClient.post(Define.chatroomUserLogoutUrl, requestParams, handler);
    }
}
