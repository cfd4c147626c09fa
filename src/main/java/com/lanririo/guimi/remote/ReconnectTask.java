/*
 * Reopens the socket, then tells connection listeners the reconnection succeeded if it is
 * connected and reconnection is allowed.
 */
package com.lanririo.guimi.remote;

class ReconnectTask implements Runnable {
    XMPPConnection connection;

    @Override
    public void run() {
        connection.openSocket(connection.configuration);
        if (connection.connected && connection.reconnectAllowed) {
            connection.packetReader.notifyReconnected();
        }
    }
}
