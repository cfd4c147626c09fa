package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

/**
 * Lifecycle of ID photo verification: load the status, upload and cancel; also the page of the
 * accosted recommend list.
 */
public interface IdPhotoProcessor {
    void loadIdPhotoStatus(JsonHttpResponseHandler handler, String accountId);
    void uploadIdPhoto(JsonHttpResponseHandler handler, String accountId, String idInfo);
    /**
     * Extra key/value pairs go along with the request.
     */
    void getAccostedRecommendList(JsonHttpResponseHandler handler, String token, int page, String limit, Map<String, String> params);
    void cancelIdPhoto(JsonHttpResponseHandler handler, String accountId);
}
