package com.lanririo.guimi.event;

/**
 * 跳转
 */
public class NavigateEvent {
}
