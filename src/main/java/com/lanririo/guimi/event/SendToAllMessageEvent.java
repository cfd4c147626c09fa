/*
 * The constructor always overwrites the empty default, even with null.
 */
package com.lanririo.guimi.event;

/**
 * 给多个人发送消息的事件
 */
public class SendToAllMessageEvent {

    public String message = "";

    public SendToAllMessageEvent(String message) {
        this.message = message;
    }
}
