/*
 * Holds the reply to a call request; applyId is set by whoever parses that reply.
 */
package com.garvatix.forever.connect.model;

/**
 * 通话申请回包，带申请得到的订单号
 */
public class ApplyReaderPacket extends ReaderPacket {
    private String applyId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
