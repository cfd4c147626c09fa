/*
 * Carries one Feed in a final field that the constructor sets.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.Feed;

/**
 * Feed数据删除事件
 */
public class FeedsDeleteEvent {

    public final Feed feed;

    public FeedsDeleteEvent(Feed feed){
        this.feed = feed;
    }
}
