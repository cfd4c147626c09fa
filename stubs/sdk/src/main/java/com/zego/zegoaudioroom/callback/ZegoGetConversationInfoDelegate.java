// Stand-in for the Zego AudioRoom SDK (com.zego.zegoaudioroom): the answer to asking for a conversation.
package com.zego.zegoaudioroom.callback;

import com.zego.zegoliveroom.entity.ZegoConversationInfo;

public interface ZegoGetConversationInfoDelegate {
    void onGetConversationInfo(int errorCode, String roomID, String conversationID, ZegoConversationInfo info);
}
