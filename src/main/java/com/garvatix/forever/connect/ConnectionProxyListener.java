/*
 * Another ConnectionListener whose two callbacks do nothing.
 */
package com.garvatix.forever.connect;

public class ConnectionProxyListener implements ConnectionListener {

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onConnected() {

    }

}
