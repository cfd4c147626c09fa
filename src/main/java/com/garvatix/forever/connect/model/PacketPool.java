/*
 * Lets callers reuse ReaderPacket objects instead of allocating one per packet. acquire takes the
 * most recently returned object, or asks the Factory for a new one when the pool is empty. release
 * drops null objects and those the Validator rejects, then keeps the rest up to MAX_SIZE. When
 * synchronize is true, both paths lock on the pool list; otherwise every call must come from one
 * thread.
 */
package com.garvatix.forever.connect.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 包对象池：acquire 取一个，release 放回（只收 validator 认可的对象）
 */
public class PacketPool<T extends ReaderPacket> {
    /**
     * Cap on idle objects: a release past 20 lets the object go.
     */
    private static final int MAX_SIZE = 20;
    private final Factory<T> factory;
    private final Validator validator;
    private final boolean synchronize;
    private final List<T> pool = new ArrayList<>();

    public PacketPool(Factory<T> factory, Validator validator, boolean synchronize) {
        this.factory = factory;
        this.validator = validator;
        this.synchronize = synchronize;
    }

    public T acquire() {
        if (synchronize) {
            synchronized (pool) {
                return take();
            }
        }
        return take();
    }

    public void release(T packet) {
        if (packet == null || !validator.validate(packet)) {
            return;
        }
        if (synchronize) {
            synchronized (pool) {
                put(packet);
            }
        } else {
            put(packet);
        }
    }

    private T take() {
        // Last in, first out: removing from the end of the ArrayList avoids shifting the other
        // elements.
        return pool.isEmpty() ? factory.create() : pool.remove(pool.size() - 1);
    }

    private void put(T packet) {
        // contains compares with equals, so an object already in the pool is not stored twice.
        if (pool.size() < MAX_SIZE && !pool.contains(packet)) {
            pool.add(packet);
        }
    }

    public interface Factory<T> {
        T create();
    }

    public interface Validator {
        boolean validate(Object object);
    }
}
