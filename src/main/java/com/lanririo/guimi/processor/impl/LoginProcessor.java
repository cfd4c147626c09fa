/*
 * Builds and posts the account requests: password login, code login, third-party login and logout,
 * plus a direct WeChat OAuth token request. Each signed request starts as a TreeMap that
 * ParamsUtils.buildSignedParams turns into RequestParams using the constructor's context, and all
 * requests go through the one client from XAAHttpClient.getInstance. Results reach the caller only
 * through the JsonHttpResponseHandler passed in. A null signed result means the call does nothing
 * and the handler is never called.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.util.Log;

import com.garvatix.lib.SysTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.obj.ThirdPartyAccountInfo;
import com.lanririo.guimi.processor.ILoginProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/**
 * Login, logout and third-party login requests. The three login calls pass the context to post, so
 * cancelRequests can cancel them.
 */
public class LoginProcessor implements ILoginProcessor {
    private String tag = getClass().getSimpleName();// 获取当前类名称 LoginProcessor

    private AsyncHttpClient client;
    private Context context;

    public LoginProcessor(Context context) {
        this.context = context;
        this.client = XAAHttpClient.getInstance();
    }

    @Override
    public void cancelRequests(boolean ignored) {
        client.cancelRequests(context, true);
    }

    @Override
    public void loginWithPassword(JsonHttpResponseHandler handler, String username, String userPwd) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("username", username);
        // Only the result of the native SysTools.genPwdJni, not the value passed in, is placed in
        // the signed map.
        userPwd = SysTools.genPwdJni(userPwd);
        map.put("password", userPwd);
        Log.d(tag, "getCode username=" + map.get("username"));
        RequestParams params = ParamsUtils.buildSignedParams(map, context);// 请求参数
        if (params != null) {
            Log.d(tag, "getCode start ");
            // The password login is posted to Define.getCodeUrl.
            client.post(context, Define.getCodeUrl, params, handler);
        }
    }

    @Override
    public void loginWithPhone(JsonHttpResponseHandler handler, String phoneCode) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("code", phoneCode);
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        if (params != null) {
            Log.d(tag, "getToken start ");
            // A phone code is sent to Define.getTokenUrl, and the map holds only that code with no
            // token.
            client.post(context, Define.getTokenUrl, params, handler);
        }
    }

    @Override
    public void loginWithThirdParty(JsonHttpResponseHandler handler, ThirdPartyAccountInfo accountInfo) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("openid", accountInfo.openId);
        // platType and gender are concatenated with an empty string to get their text form, so a
        // value of 1 becomes "1".
        map.put("plattype", accountInfo.platType + "");
        map.put("nickname", accountInfo.nickName);
        map.put("gender", accountInfo.gender + "");
        map.put("faceurl", accountInfo.faceUrl);
        map.put("opentoken", accountInfo.openToken);
        Log.d(tag, "thirdPartyRegister " + "openid=" + map.get("openid") + ", plattype=" + map.get("plattype")
                + ", nickname=" + map.get("nickname") + ", gender=" + map.get("gender") + ", faceurl="
                + map.get("faceurl"));
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        if (params != null) {
            Log.d(tag, "thirdPartylogin start ");
            client.post(context, Define.otherLoginUrl, params, handler);
        }
    }

    @Override
    public void logout(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("token", token);
        RequestParams params = ParamsUtils.buildSignedParams(map, context);
        if (params != null) {
            Log.d(tag, "logout start ");
            // Unlike the login calls, no context is passed here, so cancelRequests cannot
            // cancel a logout.
            client.post(Define.logoutUrl,params,handler);
        }
    }

    @Override
    public void getWeiXinAccessToken(JsonHttpResponseHandler handler, String wxcode) {
        // Builds the WeChat OAuth URL by filling the app id, the app secret and the authorization
        // code into the query string. This request goes straight to Define.wxApiUrl and is not
        // signed by ParamsUtils.
        String reqUrl = String.format(Define.wxApiUrl + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                Define.wxAppId, Define.wxAppSecret, wxcode);
        // The body is an empty RequestParams because all values travel in the query string.
        RequestParams entity = new RequestParams();
        LogUtils.info(tag, "getWeiXinAccessToken start");
        client.post(reqUrl, entity, handler);
    }
}
