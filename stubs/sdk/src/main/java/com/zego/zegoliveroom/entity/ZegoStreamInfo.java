// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): a stream published in the room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String userID;
    public String userName;
    public String streamID;
}
