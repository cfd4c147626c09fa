// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): told of audio device errors.
package com.zego.zegoaudioroom;

public interface ZegoAudioDeviceEventDelegate {
    void onAudioDevice(String deviceName, int errorCode);
}
