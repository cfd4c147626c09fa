/*
 * Holds the host, port and timeout used to build a connection. The Builder collects the host and
 * port and then calls the constructor. It has no timeout setter, so build always passes the int
 * default of 0 to setTimeout.
 */
package com.garvatix.forever.connect;

public class ConnectionConfiguration implements Cloneable {

    private String host;
    private int port;
    private int timeout;


    public ConnectionConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    public static class Builder {

        private String host;
        private int port;
        private int timeout;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }


        /**
         * The timeout field here is never assigned, so every built configuration gets timeout 0.
         */
        public ConnectionConfiguration build() {
            ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(host, port);
            connectionConfiguration.setTimeout(timeout);
            return connectionConfiguration;
        }
    }


}
