/*
 * Carries one long timestamp; its unit and clock are set by the sender, not here.
 */
package com.lanririo.guimi.event;

/**
 * XMPP长时间没有收到任何消息发出的事件
 */
public class XmppConnectionShutDownEvent {

    public final long timestamp; //断开连接的时间戳

    public XmppConnectionShutDownEvent(long timestamp){
        this.timestamp = timestamp;
    }
}
