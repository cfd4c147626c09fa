/*
 * Receiver that ListenerWrapper.dispatch calls for packets its filter accepts, or for every packet
 * when the filter is null.
 */
package com.garvatix.forever.connect;

import com.garvatix.forever.connect.model.Packet;

public interface PacketListener {

    void onPacket(Packet packet);
}
