package com.lanririo.guimi.event;

/**
 * 心情变化事件
 */
public class MoodChangeEvent {
}
