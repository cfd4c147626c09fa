// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the audio pre-processing hook.
package com.zego.zegoaudioroom;

import java.nio.ByteBuffer;

public interface ZegoAudioPrepareDelegate {
    void onAudioPrepared(ByteBuffer inData, int dataLen, int sampleRate, int channelCount, ByteBuffer outData);
}
