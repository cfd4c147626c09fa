/*
 * Pool of reusable packets, each held through a weak reference inside a synchronized collection.
 * obtain removes the first wrapper and returns its packet if the garbage collector has not cleared
 * it; otherwise it creates a new Packet. recycle adds a wrapper only while the pool holds 30 or
 * fewer entries.
 */
package com.garvatix.forever.connect;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class HeartPacktPool {
    /**
     * Elements are weak wrappers, so the pool never keeps a packet alive by itself.
     */
    private Collection<PacketWrapper> pool;

    public HeartPacktPool() {
        pool = Collections.synchronizedCollection(new ArrayList<PacketWrapper>());
    }


    public Packet obtain() {
        if (pool.size() > 0) {
            Iterator<PacketWrapper> iterator = pool.iterator();
            PacketWrapper packetWrapper = iterator.next();
            iterator.remove();
            // The first wrapper is removed even when its packet has been collected; only that one
            // wrapper is examined, and the call then falls through to create a new Packet.
            if (packetWrapper.get() != null) {
                LogUtils.logDebug("HeartPacktPool", "reuse packet");
                return packetWrapper.get();
            }
        }

        LogUtils.logDebug("HeartPacktPool", "new packet");
        return new Packet();
    }


    public void recycle(Packet packet) {
        // Adds while size is at most 30, so the pool can reach 31. For example, at size 30 one
        // more is added to make 31, and at size 31 the packet is dropped.
        if (pool.size() <= 30) {
            pool.add(new PacketWrapper(packet));
        }
    }


    private class PacketWrapper {

        /**
         * The weak reference lets the garbage collector reclaim a pooled packet that nothing else
         * holds.
         */
        WeakReference<Packet> reference;

        PacketWrapper(Packet packet) {
            reference = new WeakReference<>(packet);
        }

        Packet get() {
            return reference.get();
        }

    }
}
