/*
 * Singleton that passes each CrlPacket given to enqueuePacket straight to SenorPacketCache, where
 * SenorPacketConsumer later drains it.
 */
package com.lanririo.guimi.media;

import com.lanririo.guimi.remote.model.CrlPacket;

public class SenorPacketProducer {

    private SenorPacketProducer() {

    }

    public static SenorPacketProducer getInstance() {
        return SenorPacketProducerHolder.INSTANCE;
    }

    public void enqueuePacket(CrlPacket t) {
        SenorPacketCache.getInstance().addPacket(t);
    }


    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then.
     */
    private static class SenorPacketProducerHolder {
        public static final SenorPacketProducer INSTANCE = new SenorPacketProducer();
    }

}
