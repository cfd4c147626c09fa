/*
 * Builds the call_start packet with only the base fields.
 */
package com.garvatix.forever.connect.model;

/**
 * 通话开始包
 */
public class CallStartPacket extends Packet {

    public CallStartPacket() {
        super("call_start");
    }
}
