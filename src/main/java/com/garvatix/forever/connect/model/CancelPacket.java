/*
 * Builds the call_cancel packet with only the base fields.
 */
package com.garvatix.forever.connect.model;

/**
 * 取消通话包
 */
public class CancelPacket extends Packet {

    public CancelPacket() {
        super("call_cancel");
    }
}
