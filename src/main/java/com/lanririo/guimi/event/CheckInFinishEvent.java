package com.lanririo.guimi.event;

/**
 * 签到后的事件
 */
public class CheckInFinishEvent {
}
