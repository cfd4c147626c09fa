package com.lanririo.guimi.event;

/**
 * 通话界面小窗被关闭后，切回后台后会发出这个通知
 */
public class ShowFloatWindowEvent {
}
