/*
 * Callback run for each packet that its wrapper's filter accepts.
 */
package com.lanririo.guimi.remote;

import com.lanririo.guimi.remote.model.Packet;

public interface PacketInterceptor {

	public void intercept(Packet packet);
}
