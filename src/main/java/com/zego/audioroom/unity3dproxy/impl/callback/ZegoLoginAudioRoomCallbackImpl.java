/*
 * Passes the audio-room login result, which is only an error code, to Unity;
 * AbstractCallback.sendMessage adds the login call's request id and the methodId for
 * "onLoginCompletion".
 */
package com.zego.audioroom.unity3dproxy.impl.callback;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoLoginAudioRoomCallback;

import org.json.JSONObject;

/**
 * 登陆语音房间回调实现
 */

public final class ZegoLoginAudioRoomCallbackImpl extends AbstractCallback implements
		ZegoLoginAudioRoomCallback {

	public ZegoLoginAudioRoomCallbackImpl(String gameObject, String callbackMethodName, int requestId) {
		super(gameObject, callbackMethodName, requestId);
	}

	@Override
	public void onLoginCompletion(int errorCode) {
		JSONObject loginResult = new JSONObject();

		try {
			loginResult.put("errorCode", errorCode);
		} catch (Exception e) {
			Log.w(TAG, "onLoginCompletion Error: ", e);
		}

		sendMessage(loginResult, "onLoginCompletion");
	}

}
