// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): one frame of captured audio.
package com.zego.zegoliveroom.entity;

public class ZegoAudioFrame {
}
