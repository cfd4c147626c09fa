/*
 * Carries one room id String, fixed at construction.
 */
package com.lanririo.guimi.event;

/**
 * 登陆语音房间
 */
public class LoginAudioRoomEvent {

    public final String roomId;

    public LoginAudioRoomEvent(String roomId){
        this.roomId = roomId;
    }
}
