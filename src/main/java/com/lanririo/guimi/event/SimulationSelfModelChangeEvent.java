package com.lanririo.guimi.event;

/**
 * 模拟自身模式发生变化通知
 */
public class SimulationSelfModelChangeEvent {
}
