/*
 * Wraps one UndercoverPacket.UnderCoverResultInfo in a final field; the object is passed through
 * without copying or checks.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.remote.game.model.UndercoverPacket;

/**
 * 卧底游戏结果展示
 */
public class UndercoverGameoverEvent {

    public final UndercoverPacket.UnderCoverResultInfo resultInfo;

    public UndercoverGameoverEvent(UndercoverPacket.UnderCoverResultInfo resultInfo){
        this.resultInfo = resultInfo;
    }
}
