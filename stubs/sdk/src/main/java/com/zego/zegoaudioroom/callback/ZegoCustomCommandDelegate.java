// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the answer to a custom command.
package com.zego.zegoaudioroom.callback;

public interface ZegoCustomCommandDelegate {
    void onSendCustomCommand(int errorCode, String roomID);
}
