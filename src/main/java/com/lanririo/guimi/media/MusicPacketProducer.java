/*
 * Singleton that passes each CrlPacket given to enqueuePacket straight to MusicPacketCache, with
 * no buffering or checks of its own.
 */
package com.lanririo.guimi.media;

import com.lanririo.guimi.remote.model.CrlPacket;

/**
 * 说明 音乐指令包加入缓存
 */

public class MusicPacketProducer {

    private MusicPacketProducer() {

    }

    public static MusicPacketProducer getInstance() {
        return MusicPacketProducerHolder.INSTANCE;
    }

    public void enqueuePacket(CrlPacket t) {
        MusicPacketCache.getInstance().addPacket(t);
    }


    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    private static class MusicPacketProducerHolder {
        public static final MusicPacketProducer INSTANCE = new MusicPacketProducer();
    }
}
