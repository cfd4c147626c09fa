/*
 * Process-wide FIFO of CrlPacket objects for the sensor path. Producers append through addPacket,
 * and SenorPacketConsumer reads and removes the head through the list that getPackets returns.
 */
package com.lanririo.guimi.media;

import com.lanririo.guimi.remote.model.CrlPacket;

import java.util.LinkedList;

public class SenorPacketCache {
    /**
     * Static, so all instances share one list; getPackets returns this list itself, and
     * SenorPacketConsumer removes from it while holding its class lock.
     */
    private static LinkedList<CrlPacket> packets = new LinkedList<>();
    /**
     * Read by SenorPacketConsumer's timer task, which sends only while this is false.
     */
    private boolean ready = false;

    public static SenorPacketCache getInstance() {
        return SenorPacketHolder.INSTANCE;
    }

    public void addPacket(CrlPacket p) {
        // Appended under the lock SenorPacketConsumer.sendNext holds while it reads and removes
        // the head on the timer thread.
        synchronized (SenorPacketConsumer.class) {
            packets.addLast(p);
        }
    }

    public LinkedList<CrlPacket> getPackets() {
        if (packets == null) {
            packets = new LinkedList<>();
        }
        return packets;
    }

    public boolean isReady() {
        return ready;
    }

    private static class SenorPacketHolder {
        public static final SenorPacketCache INSTANCE = new SenorPacketCache();
    }


}
