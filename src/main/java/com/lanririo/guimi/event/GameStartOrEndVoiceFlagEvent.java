/*
 * A single boolean, start, covers both cases and is paired with the room id.
 */
package com.lanririo.guimi.event;

public class GameStartOrEndVoiceFlagEvent {
    public final boolean start;
    public final String roomId;

    public GameStartOrEndVoiceFlagEvent(boolean start, String roomId){
        this.start = start;
        this.roomId = roomId;
    }
}
