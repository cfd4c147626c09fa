package com.lanririo.guimi.event;

/**
 * 互动模式变化事件
 */
public class InteractionModelChangeEvent {
}
