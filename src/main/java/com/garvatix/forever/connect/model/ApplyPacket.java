/*
 * Builds the call request packet with action call_invite; fill adds the target and sender ids.
 */
package com.garvatix.forever.connect.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音视频通话申请包
 */
public class ApplyPacket extends Packet {
    private String toUid;
    private String fromUid;

    public ApplyPacket() {
        super("call_invite");
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        // In org.json, putting a null value removes the key, so an unset uid is left out.
        json.put("to_uid", toUid);
        json.put("from_uid", fromUid);
    }
}
