/*
 * Process-wide singleton, created lazily through a holder class, that wraps one message or a list
 * of messages and hands them to the GlobalMsgCache singleton for caching.
 */
package com.lanririo.guimi.globalmsg;

import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.GlobalMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类主要是把收到各个地方发过来的消息数据、对象，都添加到GlobalMsgCache进行缓存
 *
 */
public class GlobalMsgProducer {

    private GlobalMsgProducer() {
    }

    public static GlobalMsgProducer getInstance() {
        return GlobalMsgProducerHolder.INSTANCE;
    }

    private static class GlobalMsgProducerHolder {
        public static final GlobalMsgProducer INSTANCE = new GlobalMsgProducer();
    }

    public <T> void produceAll(List<T> msgDataList) {
        // The list must be non-empty and its first element a GlobalMsg, because that element is
        // cast to log its text.
        LogUtils.info("sss", "GlobalMsg 生产数据：" + ((GlobalMsg)msgDataList.get(0)).msg);

        GlobalMsgCache cache = GlobalMsgCache.getInstance();
        cache.cacheMessages(msgDataList);
    }

    public <T> void produce(T msgData) {
        List<T> msgDataList = new ArrayList<T>();
        msgDataList.add(msgData);

        produceAll(msgDataList);
    }

}
