/*
 * Singleton that refreshes the logged-in account. It asks AccountProcessor for account info with
 * the current access token. On a valid reply it replaces the stored AccountInfo table, updates
 * AccountHandler and broadcasts an account-modified intent. The instance is created lazily, on the
 * first getInstance call, through the holder class.
 */
package com.lanririo.guimi.presenter;

import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.RemoteUser;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AccountPersenter {

    private IAccountProcessor processor;

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, when getInstance first
     * touches Holder.
     */
    private static class Holder {
        static AccountPersenter instance = new AccountPersenter();
    }

    private AccountPersenter() {
        processor = new AccountProcessor(GuimiApplication.getInstance());
    }

    public static AccountPersenter getInstance() {
        return Holder.instance;
    }

    public void fetchAccountInfo() {
        GetAccountInfoHandler getAccountInfoHandler = new GetAccountInfoHandler();
        processor.loadAccountInfo(getAccountInfoHandler, AccountHandler.getInstance().getAccessToken());
    }

    private class GetAccountInfoHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            DbUtils dbUtilsClearAcoount = DbUtil.getDbUtils();

            try {
                // A reply with no ret, a non-zero ret or no result is ignored and leaves stored
                // data unchanged.
                if (!response.has("ret") || (response.getInt("ret") != 0) || !response.has("result"))
                    return;
                else {
                    JSONObject accountJson = response.getJSONObject("result");
                    AccountInfo accountInfo = new AccountInfo();
                    AccountDao.fillAccountFromJson(accountJson, accountInfo);
                    // The table is dropped before saving, so only the freshly fetched account
                    // stays stored.
                    dbUtilsClearAcoount.dropTable(AccountInfo.class);
                    dbUtilsClearAcoount.saveBindingId(accountInfo);

                    AccountHandler.getInstance().setLoginUser(accountInfo);
                    GuimiApplication.getInstance().sendBroadcast(new Intent("com.lanririo.guimi.sm.quanquanaccount_modify"));
                }

            } catch (Exception e) {
                // Any exception during parsing or saving clears the account, token and remote user
                // tables; errors from that cleanup are only printed.
                try {
                    dbUtilsClearAcoount.dropTable(AccountInfo.class);
                    dbUtilsClearAcoount.dropTable(Token.class);
                    dbUtilsClearAcoount.dropTable(RemoteUser.class);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
