/*
 * Carries no data; only its type tells receivers anything.
 */
package com.lanririo.guimi.event;

/**
 * 关闭转发到TA的界面
 */
public class CloseActivityEvent {
    public CloseActivityEvent(){

    }
}
