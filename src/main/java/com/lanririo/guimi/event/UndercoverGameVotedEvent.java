/*
 * Stores the constructor's userId argument under the field name votedUserId.
 */
package com.lanririo.guimi.event;

/**
 * 卧底游戏当前用户投票给了某人
 */
public class UndercoverGameVotedEvent {
    public String votedUserId;

    public UndercoverGameVotedEvent(String userId){
        this.votedUserId = userId;
    }
}
