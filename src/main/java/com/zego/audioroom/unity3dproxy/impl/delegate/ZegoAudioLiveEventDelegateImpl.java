/*
 * Forwards audio stream events to Unity. The event becomes its numeric intValue(), and the
 * optional string map of details becomes a nested "info" object; AbstractDelegate.sendMessage then
 * wraps and posts the payload.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioLiveEvent;
import com.zego.zegoaudioroom.ZegoAudioLiveEventDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音频流事件通知回调实现
 */

public final class ZegoAudioLiveEventDelegateImpl extends AbstractDelegate implements
		ZegoAudioLiveEventDelegate {

	public ZegoAudioLiveEventDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	@Override
	public void onAudioLiveEvent(ZegoAudioLiveEvent liveEvent, HashMap<String, String> info) {
		JSONObject liveEventInfo = new JSONObject();

		try {
			liveEventInfo.put("liveEvent", liveEvent.intValue());

			// When info is null the "info" key is left out entirely, so Unity has to treat it as
			// optional; an empty map gives an empty object.
			if (info != null) {
				JSONObject extInfo = new JSONObject();

				for (Map.Entry<String, String> entry : info.entrySet()) {
					extInfo.put(entry.getKey(), entry.getValue());
				}

				liveEventInfo.put("info", extInfo);
			}
   		} catch (Exception e) {
			Log.w(TAG, "onAudioLiveEvent Error: ", e);
		}

		sendMessage(liveEventInfo, "onAudioLiveEvent");
	}

}
