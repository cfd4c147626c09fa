/*
 * Forwards the result of sending a custom command, only the error code and room id, to Unity;
 * AbstractCallback.sendMessage adds the request id and the methodId wrapper.
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.zego.zegoaudioroom.callback.ZegoCustomCommandDelegate;

import org.json.JSONObject;

/**
 * 发送自定义信令回调实现
 *
 */

public final class ZegoCustomCommandCallbackImpl extends AbstractCallback implements
		ZegoCustomCommandDelegate {

	public ZegoCustomCommandCallbackImpl(String gameObject, String callbackMethodName, int requestId) {
		super(gameObject, callbackMethodName, requestId);
	}

	@Override
	public void onSendCustomCommand(int errorCode, String roomID) {
		JSONObject result = new JSONObject();

		try {
			// If a put fails, the exception is only logged and the fields added so far are still
			// sent.
			result.put("errorCode", errorCode);
			result.put("roomID", roomID);
		} catch (Exception e) {
			Log.w(TAG, "onSendCustomCommand Error: ", e);
		}

		sendMessage(result, "onSendCustomCommand");
	}
}
