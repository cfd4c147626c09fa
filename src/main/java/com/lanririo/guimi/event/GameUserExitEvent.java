/*
 * Has no constructor, so userId is null until a sender assigns it.
 */
package com.lanririo.guimi.event;

/**
 * 游戏房间中有用户退出
 */
public class GameUserExitEvent {

    public String userId;
}
