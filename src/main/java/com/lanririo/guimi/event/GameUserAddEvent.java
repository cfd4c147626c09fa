/*
 * Three public String fields with no constructor; each stays null until assigned.
 */
package com.lanririo.guimi.event;

/**
 * 游戏中房间指定有新增用户
 */
public class GameUserAddEvent {

    public String userId;
    public String avatar;
    public String nickname;
}
