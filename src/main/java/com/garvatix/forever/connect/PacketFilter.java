/*
 * Predicate that ListenerWrapper and InterceptorWrapper consult before handing a packet on;
 * returning false drops the packet for that wrapper only.
 */
package com.garvatix.forever.connect;

import com.garvatix.forever.connect.model.Packet;

public interface PacketFilter {
    boolean accept(Packet packet);
}
