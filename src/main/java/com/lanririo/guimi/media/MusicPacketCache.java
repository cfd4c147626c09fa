/*
 * Process-wide singleton queue of CrlPacket commands, filled by addPacket and drained by
 * MusicPacketConsumer; the list and the batch threshold are static. Appends lock on
 * MusicPacketConsumer.class, the monitor that consume holds. When the threshold set through the
 * consumer's mode is above 1 and the queue reaches it, addPacket consumes at once on the caller's
 * thread; otherwise the consumer's timer drains the queue.
 */
package com.lanririo.guimi.media;

import com.lanririo.guimi.remote.model.CrlPacket;

import java.util.LinkedList;

public class MusicPacketCache {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class MusicPacketHolder {
        public static final MusicPacketCache instance = new MusicPacketCache();
    }

    private MusicPacketCache() {
    }

    private static LinkedList<CrlPacket> packets = new LinkedList<>();
    /**
     * Mirrors the consumer mode's packet count; at the default of 1, addPacket never consumes,
     * leaving single packets to the timer.
     */
    private static int consumeThreshold =1;

    /**
     * The consumer's timer skips its run while this is true.
     */
    private boolean busy=false;

    public static MusicPacketCache getInstance() {
        return MusicPacketHolder.instance;
    }

    public void addPacket(CrlPacket cmd) {
        // Appended under the lock MusicPacketConsumer.consume holds while it reads and removes
        // packets on the timer thread.
        synchronized (MusicPacketConsumer.class) {
            packets.addLast(cmd);
        }
        // With consume_4 the threshold is 4, so adding the fourth packet triggers a consume right
        // away.
        if (consumeThreshold > 1&& packets.size()>=consumeThreshold){
            MusicPacketConsumer.getInstance().consume();
        }
    }

    /**
     * Returns the live shared list, so callers change the queue directly.
     */
    public LinkedList<CrlPacket> getPackets() {
        if (packets==null){
            packets=new LinkedList<>();
        }
        return packets;
    }


    public void setConsumeThreshold(int consumeThreshold) {
        MusicPacketCache.consumeThreshold = consumeThreshold;
    }

    public boolean isBusy() {
        return busy;
    }
}
