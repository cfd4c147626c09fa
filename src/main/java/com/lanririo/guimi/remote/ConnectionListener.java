/*
 * Callbacks for a connection's lifecycle: connect, reconnect, normal close, and close after an
 * error.
 */
package com.lanririo.guimi.remote;

public interface ConnectionListener {
	
	public void connectionClosed();
	
	public void connectionClosedOnError(Exception ex);
	
	public void reconnectionSuccessful();
	public void connetionSuccess();
}
