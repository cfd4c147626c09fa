package com.zego.audioroom.unity3dproxy.impl.delegate;

import com.zego.zegoaudioroom.ZegoAudioPrepDelegate2;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;

/**
 * 音频预处理回调
 * 
 * Audio preprocessing callback.
 */

public final class ZegoAudioPrepDelegateImpl extends AbstractDelegate implements
		ZegoAudioPrepDelegate2 {

	public ZegoAudioPrepDelegateImpl(String gameObject, String callbackMethodName) {
		super(gameObject, callbackMethodName);
	}

	@Override
	public ZegoAudioFrame onAudioPrep(ZegoAudioFrame audioFrame) {
		// Preprocessing is not supported; no frame is returned.
		return null;
    }

}
