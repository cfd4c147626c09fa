/*
 * Holds a connection's host and port, while the timeout settings are static and therefore shared
 * by every configuration in the process. Builder.build writes its timeout into that static reply
 * timeout, so each build changes the value that every configuration sees.
 */
package com.lanririo.guimi.remote;

/**
 *  Connection的配置
 */
public class ConnectionConfiguration implements Cloneable{
	private static int DEFAULT_HEARTBEAT_INTERVAL = 5000;
	/**网络操作超时间时长*/
	public static int defaultReplyTimeout = 10000;
	/** 默认连接超时时长 */
	public static int defaultConnectTimeout = 60000;
	/**默认的超时时间*/
	public static int defaultSocketTimeout = 10000;
	/** 回包超时时间 */
	private static int	replyTimeout  		= defaultConnectTimeout;
	/**
	 * Static initializers run in declaration order, so this field takes defaultSocketTimeout
	 * (10000 ms), and replyTimeout above takes defaultConnectTimeout (60000 ms).
	 */
	private static int connectTimeout = defaultSocketTimeout;
	/**
	 * Copies Connection.debugEnabled when the object is constructed; later changes to that flag do
	 * not reach existing configurations.
	 */
	private boolean debugEnabled=Connection.debugEnabled;
	private String host;
	private int port;
	/**
	 * 创建连接配置
	 */
	public ConnectionConfiguration(String host,int port) {
		this.host=host;
		this.port=port;
	}

	/**
	 * 获取回包超时时间
	 * @return int  回包超时时间，单位为毫秒，默认值为60000
	 */
	public static int getReplyTimeout() {
		return replyTimeout;
	}

	public static void setReplyTimeout(int replyTimeout) {
		ConnectionConfiguration.replyTimeout = replyTimeout;
	}

	/**
	 * 获取连接超时时间
	 * @return int 连接超时时间，单位为毫秒，默认值为10000
	 */
	public static int getConnectTimeout() {
		return connectTimeout;
	}

	public static void setConnectTimeout(int connectTimeout) {
		ConnectionConfiguration.connectTimeout = connectTimeout;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
	public static class Builder{
		private String host;
		private int port;
		/**
		 * Defaults to the reply timeout in effect when the Builder is created, so calling build
		 * without setTimeout writes that same value back.
		 */
		private int timeout=replyTimeout;
		public Builder setHost(String host){
			this.host=host;
			return this;
		}
		public Builder setPort(int port){
			this.port=port;
			return this;
		}
		public Builder setTimeout(int timeout){
			this.timeout=timeout;
			return this;
		}
		public ConnectionConfiguration build(){
			ConnectionConfiguration configuration=new ConnectionConfiguration(host,port);
			setReplyTimeout(timeout);
			return configuration;
		}
	}
}
