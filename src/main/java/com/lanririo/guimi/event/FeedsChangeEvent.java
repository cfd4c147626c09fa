/*
 * Carries one Feed reference in a final field, stored as passed in.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.Feed;

/**
 * Feed数据改变事件（新增、修改）
 */
public class FeedsChangeEvent {

    public final Feed feed;

    public FeedsChangeEvent(Feed feed){
        this.feed = feed;
    }

}
