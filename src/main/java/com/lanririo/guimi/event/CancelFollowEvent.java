/*
 * Pairs a fixed user id with a success flag that stays reassignable after construction.
 */
package com.lanririo.guimi.event;

public class CancelFollowEvent {

    public final String userId;

    public boolean success;

    public CancelFollowEvent(String userId, boolean success){
        this.userId = userId;
        this.success = success;
    }
}
