/*
 * Carries the caller's id and display name, both Strings fixed at construction; the constructor
 * takes the id first, then the name.
 */
package com.lanririo.guimi.event;

/**
 * 来了一个视频电话
 */
public class NewVideoCallEvent {

    /**
     * 对方Id
     */
    public final String callerId;

    /**
     * 对方名字
     */
    public final String callerName;

    public NewVideoCallEvent(String callerId, String callerName){
        this.callerId = callerId;
        this.callerName = callerName;
    }

}
