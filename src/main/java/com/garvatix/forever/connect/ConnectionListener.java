/*
 * Callback contract for a connection: one call on a successful connect, and one that receives the
 * exception on failure.
 */
package com.garvatix.forever.connect;

public interface ConnectionListener {
    /**
     * 长连接已经连接成功
     */
    void onConnected();

    /**
     * 链接报错
     */
    void onError(Exception e) ;
}
