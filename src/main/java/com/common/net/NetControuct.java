/*
 * Holds the current host string behind synchronized static accessors, so every thread sees the
 * latest value.
 */
package com.common.net;

/**
 * The server the common network layer talks to. Set at start and again when the server's
 * config names another host; the Retrofit of CommonRetrofitFactory follows it.
 */
public class NetControuct {
    /**
     * This is null until setHost is first called.
     */
    private static String host;

    public static synchronized void setHost(String newHost) {
        host = newHost;
    }

    public static synchronized String getHost() {
        return host;
    }
}
