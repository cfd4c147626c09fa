/*
 * Reports a create-conversation result (error code, room and new conversation id) to Unity through
 * AbstractCallback.sendMessage, which tags it with the request id given at construction.
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.zego.zegoaudioroom.callback.ZegoCreateConversationDelegate;

import org.json.JSONObject;

/**
 * 创建对话回调实现
 *
 */

public final class ZegoCreateConversationCallbackImpl extends AbstractCallback implements
		ZegoCreateConversationDelegate {

	public ZegoCreateConversationCallbackImpl(String gameObject, String callbackMethodName, int requestId) {
		super(gameObject, callbackMethodName, requestId);
	}

	@Override
	public void onCreateConversation(int errorCode, String roomID, String conversationId) {
		JSONObject result = new JSONObject();

		try {
			result.put("errorCode", errorCode);
			result.put("roomID", roomID);
			result.put("conversationId", conversationId);
		} catch (Exception e) {
			Log.w(TAG, "onCreateConversation Error: ", e);
		}

		// The string passed here is the key looked up in MethodIds to fill the methodId field.
		sendMessage(result, "onCreateConversation");
	}
}
