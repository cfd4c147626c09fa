package com.lanririo.guimi.event;

/**
 * 滴滴电台结束当前主播的音频
 */
public class DiDiFreeEvent {
}
