// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the answer to creating a conversation.
package com.zego.zegoaudioroom.callback;

public interface ZegoCreateConversationDelegate {
    void onCreateConversation(int errorCode, String roomID, String conversationID);
}
