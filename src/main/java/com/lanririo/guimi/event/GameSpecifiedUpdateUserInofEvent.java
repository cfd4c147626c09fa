/*
 * Holds the user id as an int, not as a String as elsewhere.
 */
package com.lanririo.guimi.event;

/**
 * 游戏中动态指定用户userId，来动态更新当前用户信息
 */
public class GameSpecifiedUpdateUserInofEvent {

    public final int userId;

    public GameSpecifiedUpdateUserInofEvent(int userId){
        this.userId = userId;
    }
}
