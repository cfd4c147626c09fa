// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): a message of a conversation.
package com.zego.zegoliveroom.entity;

public class ZegoConversationMessage {
    public String fromUserID;
    public String fromUserName;
    public long messageID;
    public String content;
    public int messageType;
    public long sendTime;
}
