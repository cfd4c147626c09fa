/*
 * Carries no data; the type itself is the whole message.
 */
package com.lanririo.guimi.event;

/**
 * 聊天背景选择完毕发出的事件
 */
public class BgChoiceEvent {

    public BgChoiceEvent() {
    }
}
