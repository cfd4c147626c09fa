/*
 * Callback that Connection.notifyInterceptors reaches, through InterceptorWrapper, for each packet
 * that passes the wrapper's filter.
 */
package com.garvatix.forever.connect;

import com.garvatix.forever.connect.model.Packet;

public interface PacketInterceptor {

    void interceptPacket(Packet packet);
}
