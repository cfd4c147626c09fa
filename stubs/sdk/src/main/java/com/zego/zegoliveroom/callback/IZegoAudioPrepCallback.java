// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): the audio pre-processing hook.
package com.zego.zegoliveroom.callback;

import java.nio.ByteBuffer;

public interface IZegoAudioPrepCallback {
    void onAudioPrep(ByteBuffer inData, int dataLen, int sampleRate, int channelCount, ByteBuffer outData);
}
