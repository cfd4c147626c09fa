/*
 * Holder pairing a game-room participant with its Userinfo, which room models match by account id.
 */
package com.lanririo.guimi.remote.game.room;

import com.lanririo.guimi.vo.Userinfo;

public class BaseGameUserInfoWrap {

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }

    private Userinfo userInfo;
}
