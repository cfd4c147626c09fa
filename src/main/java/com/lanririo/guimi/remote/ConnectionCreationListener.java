/*
 * Callback that receives a connection once it has been created.
 */
package com.lanririo.guimi.remote;

/**
 * 连接建立成功接口
 */
public interface ConnectionCreationListener {	
	
	public void onConnectionCreated(Connection connection);
}
