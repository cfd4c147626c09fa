package com.garvatix.forever.connect.model;

/**
 * 余额不足包
 */
public class InsufficientBalanceReadPacket extends ReaderPacket {
}
