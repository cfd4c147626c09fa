/*
 * Hands recorded audio to Unity in two steps. onAudioRecord stores each buffer in a static map
 * under a System.nanoTime() key and sends only that key with the format details. Unity then
 * fetches the bytes with requestAudioRecordBuffer, which removes the entry. Entries that are never
 * fetched stay until resetRecordData clears the map.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioLiveRecordDelegate;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 音频自定义采集数据获取回调实现
 */

public final class ZegoAudioLiveRecordDelegateImpl extends AbstractDelegate implements
		ZegoAudioLiveRecordDelegate {

	public ZegoAudioLiveRecordDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	private static HashMap<Long, byte[]> s_RecorderDataMap = new HashMap<Long, byte[]>();

	@Override
	public void onAudioRecord(byte[] buf, int sampleRate, int channelCount, int bitDepth, int ext) {
		long requestCode = System.nanoTime();

		synchronized (s_RecorderDataMap) {
			s_RecorderDataMap.put(requestCode, buf);
		}

		JSONObject record = new JSONObject();

		try {
			record.put("requestCode", requestCode);
			record.put("dataLength", buf.length);
			record.put("sampleRate", sampleRate);
			record.put("numOfChannels", channelCount);
			record.put("bitDepth", bitDepth);
			record.put("audioType", ext);
		} catch (Exception e) {
			Log.w(TAG, "onAudioRecord Error: ", e);
		}

		sendMessage(record, "onAudioRecord");
	}

	/**
	 * Returns null when the code is unknown or was already fetched, so each buffer can be taken
	 * only once.
	 */
	public static byte[] requestAudioRecordBuffer(long requestCode) {
		synchronized (s_RecorderDataMap) {
			if (!s_RecorderDataMap.containsKey(requestCode)) {
				return null;
			}

			byte[] data = s_RecorderDataMap.remove(requestCode);

			return data;
		}
	}

	public static void resetRecordData() {
		synchronized (s_RecorderDataMap) {
			s_RecorderDataMap.clear();
		}
	}

}
