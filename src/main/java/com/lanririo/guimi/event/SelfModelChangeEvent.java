/*
 * Carries one int mode, fixed at construction and not range-checked.
 */
package com.lanririo.guimi.event;

/**
 * 自身模式发生变化了（蓝牙,切换,）
 */
public class SelfModelChangeEvent {

    public final int mode;

    public SelfModelChangeEvent(int mode){
        this.mode = mode;
    }
}
