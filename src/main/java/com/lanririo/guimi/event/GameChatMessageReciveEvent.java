/*
 * Bundles a list of GameChatItem objects with the id of the game room they arrived for; both are
 * fixed at construction.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.GameChatItem;

import java.util.List;

/**
 * 接收到游戏房间聊天的消息
 */
public class GameChatMessageReciveEvent {
    public final List<GameChatItem> chatItems;

    //游戏房间Id:即为Packet的ids参数
    public final String gameId;

    public GameChatMessageReciveEvent(List<GameChatItem> chatItems, String gameId){
        this.chatItems = chatItems;
        this.gameId = gameId;
    }
}
