/*
 * Adds to Packet a static gameType shared by every game packet.
 */
package com.lanririo.guimi.remote.game.model;

import com.lanririo.guimi.remote.model.Packet;

public class BaseGamePacket extends Packet {
    public static int gameType = 0;
}
