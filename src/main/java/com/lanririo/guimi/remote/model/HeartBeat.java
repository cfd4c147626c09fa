/*
 * Heartbeat packet whose buffer is one shared static newline byte, flipped for reading on each
 * toBuffer call.
 */
package com.lanririo.guimi.remote.model;

import java.nio.ByteBuffer;

public class HeartBeat extends Packet {
    private static ByteBuffer buffer = ByteBuffer.allocate(1).put("\n".getBytes()[0]);

    @Override
    public ByteBuffer toBuffer() {
        buffer.flip();
        return buffer;
    }

    @Override
    public String toString() {
        return "heart beat";
    }
}
