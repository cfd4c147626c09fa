/*
 * Reports audio device events to Unity: the device name and the SDK's error value, sent under the
 * key "errorCode", are wrapped and posted by AbstractDelegate.sendMessage.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioDeviceEventDelegate;

import org.json.JSONObject;

/**
 * 音频设备状态回调实现
 */

public final class ZegoAudioDeviceEventDelegateImpl extends AbstractDelegate implements
		ZegoAudioDeviceEventDelegate {

	public ZegoAudioDeviceEventDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	@Override
	public void onAudioDevice(String deviceName, int error) {
		JSONObject audioDeviceInfo = new JSONObject();

		try {
			// A null deviceName given to JSONObject.put removes the key instead of storing null,
			// so Unity may get only errorCode.
			audioDeviceInfo.put("deviceName", deviceName);
			audioDeviceInfo.put("errorCode", error);
		} catch (Exception e) {
			Log.w(TAG, "onAudioDevice Error: ", e);
		}

		sendMessage(audioDeviceInfo, "onAudioDevice");
	}

}
