/*
 * onPublishStateUpdate reports the state code, stream id and optional extra info to Unity.
 * onAuxCallback feeds audio that Unity supplied through setUnityAuxData back to the SDK in chunks.
 * The aux buffer and its read offset are static, shared by all instances, and guarded by locking
 * on s_AuxData. resetAuxDataOffset replays the same buffer from the start, and resetAuxData clears
 * it so the callback returns null.
 */
package com.zego.audioroom.unity3dproxy.impl.delegate;

import android.util.Log;

import com.zego.zegoaudioroom.ZegoAudioLivePublisherDelegate;
import com.zego.zegoaudioroom.ZegoAuxData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 音频直播推流相关回调实现
 */

public final class ZegoAudioLivePublisherDelegateImpl extends AbstractDelegate implements
		ZegoAudioLivePublisherDelegate {

	public ZegoAudioLivePublisherDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	@Override
	public void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> info) {
		JSONObject publish = new JSONObject();

		try {
			publish.put("stateCode", stateCode);
			publish.put("streamID", streamId);

			if (info != null) {
				JSONObject streamInfo = new JSONObject();

				for (String key : info.keySet()) {
					streamInfo.put(String.valueOf(key), info.get(key));
				}

				publish.put("streamInfo", streamInfo);
			}
		} catch (Exception e) {
			Log.w(TAG, "onPublishStateUpdate Error: ", e);
		}

		sendMessage(publish, "onPublishStateUpdate");
	}

	/**
	 * It is never reassigned, so it serves as a stable lock; its dataBuf holds the caller's array
	 * itself.
	 */
	private static ZegoAuxData s_AuxData = new ZegoAuxData();
	private static int s_CurrentAuxDataOffset = 0;

	@Override
	public ZegoAuxData onAuxCallback(int dataLen) {
		synchronized(s_AuxData) {
			if (s_AuxData.dataBuf == null) {
				return null;
			}

			ZegoAuxData auxData = new ZegoAuxData();
			auxData.channelCount = s_AuxData.channelCount;
			auxData.sampleRate = s_AuxData.sampleRate;

			int currentAuxDataOffset = s_CurrentAuxDataOffset;

			// While more than dataLen bytes remain, it serves dataLen bytes and advances;
			// otherwise it returns the tail and wraps to 0. For example, a 1000-byte buffer with
			// dataLen 400 gives 400 bytes at 0, 400 at 400, then 200 at 800, and the next call
			// starts at 0 again.
			if (s_AuxData.dataBuf.length - s_CurrentAuxDataOffset > dataLen) {
				s_CurrentAuxDataOffset += dataLen;
			} else {
				dataLen = s_AuxData.dataBuf.length - s_CurrentAuxDataOffset;
				s_CurrentAuxDataOffset = 0;
			}

			auxData.dataBuf = new byte[dataLen];
			System.arraycopy(s_AuxData.dataBuf, currentAuxDataOffset, auxData.dataBuf, 0, dataLen);

			return auxData;
		}
	}

	public static void resetAuxDataOffset() {
		synchronized (s_AuxData) {
			s_CurrentAuxDataOffset = 0;
		}
	}

	public static void resetAuxData() {
		synchronized (s_AuxData) {
			s_AuxData.dataBuf = null;
			s_CurrentAuxDataOffset = 0;
		}
	}

	public static void setUnityAuxData(byte[] buf, int sampleRate, int channelCount) {
		synchronized (s_AuxData) {
			s_CurrentAuxDataOffset = 0;

			s_AuxData.sampleRate = sampleRate;
			s_AuxData.channelCount = channelCount;

			s_AuxData.dataBuf = buf;
		}
	}
}
