/*
 * Bundles a game result: an int result type, a word array, and one civilian and one undercover
 * PlayerInfo, all set once.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.remote.game.model.UndercoverPacket;

/**
 * 卧底游戏结束后，结果展示
 */
public class UndercoverResultShowEvent {

    public final int resultType;
    /**
     * Only the reference is final; the array's elements can still be changed by anyone holding it.
     */
    public final String[] words;
    //平民
    public final UndercoverPacket.PlayerInfo civilianPlayer;
    //卧底
    public final UndercoverPacket.PlayerInfo undercoverPlayer;

    //游戏结束结果
    public UndercoverResultShowEvent(int resultType, String[] words, UndercoverPacket.PlayerInfo
            civilianPlayer, UndercoverPacket.PlayerInfo undercoverPlayer){
        this.resultType = resultType;
        this.words = words;
        this.civilianPlayer = civilianPlayer;
        this.undercoverPlayer = undercoverPlayer;
    }
}
