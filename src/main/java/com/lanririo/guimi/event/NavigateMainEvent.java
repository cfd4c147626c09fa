package com.lanririo.guimi.event;

/**
 * 杀死所有界面之前发送通知:
 * 1.通知到某个界面如果当前在语音他们在某个房间,需要关闭房间
 */
public class NavigateMainEvent {
}
