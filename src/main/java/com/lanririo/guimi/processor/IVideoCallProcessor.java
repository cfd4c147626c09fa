/*
 * Posts an int status with a token; the reply comes only through the handler.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IVideoCallProcessor {
    void postStatus(JsonHttpResponseHandler responseHandler, String token, int status);
}
