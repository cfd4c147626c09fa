/*
 * Immutable payload with a single int headset state, exposed through getState().
 */
package com.lanririo.guimi.event.sm;

/**
 * 耳机状态EventBus通知
 */

public class SmHeadsetEvent {
    private final int state;

    public int getState() {
        return state;
    }

    public SmHeadsetEvent(int state) {
        this.state = state;
    }
}
