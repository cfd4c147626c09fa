/*
 * Reports this device's JPush registration ID to the server together with the current account's
 * access token, and sends each reply to the single PushHandler owned by this JpushUtil. When a
 * request fails, the handler calls registerPush again. The same handler instance is reused for
 * every attempt, so its retry counter carries over and caps failure retries at three attempts in
 * total per JpushUtil.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.processor.impl.JpushProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class JpushUtil {

    Context context;

    private PushHandler pushHandler;

    JpushUtil(Context context) {
        this.context = context;
        pushHandler = new PushHandler();
    }

    public static JpushUtil create(Context context) {
        return new JpushUtil(context);
    }

    public void registerPush() {
        String registerId = JPushInterface.getRegistrationID(context);
        LogUtils.debug("JpushUtil", "jpush registerId : " + registerId);
        // Each attempt reads the registration ID and token again, so a retry sends the current
        // values.
        new JpushProcessor(context).sendRegisterId(pushHandler, AccountHandler.getInstance().getAccessToken(), registerId);
    }

    class PushHandler extends NativeJsonHttpResponseHandler {

        private int retryCount = 0;

        public PushHandler() {
            super(JpushUtil.this.context);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtils.info("JpushUtil", "PushHandler response:" + response);
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // retryCount starts at 0, so failures 1 and 2 trigger a retry and the third failure
            // stops.
            if(retryCount < 2) {
                retryCount ++;
                registerPush();
            }
        }
    }
}
