package com.lanririo.guimi.event;

/**
 * 滴滴电台配置更新
 */
public class DiDiConfigEvent {
}
