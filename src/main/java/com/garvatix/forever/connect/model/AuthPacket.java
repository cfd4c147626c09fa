/*
 * Builds the auth packet.
 */
package com.garvatix.forever.connect.model;

import com.garvatix.forever.connect.LongConnectConstructor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证包，带登录得到的 token
 */
public class AuthPacket extends Packet {

    public AuthPacket() {
        super("auth");
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        // The token is read from the static field only when encode runs, and toString reuses the
        // cached text after that.
        json.put("token", LongConnectConstructor.token);
    }
}
