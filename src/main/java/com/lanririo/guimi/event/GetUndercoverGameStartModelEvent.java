/*
 * Carries one int game mode, set once and not validated here.
 */
package com.lanririo.guimi.event;

//获取卧底开局信息
public class GetUndercoverGameStartModelEvent {
    //游戏模式
    public final int gameMode;

    public GetUndercoverGameStartModelEvent(int gameMode){
        this.gameMode = gameMode;
    }
}
