/*
 * Posts an int status and a price; the price travels as a String, not as a number.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IVoiceCallProcessor {
    void postNewStatus(JsonHttpResponseHandler responseHandler, String token, int status);
    void postPrice(JsonHttpResponseHandler responseHandler, String token, String price);
}
