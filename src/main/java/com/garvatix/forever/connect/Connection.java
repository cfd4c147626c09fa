/*
 * Abstract base for a packet connection that keeps concurrent registries of interceptors, three
 * listener maps (primary, secondary and recycle), connection-state listeners, and the
 * configuration. Each listener map is keyed by the listener itself, and its value is a wrapper
 * that pairs the listener with an optional filter. dispatchToListeners walks only the primary map.
 * The secondary and recycle maps are handed out live through getters, and notifyInterceptors runs
 * every interceptor whose filter accepts the packet.
 */
package com.garvatix.forever.connect;

import com.garvatix.forever.connect.model.Packet;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Connection {

    /**
     * Keyed by interceptor; each value wraps it with an optional filter that
     * InterceptorWrapper.interceptPacket checks first.
     */
    protected final Map<PacketInterceptor, InterceptorWrapper> interceptors = new ConcurrentHashMap<>();
    /**
     * 收包
     */
    protected final Map<PacketListener, ListenerWrapper> listeners = new ConcurrentHashMap<>();
    /**
     * Filled by addSecondaryListener. dispatchToListeners does not walk this map; it is exposed
     * through getSecondaryListeners instead.
     */
    protected final Map<PacketListener, ListenerWrapper> secondaryListeners = new ConcurrentHashMap<>();
    /**
     * Filled by addRecicyLeListener and exposed only through getRecicyLeListeners;
     * dispatchToListeners does not walk it either.
     */
    protected final Map<PacketListener, ListenerWrapper> recicyLeListeners = new ConcurrentHashMap<>();
    /**
     * 连接回调
     */
    protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /**
     * 链接配置
     */
    protected final ConnectionConfiguration configuration;

    /**
     * 通知拦截器
     */
    protected void notifyInterceptors(Packet packet) {

        // A null packet returns early, so no interceptor or filter ever receives null here.
        if (packet != null) {

            // ConcurrentHashMap iteration is weakly consistent, so interceptors added or removed
            // during this loop never raise ConcurrentModificationException. They may or may not be
            // visited.
            for (InterceptorWrapper interceptor : interceptors.values()) {
                interceptor.interceptPacket(packet);
            }
        }
    }

    protected Connection(ConnectionConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * A null filter is allowed and means every packet passes. Adding the same listener twice
     * replaces its wrapper, so only the latest filter applies.
     */
    public void addListener(PacketListener packetListener, PacketFilter packetFilter) {

        // ConcurrentHashMap also rejects null keys, so the check gives a clearer message for the
        // same failure.
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }

        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        listeners.put(packetListener, wrapper);
    }

    public void removeListener(PacketListener packetListener) {
        listeners.remove(packetListener);
    }

    /**
     * Each wrapper applies its own filter before calling its listener. The map gives no ordering,
     * so listeners must not rely on running in any particular sequence.
     */
    public void dispatchToListeners(Packet packet) {
        for (ListenerWrapper wrapper : listeners.values()) {
            wrapper.dispatch(packet);
        }
    }

    /**
     * Same replace-on-duplicate rule as addListener, but the entry goes into the secondary map.
     */
    public void addSecondaryListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        secondaryListeners.put(packetListener, wrapper);
    }

    public void removeSecondaryListener(PacketListener packetListener) {
        secondaryListeners.remove(packetListener);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter the registry itself.
     */
    public Map<PacketListener, ListenerWrapper> getSecondaryListeners() {
        return secondaryListeners;
    }



    /**
     * Same replace-on-duplicate rule as addListener, but the entry goes into the recycle map.
     */
    public void addRecicyLeListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("recycle packetListen is null");
        }

        ListenerWrapper wrapper = new ListenerWrapper(packetListener, packetFilter);
        recicyLeListeners.put(packetListener, wrapper);
    }


    /**
     * Returns the live map, not a copy.
     */
    public Map<PacketListener, ListenerWrapper> getRecicyLeListeners() {
        return recicyLeListeners;
    }


    public void removeConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    /**
     * Returns the live CopyOnWriteArrayList, so a caller can iterate it while listeners are added
     * or removed.
     */
    public Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    /**
     * A null listener is ignored silently. The contains check keeps a listener from being
     * registered, and therefore called, twice.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        if (connectionListener == null) {
            return;
        }
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }


    /**
     * packet拦截器封装
     */
      protected static class InterceptorWrapper {
        private PacketInterceptor interceptor;
        private PacketFilter filter;

        /**
         * A wrapper counts as equal to another wrapper holding an equal interceptor, and also to
         * the bare PacketInterceptor it wraps.
         */
        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            if (object instanceof InterceptorWrapper) {
                return ((InterceptorWrapper) object).interceptor.equals(this.interceptor);
            } else if (object instanceof PacketInterceptor) {
                return object.equals(this.interceptor);
            }

            return false;
        }

        public void interceptPacket(Packet packet) {
            // A null filter lets every packet through to the interceptor.
            if (filter == null || filter.accept(packet)) {
                interceptor.interceptPacket(packet);
            }
        }
    }


    /**
     * Public because getSecondaryListeners and getRecicyLeListeners expose maps whose values are
     * of this type.
     */
    public static class ListenerWrapper {
        private PacketListener listener;
        private PacketFilter filter;

        public ListenerWrapper(PacketListener listener, PacketFilter filter) {
            this.listener = listener;
            this.filter = filter;
        }

        public void dispatch(Packet packet) {
            // A null filter lets every packet through, so a listener added without a filter sees
            // every packet dispatched to its map.
            if (filter == null || filter.accept(packet)) {
                listener.onPacket(packet);
            }
        }
    }

}
