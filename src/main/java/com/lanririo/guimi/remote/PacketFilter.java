/*
 * Predicate that decides whether a packet reaches a listener, interceptor or collector.
 */
package com.lanririo.guimi.remote;

import com.lanririo.guimi.remote.model.Packet;

public interface PacketFilter {
	/**
	 * packet过滤条件
	 */
	public boolean accept(Packet packet);
}
