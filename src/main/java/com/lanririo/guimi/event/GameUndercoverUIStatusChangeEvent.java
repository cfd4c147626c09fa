/*
 * Carries an UndercoverPacket.Status value together with the room id it applies to, both fixed
 * when the event is built.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.remote.game.model.UndercoverPacket;

//卧底游戏UI变化事件
public class GameUndercoverUIStatusChangeEvent {

    public final UndercoverPacket.Status status;
    public final String roomId;

    public GameUndercoverUIStatusChangeEvent(UndercoverPacket.Status status, String roomId){
        this.status = status;
        this.roomId = roomId;
    }
}
