/*
 * Sends the outcome of a room message send (error code, room id and the message id) to Unity,
 * tagged by AbstractCallback.sendMessage with the request id this instance was built with.
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;

import org.json.JSONObject;

/**
 * 发送房间消息回调实现
 */

public final class ZegoRoomMessageCallbackImpl extends AbstractCallback implements
		ZegoRoomMessageDelegate {

	public ZegoRoomMessageCallbackImpl(String gameObject, String callbackMethodName, int requestId) {
		super(gameObject, callbackMethodName, requestId);
	}

	@Override
	public void onSendRoomMessage(int errorCode, String roomID, long messageId) {
		JSONObject result = new JSONObject();

		try {
			result.put("errorCode", errorCode);
			result.put("roomID", roomID);
			result.put("messageId", messageId);
		} catch (Exception e) {
			Log.w(TAG, "onSendRoomMessage Error: ", e);
		}

		sendMessage(result, "onSendRoomMessage");
	}
}
