/*
 * Pairs a user id with a target id; both fields stay public and reassignable after construction.
 */
package com.lanririo.guimi.event;

/**
 * DiDiCallActivity发出的事件
 */
public class DiDiCallEvent {

    public String userId;
    public String targetId;

    public DiDiCallEvent(String userId, String targetId){
        this.userId = userId;
        this.targetId = targetId;
    }
}
