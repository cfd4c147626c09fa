package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Account binding operations. No result is returned: each call reports to the
 * JsonHttpResponseHandler it is given.
 */
public interface IAccountProcessor {
    void loadAccountInfo(JsonHttpResponseHandler handler, String accountId);
    void sendCaptcha(JsonHttpResponseHandler handler, String phone_num, int type);
    void register(JsonHttpResponseHandler handler, String username, String password);
    void resetPasswordByCode(JsonHttpResponseHandler handler, String phone_num, String code, String password);
    void registerByPhone(JsonHttpResponseHandler handler, String phone_num, String code, String password, int smType);
    /**
     * Changing a binding takes both the old and the new account together with a verification code.
     */
    void updateAccountBinding(JsonHttpResponseHandler handler, String accountId, String oldAccount, String newAccount, String verificationCode);
    void findPasswordByEmail(JsonHttpResponseHandler handler, String email);
    /**
     * Verification takes the account data, a code and a password hash.
     */
    void verifyAccountBinding(JsonHttpResponseHandler handler, String accountId, String accountData, String verificationCode, String passwordHash);
}
