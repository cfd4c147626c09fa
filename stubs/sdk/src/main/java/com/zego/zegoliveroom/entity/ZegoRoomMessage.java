// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): a message sent to the whole room.
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public String fromUserID;
    public String fromUserName;
    public long messageID;
    public String content;
    public int messageType;
    public int messagePriority;
    public int messageCategory;
}
