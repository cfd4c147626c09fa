package com.lanririo.guimi.event;

/**
 * 发给游戏的连接
 */
public class GameXmppConnectSuccessEvent {
}
