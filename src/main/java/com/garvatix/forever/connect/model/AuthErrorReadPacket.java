package com.garvatix.forever.connect.model;

/**
 * 认证失败（账号冲突）回包
 */
public class AuthErrorReadPacket extends ReaderPacket {
}
