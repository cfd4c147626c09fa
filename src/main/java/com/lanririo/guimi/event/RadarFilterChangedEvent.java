package com.lanririo.guimi.event;

/**
 * 雷达过滤条件发生变化
 */
public class RadarFilterChangedEvent {
}
