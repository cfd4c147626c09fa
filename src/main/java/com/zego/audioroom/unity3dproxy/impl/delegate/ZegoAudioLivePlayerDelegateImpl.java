/*
 * Reports playback state changes for a remote audio stream: the state code and the stream's id,
 * user id and user name, nested as "audioStream", are sent to Unity through
 * AbstractDelegate.sendMessage.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioLivePlayerDelegate;
import com.zego.zegoaudioroom.ZegoAudioStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频直播拉流相关回调实现
 */

public final class ZegoAudioLivePlayerDelegateImpl extends AbstractDelegate implements
		ZegoAudioLivePlayerDelegate {

	public ZegoAudioLivePlayerDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	@Override
	public void onPlayStateUpdate(int stateCode, ZegoAudioStream audioStream) {
		JSONObject playStateInfo = new JSONObject();

		// audioStream must be non-null: only JSONException is caught, so a null stream throws out
		// of this method before anything reaches Unity.
		try {
			playStateInfo.put("stateCode", stateCode);
			JSONObject streamObj = new JSONObject();
			streamObj.put("streamID", audioStream.getStreamId());
			streamObj.put("userId", audioStream.getUserId());
			streamObj.put("userName", audioStream.getUserName());
			playStateInfo.put("audioStream", streamObj);
		} catch (JSONException e) {
			Log.w(TAG, "onPlayStateUpdate Error: ", e);
		}

		sendMessage(playStateInfo, "onPlayStateUpdate");
	}

}
