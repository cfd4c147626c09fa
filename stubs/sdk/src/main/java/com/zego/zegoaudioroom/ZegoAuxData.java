// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): auxiliary audio the app mixes in.
package com.zego.zegoaudioroom;

public class ZegoAuxData {
    public byte[] dataBuf;
    public int channelCount;
    public int sampleRate;
}
