/*
 * Builds the call_end packet, which has no fields beyond the base ones.
 */
package com.garvatix.forever.connect.model;

/**
 * 通话结束包
 */
public class CallEndPacket extends Packet {

    public CallEndPacket() {
        super("call_end");
    }
}
