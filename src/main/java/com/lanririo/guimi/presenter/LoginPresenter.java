/*
 * Signs a user in with phone number and password through three chained requests. login sends the
 * credentials and GetCodeRespHandler extracts an authorization code. fetchToken exchanges that
 * code for a Token, which is saved through AccountHandler, and fetchAccountInfo then loads the
 * account with the new access token. GetAccountInfoHandler stores the account in the local
 * database, sets it as the logged-in user, notifies the view and sends an account-changed
 * broadcast. Each step starts the next one only from its success handler, so a failing step never
 * starts the following one.
 */
package com.lanririo.guimi.presenter;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.dao.TokenDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.presenter.IView.ILoginView;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.ILoginProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.LoginProcessor;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.RemoteUser;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginPresenter extends BaseNetPresenter {

    private final ILoginView view;
    /**
     * Used for error messages, string resources and saving the last successful IP. The login
     * processor, and the default account processor, are also built from it.
     */
    private Context context;
    private ILoginProcessor loginProcessor;
    private IAccountProcessor accountProcessor;

    public LoginPresenter(ILoginView iView, Context context) {
        this(iView, context, null);
    }

    /**
     * Package-private, so code in this package can supply its own IAccountProcessor. A null
     * argument falls back to a new AccountProcessor, and the login processor is always created
     * here.
     */
    LoginPresenter(ILoginView iView, Context context, IAccountProcessor accountProcessor) {
        this.view = iView;
        this.context = context;
        this.loginProcessor = new LoginProcessor(context);
        this.accountProcessor = accountProcessor;
        if (this.accountProcessor == null)
            this.accountProcessor = new AccountProcessor(context);
    }


    /**
     * Only starts the chain; the final outcome arrives later through the view's requestSuccess or
     * requestFail.
     */
    public void login() {
        requestVerifyCode();
    }

    private void requestVerifyCode() {
        GetCodeRespHandler handler = new GetCodeRespHandler();
        // The phone number and password are read from the view at this moment.
        loginProcessor.loginWithPassword(handler, view.getTel(), view.getPassword());
    }

    /**
     * 拿授权码请求token
     */
    private void fetchToken(String code) {
        GetTokenHandler handler = new GetTokenHandler();
        loginProcessor.loginWithPhone(handler, code);
    }

    /**
     * 拿acctoken拉账号接口
     */
    private void fetchAccountInfo(String accessToken) {
        GetAccountInfoHandler accountHandler = new GetAccountInfoHandler();
        accountProcessor.loadAccountInfo(accountHandler, accessToken);
    }


    /**
     * 请求授权码回调
     */
    private class GetCodeRespHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
            try {
                // Only ret 0 counts as success. The code is taken from result.code and handed
                // straight to fetchToken, while any other ret reports errormsg when the reply has
                // one.
                if (responseJson.has("ret") && responseJson.getInt("ret") == 0) {
                    if (responseJson.has("result")) {
                        JSONObject result = responseJson.getJSONObject("result");
                        if (result.has("code")) {
                            String code = result.getString("code");
                            fetchToken(code);
                        }
                    }
                } else {
                    if (responseJson.has("errormsg")) {
                        view.requestFail(responseJson.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while parsing, or while starting fetchToken, lands here.
                view.requestFail("数据解析错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
            view.requestFail("未知错误");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseString) {
            view.requestFail("未知错误");
        }
    }

    /**
     * 获取token回调
     */
    private class GetTokenHandler extends NativeJsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
            try {
                if (responseJson.has("ret") && responseJson.getInt("ret") == 0) {
                    if (responseJson.has("result")) {
                        JSONObject result = responseJson.getJSONObject("result");
                        Token token = new Token();
                        TokenDao.parseToken(result, token);
                        // The token is saved before the account request starts, so it is already
                        // stored when fetchAccountInfo runs. An empty access token stops the chain
                        // at this step.
                        if (!token.accessToken.isEmpty()) {
                            AccountHandler.getInstance().saveToken(token);
                            fetchAccountInfo(token.accessToken);
                        } else {
                            view.requestFail("获取token失败");
                        }
                    }
                } else {
                    if (responseJson.has("errormsg")) {
                        view.requestFail(responseJson.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                view.requestFail("数据转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseString) {
            // This JSON failure is turned into a message by ErrorProcessor from the status code,
            // the error and the body.
            final String message = ErrorProcessor.getErrorMessage(context, statusCode, error, responseString);
            view.requestFail(message);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
            view.requestFail("未知错误");
        }
    }

    /**
     * 异步账号接口回调
     */
    private class GetAccountInfoHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
            // The database handle is taken before the try so that the catch block can use it to
            // clear tables.
            DbUtils db = DbUtil.getDbUtils();
            try {
                if (responseJson.has("ret") && responseJson.getInt("ret") == 0) {
                    if (responseJson.has("result")) {
                        JSONObject result = responseJson.getJSONObject("result");
                        AccountInfo account = new AccountInfo();
                        AccountDao.fillAccountFromJson(result, account);
                        // Dropping the AccountInfo table before saveBindingId clears any
                        // previously stored account.
                        db.dropTable(AccountInfo.class);
                        db.saveBindingId(account);
                        AccountHandler.getInstance().setLoginUser(account);
                        view.requestSuccess();
                        // The broadcast goes out only after the account has been set on
                        // AccountHandler and the view has been told of success.
                        GuimiApplication.getInstance().sendBroadcast(new Intent("com.lanririo.guimi.sm.quanquanaccount_modify"));


                        // Recorded only after the whole chain has succeeded.
                        IPListUtils.getInstance().saveLastSuccessIp(context);
                    }
                } else {
                    if (responseJson.has("errormsg")) {
                        view.requestFail(responseJson.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                // A failure while parsing or saving drops the AccountInfo, Token and RemoteUser
                // tables, so no partial login is left stored. Errors from the drops themselves are
                // only printed.
                try {
                    db.dropTable(AccountInfo.class);
                    db.dropTable(Token.class);
                    db.dropTable(RemoteUser.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                view.requestFail(context.getString(R.string.data_storage_error_tip));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
            view.requestFail("未知错误");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseString) {
            final String message = ErrorProcessor.getErrorMessage(context, statusCode, error, responseString);
            view.requestFail(message);
        }
    }
}
