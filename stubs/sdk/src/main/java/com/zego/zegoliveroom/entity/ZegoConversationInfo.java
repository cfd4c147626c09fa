// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): a conversation and its members.
package com.zego.zegoliveroom.entity;

public class ZegoConversationInfo {
    public String conversationName;
    public String creatorID;
    public int createTime;
    public ZegoUser[] listMember;
}
