/*
 * Tells Unity that the audio engine stopped, with the fixed payload {"message": "stop"}, through
 * AbstractDelegate.sendMessage.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioAVEngineDelegate;

import org.json.JSONObject;

/**
 * 音频引擎停止运作通知实现
 */

public final class ZegoAudioAVEngineDelegateImpl extends AbstractDelegate implements
		ZegoAudioAVEngineDelegate {

	public ZegoAudioAVEngineDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	@Override
	public void onAVEngineStop() {
		JSONObject stopResult = new JSONObject();

		try {
			stopResult.put("message", "stop");
		} catch (Exception e) {
			Log.w(TAG, "onAVEngineStop Error: ", e);
		}

		// No request id is attached, because this is an event rather than a reply to a call.
		sendMessage(stopResult, "onAVEngineStop");
	}

}
