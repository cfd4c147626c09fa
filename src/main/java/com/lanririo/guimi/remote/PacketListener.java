/*
 * Callback that receives each packet its wrapper's filter accepts.
 */
package com.lanririo.guimi.remote;

import com.lanririo.guimi.remote.model.Packet;

public interface PacketListener {

	public void processPacket(Packet packet);
}
