// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): given the recorded audio.
package com.zego.zegoaudioroom;

public interface ZegoAudioLiveRecordDelegate {
    void onAudioRecord(byte[] data, int dataLen, int sampleRate, int channelCount, int bitDepth);
}
