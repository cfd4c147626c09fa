// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): told when the engine stops.
package com.zego.zegoaudioroom;

public interface ZegoAudioAVEngineDelegate {
    void onAVEngineStop();
}
