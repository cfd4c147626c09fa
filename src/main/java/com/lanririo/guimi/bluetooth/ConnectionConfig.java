/*
 * Declares two nested builder classes, LocalBuilder and RemoteBuilder, both without members.
 */
package com.lanririo.guimi.bluetooth;

public class ConnectionConfig {
    public static class LocalBuilder {

    }

    public static class RemoteBuilder {

    }
}
