package com.garvatix.forever.connect.model;

/**
 * 认证成功回包
 */
public class AuthSuccessfulReadPacket extends ReaderPacket {
}
