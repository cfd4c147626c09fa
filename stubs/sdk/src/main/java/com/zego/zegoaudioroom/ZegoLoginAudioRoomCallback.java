// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the answer to logging in to a room.
package com.zego.zegoaudioroom;

public interface ZegoLoginAudioRoomCallback {
    void onLoginCompletion(int errorCode);
}
