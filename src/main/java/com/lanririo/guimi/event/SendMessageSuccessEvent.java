/*
 * Carries one final boolean, success, set by the constructor.
 */
package com.lanririo.guimi.event;

/**
 * 聊天界面发送消息成功
 */
public class SendMessageSuccessEvent {

    public final boolean success;

    public SendMessageSuccessEvent(boolean success){
        this.success = success;
    }
}
