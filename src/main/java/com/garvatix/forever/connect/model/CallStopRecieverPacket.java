package com.garvatix.forever.connect.model;

/**
 * 强制挂断包
 */
public class CallStopRecieverPacket extends ReaderPacket {
}
