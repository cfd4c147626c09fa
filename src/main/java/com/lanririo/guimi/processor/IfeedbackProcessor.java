/*
 * The listing calls take a token and page by page and limit. The two submit calls take no token:
 * they identify the sender by userId and pass the platform as an int.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * The feedback list, one feedback's detail, and feedback submission in two variants of increasing
 * detail.
 */
public interface IfeedbackProcessor {
    void getFeedbackList(JsonHttpResponseHandler handler, String token, int page, int limit);
    void getFeedbackDetail(JsonHttpResponseHandler handler, String token, int page, int limit, String feedBackId);
    void submitFeedbackDetail(JsonHttpResponseHandler handler, String feedbackType, String userId, int platform, String content, String version, String device, String sdk, String extra);
    /**
     * Adds reason, attachments, timestamp and contact strings to the shorter submit call's fields.
     * It drops version, device and sdk, and puts extra before content.
     */
    void submitFeedbackFull(JsonHttpResponseHandler handler, String feedbackType, String userId, int platform, String extra, String content, String reason, String attachments, String timestamp, String contact);
}
