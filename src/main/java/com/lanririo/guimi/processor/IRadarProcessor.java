/*
 * A single radar-list request; it returns void, so its results arrive through the handler.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IRadarProcessor {
    void fetchRadarList(JsonHttpResponseHandler handler, String token, int entryCode, int variant, int platform, String reserved);
}
