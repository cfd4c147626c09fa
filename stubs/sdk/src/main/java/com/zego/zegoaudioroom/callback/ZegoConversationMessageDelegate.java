// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the answer to a conversation message.
package com.zego.zegoaudioroom.callback;

public interface ZegoConversationMessageDelegate {
    void onSendConversationMessage(int errorCode, String roomID, String conversationID, long messageID);
}
