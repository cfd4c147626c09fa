/*
 * A Packet built only by passing "call_refuse" to Packet's constructor.
 */
package com.garvatix.forever.connect.model;

/**
 * 拒绝通话包
 */
public class RefusePacket extends Packet {

    public RefusePacket() {
        super("call_refuse");
    }
}
