// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): the audio pre-processing hook, by frame.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoAudioFrame;

public interface IZegoAudioPrepCallback2 {
    ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame);
}
