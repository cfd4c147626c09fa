// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the audio pre-processing hook, by frame.
package com.zego.zegoaudioroom;

import com.zego.zegoliveroom.entity.ZegoAudioFrame;

public interface ZegoAudioPrepDelegate2 {
    ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame);
}
