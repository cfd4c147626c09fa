/*
 * Carries one fixed int switch status; its range of values is not checked here.
 */
package com.lanririo.guimi.event;

/**
 * 滴滴电台滑动开关状态发生变化
 */
public class DIDISwitchStausChangeEvent {

    public final int switchStatus;

    public DIDISwitchStausChangeEvent(int switchStatus){
        this.switchStatus = switchStatus;
    }
}
