// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): whether a stream came or went.
package com.zego.zegoaudioroom;

public enum ZegoAudioStreamType {
    ZEGO_AUDIO_STREAM_ADD,
    ZEGO_AUDIO_STREAM_DELETE
}
