/*
 * Registers a new account from the username and password fields, then signs the user in and opens
 * the main screen. A valid register tap sends the registration request; on success the returned
 * account replaces any stored account and becomes the login user. The username and password kept
 * from that tap are then sent to the password-login call to obtain a code. That code is passed to
 * the phone-login call to obtain a token, which is saved before MainActivity starts. A shared
 * progress dialog is shown and dismissed along this chain of three requests, while text watchers
 * keep the register button enabled only when both fields hold text.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.dao.TokenDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.ILoginProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.LoginProcessor;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.ImageUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActionBarActivity implements Handler.Callback, View.OnClickListener {

    // 用户名
    @ViewInject(R.id.input_username)
    private EditText usernameInput;
    // 密码
    @ViewInject(R.id.input_password)
    private EditText passwordInput;
    // 使用条款
    @ViewInject(R.id.txt_clause)
    private TextView clauseText;
    // 隐私政策
    @ViewInject(R.id.txt_policy)
    private TextView policyText;
    // 注册按钮
    @ViewInject(R.id.btn_register)
    private Button registerButton;
    // 微信登录
    @ViewInject(R.id.btn_login_weixin)
    private LinearLayout weixinLoginButton;
    // 新浪微博登录
    @ViewInject(R.id.btn_login_sian_weibo)
    private LinearLayout weiboLoginButton;
    // QQ登录
    @ViewInject(R.id.btn_login_qq)
    private LinearLayout qqLoginButton;

    /**
     * Captured on each register tap and reused by getCode after registration succeeds, so the
     * follow-up login uses the exact credentials that were registered.
     */
    private String username;
    private String password;

    /**
     * Sends only the registration request; the two follow-up login requests go through
     * loginProcessor.
     */
    private IAccountProcessor accountProcessor;
    private XAAProgressDialog progressDialog;
    private ILoginProcessor loginProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register);
        // Fills every @ViewInject field from the layout set above, so it must run after
        // setContentView and before any of those fields is used.
        ViewUtils.inject(this);
        registerButton.setOnClickListener(this);
        clauseText.setOnClickListener(this);
        policyText.setOnClickListener(this);

        qqLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);

        // 设置文本改变监听器
        InputTextWatcher watcher = new InputTextWatcher();
        // One watcher instance serves both fields, because it reads both inputs on every change
        // rather than the edited text alone.
        usernameInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);

        loginProcessor = new LoginProcessor(this);
        accountProcessor = new AccountProcessor(this);

        TitleBar bar = getTitleBar();
        bar.display(2);
        bar.getTitleText().setText(getString(R.string.register));
        bar.getLeftButton().setOnClickListener(this);

        progressDialog = new XAAProgressDialog(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler this callback did not consume the message.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register) {
            // Both values are stored in fields before validation so the later getCode call can
            // read them once the registration response arrives.
            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();
            if (validate(username, password)) {
                RegisterResponseHandler handler = new RegisterResponseHandler();
                accountProcessor.register(handler, username, password);
            }
        } else if (v.getId() == R.id.txt_clause) {
            Intent intent = new Intent("com.lanririo.guimi.sm.action.PROTOCOL_CLAUSE");
            startActivity(intent);
        } else if (v.getId() == R.id.txt_policy) {
            Intent intent = new Intent("com.lanririo.guimi.sm.action.PROTOCOL_POLICY");
            startActivity(intent);
        } else if (v.getId() == R.id.left_view) {
            Intent intent = new Intent();
            intent.setClass(RegisterActivity.this, LoginGuideActivity.class);
            // With CLEAR_TOP, any activities above an existing LoginGuideActivity in the task are
            // removed, and finish() then removes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除以前打开的页面
            startActivity(intent);
            finish();
        }

    }

    /**
     * Checks the username first and the password second, so each tap shows at most one error toast
     * and moves focus to the first bad field; returns true only when both checks pass.
     */
    boolean validate(String username, String password) {
        boolean valid = false;
        // Rejects an empty username before the format check, so both cases show the same username
        // error.
        if (!StringUtils.isNotEmpty(username) || !StringUtils.isValidAccount(username)) {
            Utils.showToastOnUiThread(this, getResources().getString(R.string.username_input_error));
            usernameInput.requestFocus();
        } else if (!StringUtils.isValidPassword(password)) {
            Utils.showToastOnUiThread(this, getResources().getString(R.string.pwd_input_error));
            passwordInput.requestFocus();
        } else {
            registerButton.setEnabled(true);
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the root decor view so the whole view hierarchy of this screen is handed to
        // ImageUtils.unbindDrawables after the activity is torn down.
        ImageUtils.unbindDrawables(getWindow().getDecorView());
    }

    /**
     * 按钮是否可按
     */
    private boolean isButtonClickAble() {
        // True only when both fields hold at least one character; for example, username "a" with
        // an empty password gives false, and the watcher then disables the register button.
        return (usernameInput.getText().toString().length() != 0 && passwordInput.getText().toString().length() != 0);
    }

    class InputTextWatcher implements TextWatcher {
        boolean pending = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit to either field, so the button state tracks both inputs; clearing
            // either field disables it again.
            if (isButtonClickAble()) {
                registerButton.setEnabled(true);
            } else {
                registerButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles the registration reply; only a JSON body whose "ret" is 0 counts as success, and any
     * other value shows the server's error text through ErrorProcessor.
     */
    class RegisterResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            progressDialog.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                int result = response.getInt("ret");
                if (result == 0) {
                    JSONObject jresult = response.getJSONObject("result");
                    AccountInfo accountInfo = new AccountInfo();
                    AccountDao.fillAccountFromJson(jresult, accountInfo);
                    DbUtils db = DbUtil.getDbUtils();
                    // Deletes every stored AccountInfo row first, so after saving there is only
                    // the newly registered account in that table.
                    db.deleteAll(AccountInfo.class);
                    db.saveBindingId(accountInfo);
                    // The login user is set before getCode runs, so the account is in place while
                    // the code and token requests are still pending.
                    AccountHandler.getInstance().setLoginUser(accountInfo);
                    //注册成功后先获取授权码，再用它获取accessToken
                    getCode();
                } else {
                    Toast.makeText(RegisterActivity.this, ErrorProcessor.getErrorMessage(RegisterActivity.this, response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Catches JSON errors such as a missing "ret" or "result" key and shows a generic
                // error instead of crashing.
                Utils.showToastOnUiThread(RegisterActivity.this, getString(R.string.error_unknow));
            }
            // Runs on every success path, including after getCode has started the next request;
            // GetCodeRespHandler's own onStart shows the dialog for that request.
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Utils.showToastOnUiThread(RegisterActivity.this, Define.defineTipsFive);
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Utils.showToastOnUiThread(RegisterActivity.this, Define.defineTipsFive);
            progressDialog.dismiss();
        }
    }

    private void getCode() {
        GetCodeRespHandler handler = new GetCodeRespHandler();
        // Logs in with the just-registered credentials; the reply carries an authorization code
        // rather than a token.
        loginProcessor.loginWithPassword(handler, username, password);
    }

    /**
     * Second step of the chain: pulls "result"."code" from a reply whose "ret" is 0 and hands it
     * to getToken.
     */
    class GetCodeRespHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            progressDialog.show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            progressDialog.dismiss();
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            progressDialog.dismiss();
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Checking has("ret") first means a reply without "ret" goes to the else branch
                // and dismisses the dialog instead of throwing.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        JSONObject jsonResult = response.getJSONObject("result");
                        // If "result" or "code" is absent, no token request is made and this
                        // handler leaves the dialog as it is.
                        if (jsonResult.has("code")) {
                            String code = jsonResult.getString("code");
                            Log.d("BaseActivity", "code = " + code);
                            getToken(code);
                        }
                    }

                } else {
                    // Dismisses the dialog before the optional toast; a reply without "errormsg"
                    // fails with no message shown.
                    progressDialog.dismiss();
                    if (response.has("errormsg")) {
                        Utils.showToastOnUiThread(RegisterActivity.this, response.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                Log.e("BaseActivity", "GetCodeRespHandler方法的json参数转换错误");
            }
        }
    }

    private void getToken(String code) {
        GetTokenHandler handler = new GetTokenHandler();
        // Exchanges the authorization code for an access token through the phone-login call.
        loginProcessor.loginWithPhone(handler, code);
    }

    /**
     * Final step: parses the token, saves it with AccountHandler, and opens the main screen.
     */
    class GetTokenHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Utils.showToastOnUiThread(RegisterActivity.this, Define.defineTipsFive);
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            progressDialog.dismiss();
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Same "ret" check as GetCodeRespHandler: a missing key or a nonzero value both
                // take the error branch.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        JSONObject jsonResult = response.getJSONObject("result");
                        Token token = new Token();
                        TokenDao.parseToken(jsonResult, token);
                        Log.d("BaseActivity", "token = " + token.toString());
                        // Only a non-empty access token is saved and leads on to MainActivity; an
                        // empty one just closes the dialog and leaves the user on this screen.
                        if (!token.accessToken.isEmpty()) {
                            AccountHandler.getInstance().saveToken(token);
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity.this,
                                    MainActivity.class);
                            startActivity(intent);
                            // Finishing here removes the register screen, so pressing Back from
                            // MainActivity does not return to it.
                            finish();
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                } else {
                    progressDialog.dismiss();
                    if (response.has("errormsg")) {
                        Utils.showToastOnUiThread(RegisterActivity.this, response.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                // Parsing failures are only logged, so in that case the dialog shown by the
                // earlier steps is not dismissed here.
                Log.e("BaseActivity", "GetTokenHandler方法的json参数转换错误");
            }
        }
    }
}
