package com.lanririo.guimi.event;

/**
 * 点歌台状态改变
 */
public class KwTrackerEvent {

    // 点歌台播放状态码
    public int trackType;
}
