// Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo answering as when the user agrees; the uid and token are
// made from the app key and the request, and reach the app's WeiboAuthListener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Shows no Weibo screen and never fails; the listener gets made-up values on the main thread,
     * whereas the Weibo SDK first opens the Weibo app or a web sign-in page.
     */
    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        final Bundle values = new Bundle();
        String appKey = authInfo.getAppKey();
        values.putString("uid", digest(appKey + "|" + activity.getPackageName()).mod(BigInteger.TEN.pow(10)).toString());
        values.putString("access_token", "2.00" + digest(appKey + "|" + authInfo.getRedirectUrl() + "|" + authInfo.getScope() + "|" + System.nanoTime()).toString(36));
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener == null || data == null || !data.hasExtra("access_token")) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
    }

    private static BigInteger digest(String s) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
