// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the answer to a room message.
package com.zego.zegoaudioroom.callback;

public interface ZegoRoomMessageDelegate {
    void onSendRoomMessage(int errorCode, String roomID, long messageID);
}
