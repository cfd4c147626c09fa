// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): which audio the record callback delivers.
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
}
