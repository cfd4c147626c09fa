/*
 * Covers the account lifecycle: captcha sending, registration (plain, or by phone with a code and
 * an int type), password reset by code or by email, and lookup by account id. Feedback and
 * crash-log upload take a token plus system-version and device strings; none of the other calls
 * takes a token.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Account operations. No result is returned: each call reports to the
 * JsonHttpResponseHandler it is given.
 */
public interface IAccountProcessor {
    void loadAccountInfo(JsonHttpResponseHandler handler, String accountId);
    void sendCaptcha(JsonHttpResponseHandler handler, String phone_num, int type);
    void register(JsonHttpResponseHandler handler, String username, String password);
    void resetPasswordByCode(JsonHttpResponseHandler handler, String phone_num, String code, String password);
    void registerByPhone(JsonHttpResponseHandler handler, String phone_num, String code, String password, int smType);
    void submitFeedback(JsonHttpResponseHandler handler, String token, String text, String sys_version, String device);
    void findPasswordByEmail(JsonHttpResponseHandler handler, String email);
    void uploadCatchLog(JsonHttpResponseHandler handler, String token, String catchLog, String sys_version, String device);
}
