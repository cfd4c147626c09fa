/*
 * Carries a site-wide notice as the raw JSON object and leaves field extraction to the reader.
 */
package com.garvatix.forever.connect.model;

import org.json.JSONObject;

/**
 * 全站公告包，body 为整个 JSON
 */
public class GlobalMsgReadPacket extends ReaderPacket {
    private JSONObject body;

    public JSONObject getBody() {
        return body;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }
}
