/*
 * Carries one user id String, fixed at construction.
 */
package com.lanririo.guimi.event;

/**
 * 卧底游戏中，可以上麦
 */
public class UndercoverCanSitDownEvent {

    public final String userId;

    public UndercoverCanSitDownEvent(String userId){
        this.userId = userId;
    }
}
