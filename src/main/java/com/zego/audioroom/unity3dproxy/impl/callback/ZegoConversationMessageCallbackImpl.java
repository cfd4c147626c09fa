/*
 * Turns the SDK's send-conversation-message result (error code, room, conversation and message id)
 * into a payload and forwards it through AbstractCallback.sendMessage, which adds this instance's
 * request id so Unity can match the answer to its call.
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.zego.zegoaudioroom.callback.ZegoConversationMessageDelegate;

import org.json.JSONObject;

/**
 * 发送对话消息回调实现
 */

public final class ZegoConversationMessageCallbackImpl extends AbstractCallback implements
		ZegoConversationMessageDelegate {

	public ZegoConversationMessageCallbackImpl(String gameObject, String callbackMethodName, int requestId) {
		super(gameObject, callbackMethodName, requestId);
	}

	@Override
	public void onSendConversationMessage(int errorCode, String roomID, String conversationId, long messageId) {
		JSONObject result = new JSONObject();

		try {
			result.put("errorCode", errorCode);
			result.put("roomID", roomID);
			result.put("conversationId", conversationId);
			result.put("messageId", messageId);
		} catch (Exception e) {
			Log.w(TAG, "onSendConversationMessage Error: ", e);
		}

		// This literal is the key looked up in MethodIds to fill the methodId field.
		sendMessage(result, "onSendConversationMessage");
	}
}
