/*
 * Carries one background path String, fixed at construction; the object has no other state.
 */
package com.lanririo.guimi.event;

/**
 * 聊天背景改变的时候发出的事件
 */
public class ChatBgChangeEvent {

    /**
     * 聊天背景的本地路径
     */
    public final String backgroundPath;

    public ChatBgChangeEvent(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }
}
