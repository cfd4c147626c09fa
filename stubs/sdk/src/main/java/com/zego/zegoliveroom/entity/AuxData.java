// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): auxiliary audio handed to the engine.
package com.zego.zegoliveroom.entity;

public class AuxData {
    public byte[] dataBuf;
    public int channelCount;
    public int sampleRate;
}
