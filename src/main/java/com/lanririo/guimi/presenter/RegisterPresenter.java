/*
 * Drives phone registration and captcha requests through an AccountProcessor with callback
 * handlers. A successful registration response is parsed into an AccountInfo. That account
 * replaces any stored account rows in the local database, becomes the logged-in user, and is
 * followed by a LoginPresenter login on the same view. Server and parse failures reach the view as
 * messages. Captcha requests only show toasts: a confirmation on success, or the error text
 * otherwise.
 */
package com.lanririo.guimi.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.IView.IRegisterView;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BaseNetPresenter {

    private IRegisterView view;
    private Context context;
    private IAccountProcessor accountProcessor;

    public RegisterPresenter(IRegisterView myView, Context myContext) {
        view = myView;
        context = myContext;
        // This same processor is handed to LoginPresenter after registration, so login runs on
        // this instance.
        accountProcessor = new AccountProcessor(context);
    }

    public void register() {
        accountProcessor.registerByPhone(new RegisterResponseHandler(),
                view.getTel(),
                view.getVerificationCode(),
                view.getPassword(),
                view.getSMValue());

    }

    private class RegisterResponseHandler extends NativeJsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            try {
                // A ret of 0 marks success. Any other value is turned into a message by
                // ErrorProcessor and sent to the view.
                int _ret = response.getInt("ret");

                if (_ret == 0) {
                    JSONObject result = response
                            .getJSONObject("result");
                    AccountInfo accountInfo = new AccountInfo();
                    AccountDao.fillAccountFromJson(result,
                            accountInfo);
                    try {
                        // Existing account rows are deleted before saving, so only the new account
                        // remains. A database error is only printed, and registration still goes
                        // on to login.
                        DbUtils db = DbUtil.getDbUtils();
                        // 删除之前的账户数据
                        db.deleteAll(AccountInfo.class);
                        db.saveBindingId(accountInfo);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    AccountHandler.getInstance().setLoginUser(
                            accountInfo);
                    new LoginPresenter(view, context, accountProcessor).login();
                } else {
                    view.requestFail(ErrorProcessor.getErrorMessage(context, response));
                }
            } catch (JSONException e) {
                // A missing or mistyped ret or result field is routed to onFailure, so the view
                // gets an error message rather than an uncaught exception.
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {

            String errorMsg = ErrorProcessor.getErrorMessage(context, statusCode, throwable, errorResponse);
            view.requestFail(errorMsg);
        }

    }

    public void requestCaptcha() {
        accountProcessor.sendCaptcha(new GetCaptchaHandler(), view.getTel(), 1);
    }

    private class GetCaptchaHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            try {

                // 解析ret字段，0表示请求成功，其他表示失败
                int _ret = response.getInt("ret");
                if (_ret != 0) {
                    // A nonzero ret is passed on as a failure with no status code, headers or
                    // throwable, so the message comes from the response body alone.
                    onFailure(0, null, null, response);
                } else {
                    Toast.makeText(context, R.string.captcha_sended,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(0, null, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {

            // Unlike registration failures, captcha errors are shown only as a toast and never
            // reach the view.
            String errorMsg = ErrorProcessor.getErrorMessage(context, errorResponse);

            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }

    }
}
