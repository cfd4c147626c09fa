package com.lanririo.guimi.event;

/**
 * 刷新事件
 */
public class RefreshEvent {
}
