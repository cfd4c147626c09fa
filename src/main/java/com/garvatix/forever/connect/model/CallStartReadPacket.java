package com.garvatix.forever.connect.model;

/**
 * 通话开始回包
 */
public class CallStartReadPacket extends ReaderPacket {
}
