// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): a user who entered (updateFlag 1) or left (2) the room.
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID;
    public String userName;
    public int updateFlag;
    public int roomRole;
}
