/*
 * Global notices, paged by page, limit and the last notice id; the second call adds an int type
 * filter.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IGlobalMsgProcessor {
    void getGlobalMessages(JsonHttpResponseHandler responseHandler, String token, int page, int limit, String lastNoticeId);
    void getGlobalMessagesByType(JsonHttpResponseHandler responseHandler, String token, int page, int limit, String lastNoticeId, int type);
}
