/*
 * Base for a connection that hands packets to registered callbacks: incoming packets go to
 * filtered listeners and interceptors, outgoing ones go to send listeners, and separate registries
 * hold connection-state listeners and packet collectors. Each packet listener or interceptor is
 * stored in a map keyed by itself, wrapped together with its optional filter. Dispatch walks the
 * wrappers and calls the callback only when the filter is null or accepts the packet. Every
 * registry is a concurrent collection, so callbacks can be registered or removed from other
 * threads while packets are being dispatched.
 */
package com.lanririo.guimi.remote;

import com.lanririo.guimi.remote.model.Packet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Connection {
	/**
	 * Shared by every instance of every subclass; getAndIncrement gives each new connection the
	 * next id starting at 0, and no two threads ever receive the same value.
	 */
	private final static AtomicInteger connectionIdCounter = new AtomicInteger(
			0);
	/**
	 * Static, so one set serves all connections; being a set, adding the same listener twice keeps
	 * a single entry.
	 */
	private static final Set<ConnectionCreationListener> connectionCreationListeners = new CopyOnWriteArraySet<ConnectionCreationListener>();
	/** 通讯调试 */
	public static boolean debugEnabled = false;
	/**
	 * Keyed by the listener itself, so registering a listener again replaces its wrapper and
	 * filter instead of adding a second entry.
	 */
	protected final Map<PacketListener, ListenerWrapper> packetListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
	// 收包收集器表
	protected final Collection<PacketCollector> packetCollectors = new ConcurrentLinkedQueue<PacketCollector>();

	/**
	 * Copy-on-write, so a loop over the listeners is not disturbed by a concurrent add or remove.
	 */
	protected final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();

	protected final int connectionId = connectionIdCounter.getAndIncrement();

	/**
	 * Keyed the same way as packetListeners, but walked for packets being sent rather than
	 * received.
	 */
	protected final Map<PacketListener, ListenerWrapper> packetSendListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
	
	protected final Map<PacketInterceptor, InterceptorWrapper>packetInterceptors=new ConcurrentHashMap<PacketInterceptor, InterceptorWrapper>();
	/** Connection的配置信息 */
	protected final ConnectionConfiguration configuration;

	protected Connection(ConnectionConfiguration config) {
		super();
		this.configuration = config;
	}

	/**
	 * 处理拦截到包
	 * 
	 * @param packet
	 *            当前处理的包
	 */
	protected void notifyPacketInterceptors(Packet packet) {
		// A null packet reaches no interceptor; the remaining interceptors run in the map's
		// iteration order, which is unspecified.
		if(packet!=null){
			for(InterceptorWrapper wrapper:packetInterceptors.values())
				wrapper.interceptPacket(packet);
		}
		
	}
	/**
	 * Returns the live queue rather than a copy, so collectors removed by PacketCollector.cancel
	 * disappear from it as well.
	 */
	public Collection<PacketCollector> getPacketCollectors() {
		return packetCollectors;
	}

	// 从收包收集器表中删除收集器
	protected void removePacketCollector(PacketCollector collector) {
		packetCollectors.remove(collector);
	}

	public void addPacketListener(PacketListener packetListener,
			PacketFilter packetFilter) {
		if (packetListener == null) {
			throw new NullPointerException("Packet listener is null.");
		}
		// A null filter means the listener receives every packet.
		ListenerWrapper wrapper = new ListenerWrapper(packetListener,
				packetFilter);
		packetListeners.put(packetListener, wrapper);
	}

	/**
	 * 处理发包
	 * 
	 * @param packet
	 *            当前发送的包
	 */
	protected void notifyPacketSendListeners(final Packet packet) {
		// Unlike the interceptor path there is no null check here, so a null packet is passed on
		// to each filter and listener.
		for (ListenerWrapper wrapper : packetSendListeners.values()) {
			wrapper.notifyListener(packet);
		}
	}

	/**
	 * 删除消息监听事件
	 * @param packetListener 要删除的消息监听事件
	 */
	public void removePacketListener(PacketListener packetListener) {
		packetListeners.remove(packetListener);
	}
	/**
	 * 获取所有的消息监听事件
	 * @return 消息监听事件列表
	 */
	 public Map<PacketListener, ListenerWrapper> getPacketListeners() {
	        return packetListeners;
	    }
	/**
	 * 添加连接监听事件
	 * @param connectionListener 要添加的连接监听事件
	 */
	public void addConnectionListener(ConnectionListener connectionListener) {
		// Null listeners and listeners already present are ignored rather than added again.
		if (connectionListener == null) {
			return;
		}else if(connectionListeners.contains(connectionListener)){
			return ;
		}else {
			connectionListeners.add(connectionListener);
		}
	}
	 /**
     * 删除连接监听事件
     * @param connectionListener 要删除的连接监听事件
     */
    public void removeConnectionListener(ConnectionListener connectionListener) {
    	connectionListeners.remove(connectionListener);
    }
    /**
     * 获取所有的连接监听事件
     * @return 连接监听事件列表
     */
    public Collection<ConnectionListener> getConnectionListeners() {
        // Returns the live list, so changes made through it affect later dispatch.
        return connectionListeners;
    }
    protected static Collection<ConnectionCreationListener> getConnectionCreationListeners(){
    	// Callers get a read-only view of the shared static set.
    	return Collections.unmodifiableCollection(connectionCreationListeners);
    }
	protected static class InterceptorWrapper{
		private PacketInterceptor interceptor;
		private PacketFilter filter;

		public InterceptorWrapper(PacketInterceptor packetInterceptor,
				PacketFilter packetFilter) {
			this.interceptor = packetInterceptor;
			this.filter = packetFilter;
		}
		/**
		 * A wrapper counts as equal to another wrapper with an equal interceptor, or to the bare
		 * interceptor itself; the filter is ignored.
		 */
		@Override
		public boolean equals(Object obj) {
			if(obj==null)
				return false;
			if(obj instanceof InterceptorWrapper){
				return  ((InterceptorWrapper)obj).interceptor.equals(this.interceptor);
			}else if(obj instanceof PacketInterceptor){
				return  obj.equals(this.interceptor);
			}
			return false;
		}
		/**
		 * 拦截收取到的包，对符合条件的包采取相应处理行为
		 * @param packet 当前处理的包
		 */
		public void interceptPacket(Packet packet){
			// A null filter lets every packet through to the interceptor.
			if(filter==null||filter.accept(packet)){
				interceptor.intercept(packet);
			}
		}
	}
	protected static class ListenerWrapper {
		private PacketListener listener;
		private PacketFilter filter;

		public ListenerWrapper(PacketListener packetListener,
				PacketFilter packetFilter) {
			this.listener = packetListener;
			this.filter = packetFilter;
		}

		/**
		 * 监听收取到的包，对符合条件的包采取相应处理行为
		 * @param packet 当前处理的包
		 */
		public void notifyListener(Packet packet) {
			if (filter == null || filter.accept(packet)) {
				listener.processPacket(packet);
			}
		}
	}
}
