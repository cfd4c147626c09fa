/*
 * ConnectionListener with empty bodies, used as a base class; LongConnectionManager extends it and
 * overrides both callbacks.
 */
package com.garvatix.forever.connect;

public class ConnectionListenerProxy implements ConnectionListener {
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onConnected() {

    }
}
