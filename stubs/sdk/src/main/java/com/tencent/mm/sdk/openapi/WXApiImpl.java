// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): WeChat answering as when the user agrees; sign-in gives a code
// made from the request, sharing succeeds, payment is not made. The answer goes to the app's wxapi entry activity.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.math.BigInteger;
import java.security.MessageDigest;

class WXApiImpl implements IWXAPI {
    private static final String TYPE = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode",
            ERR_STR = "_wxapi_baseresp_errstr", TRANSACTION = "_wxapi_baseresp_transaction",
            CODE = "_wxapi_sendauth_resp_token", STATE = "_wxapi_sendauth_resp_state";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.isEmpty()) return false;
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        int type = req.getType();
        Intent intent = new Intent();
        intent.putExtra(TYPE, type);
        intent.putExtra(TRANSACTION, req.transaction);
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
            intent.putExtra(CODE, md5(appId + "|" + auth.scope + "|" + auth.state + "|" + System.nanoTime()));
            intent.putExtra(STATE, auth.state);
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            intent.putExtra(ERR_STR, "not paid");
        } else {
            intent.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
        }
        String entry = findEntry(type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
        if (entry == null) return false;
        intent.setComponent(new ComponentName(context.getPackageName(), entry));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    /**
     * Builds only answers and never calls onReq, whereas WeChat's SDK also passes on requests that
     * WeChat sends to the app.
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(TYPE)) return false;
        final int type = intent.getIntExtra(TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(CODE);
            auth.state = intent.getStringExtra(STATE);
            resp = auth;
        } else {
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(ERR_STR);
        resp.transaction = intent.getStringExtra(TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    /**
     * Takes the activity named package plus suffix, as WeChat does, but unlike WeChat falls back
     * to the first declared activity ending in the suffix; with none, sendReq returns false.
     */
    private String findEntry(String suffix) {
        String pkg = context.getPackageName();
        try {
            ActivityInfo[] activities = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
            String found = null;
            for (int i = 0; activities != null && i < activities.length; i++) {
                String name = activities[i].name;
                if (name.equals(pkg + suffix)) return name;
                if (found == null && name.endsWith(suffix)) found = name;
            }
            return found;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
