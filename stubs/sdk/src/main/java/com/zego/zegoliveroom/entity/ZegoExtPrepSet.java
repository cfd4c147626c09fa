// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): settings of the audio pre-processing hook.
package com.zego.zegoliveroom.entity;

public class ZegoExtPrepSet {
    public boolean encode;
    public int channel;
    public int sampleRate;
    public int samples;
}
