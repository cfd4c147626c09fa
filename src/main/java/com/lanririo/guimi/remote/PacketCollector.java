package com.lanririo.guimi.remote;

import com.lanririo.guimi.remote.model.Packet;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 通讯数据包收集器
 */
public class PacketCollector {
	private PacketFilter filter;
	private LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<Packet>();
	private  Connection connection;
	private boolean cancelled;
	/**
	 * Made by the connection whose packet collector table it is added to, so cancel can remove it.
	 */
	public PacketCollector(Connection connection, PacketFilter filter) {
		this.connection = connection;
		this.filter = filter;
	}
	/**
	 * Synchronized so the drop-oldest loop below runs as one step per packet.
	 */
	protected synchronized void queuePacket(Packet packet){
		System.out.println("PacketCollector---processPacket");
		if(packet!=null){
			if(filter==null||filter.accept(packet)){
				// 队列满时丢弃最旧的包
				while(!queue.offer(packet)){
					queue.poll();
				}
			}
		}
	}
	/**
	 * 停止收包
	 */
	public void cancel() {
    	// Removes itself only once; later calls do nothing.
    	if (!cancelled) {
    		connection.removePacketCollector(this);
	        cancelled = true;
	    }
    }
}
