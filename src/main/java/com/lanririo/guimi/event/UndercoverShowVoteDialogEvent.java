/*
 * Carries one user id String, fixed when the event is built.
 */
package com.lanririo.guimi.event;

/**
 * 卧底出现投票弹窗
 */
public class UndercoverShowVoteDialogEvent {

    public final String userId;

    public UndercoverShowVoteDialogEvent(String userId){
        this.userId = userId;
    }
}
