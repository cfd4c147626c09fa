package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.obj.ThirdPartyAccountInfo;

/**
 * Login operations; results reach the handler passed to each call.
 */
public interface ILoginProcessor {
    void loginWithThirdParty(JsonHttpResponseHandler handler, ThirdPartyAccountInfo thirdPartyAccount);
    void loginWithPhone(JsonHttpResponseHandler handler, String phoneNumber);
    void loginWithPassword(JsonHttpResponseHandler handler, String phoneNumber, String password);
    /**
     * Cancels the requests made with this processor's context, so it takes no handler.
     */
    void cancelRequests(boolean ignored);
    void logout(JsonHttpResponseHandler handler, String token);
    /**
     * Trades a WeChat login code for an access token.
     */
    void getWeiXinAccessToken(JsonHttpResponseHandler handler, String wxcode);
}
