/*
 * Runs the phone-number sign-up screen and its third-party sign-in buttons. For sign-up, the user
 * enters a phone number, a captcha and a password. Requesting a captcha disables its button for a
 * 60-second countdown. A successful register call stores the account locally, then logs in in two
 * steps (password login returns a code, the code is exchanged for a token) before MainActivity
 * opens. QQ, WeChat and Weibo each turn their SDK result into a ThirdPartyAccountInfo posted to
 * UiHandler with what 1, which starts the server login; a returned token then loads the account
 * info and opens the main screen. All flows share the non-cancelable progressDialog, and
 * loginType, captchaRequested and registerSuccess feed the registration tracking events.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.dao.TokenDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.ThirdPartyAccountInfo;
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
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar's left button, the links, the captcha and register
 * buttons and the three third-party buttons; onClick dispatches on the view id.
 */
public class RegisterByPhoneActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String logTag = RegisterByPhoneActivity.class.getSimpleName();
    /**
     * Holds this activity once onCreate has run; doThirdAuthFail uses it for its throttled toast.
     */
    private Context context;
    @ViewInject(R.id.input_username)
    private EditText usernameInput;
    @ViewInject(R.id.input_password)
    private EditText passwordInput;
    @ViewInject(R.id.btn_register)
    private Button registerButton;
    @ViewInject(R.id.txt_clause)
    private TextView clauseText;
    @ViewInject(R.id.txt_policy)
    private TextView policyText;
    /**
     * Shared by every network and auth flow in this class; each handler dismisses it on its own
     * end paths, and GetCodeRespHandler re-shows it only if it is hidden.
     */
    private XAAProgressDialog progressDialog;
    @ViewInject(R.id.btn_login_qq)
    private LinearLayout qqLoginButton;
    @ViewInject(R.id.btn_login_sian_weibo)
    private LinearLayout weiboLoginButton;
    @ViewInject(R.id.btn_login_weixin)
    private LinearLayout weixinLoginButton;
    @ViewInject(R.id.btn_send_captcha)
    private Button sendCaptchaButton;
    @ViewInject(R.id.captcha)
    private EditText captchaInput;

    /**
     * These three hold the last values read from the inputs. They are refreshed on each text
     * change and each register click, and getCode reuses phoneNumber and password for the login
     * that follows registration.
     */
    private String phoneNumber;
    private String captchaCode;
    private String password;
    private ILoginProcessor loginProcessor;
    private IAccountProcessor accountProcessor;
    /**
     * At most one countdown exists: it is replaced each time a captcha request starts and
     * cancelled on a failed request or in onDestroy.
     */
    private CountDownTimer captchaTimer;
    /**
     * Set once a third-party login has returned a non-empty access token; GetTokenHandler then
     * stores an empty last_login instead of the phone number.
     */
    private boolean loginDone;

    /**
     * Created in onCreate on the main thread, so messages that SDK callbacks post here are handled
     * on the UI thread.
     */
    private Handler uiHandler;
    private Tencent tencent;
    private QQUiListener qqListener;

    private long qqLoginStartTime = 0;

    /**
     * Names the third-party flow in progress ("qq", "weixin" or "sina_weibo"). It is used in the
     * failure toast and the tracking events, and stays empty until one of those buttons is tapped.
     */
    private String loginType = "";

    private IWXAPI wxApi;
    private AuthInfo weiboAuthInfo;
    private SsoHandler ssoHandler;

    /**
     * Set when a captcha request is sent; onDestroy reports a phone registration outcome only if
     * this is true.
     */
    private boolean captchaRequested = false;

    /**
     * Set after a successful register reply, so onDestroy reports "success" rather than "fail".
     */
    private boolean registerSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_phone);
        uiHandler = new UiHandler();
        context = this;
        // Must follow setContentView and precede the listener calls below, or the injected view
        // fields would still be null.
        ViewUtils.inject(this);
        progressDialog = new XAAProgressDialog(this);
        // Non-cancelable, so a pending request cannot be hidden by the back key.
        progressDialog.setCancelable(false);
        registerButton.setOnClickListener(this);
        clauseText.setOnClickListener(this);
        policyText.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        weixinLoginButton.setOnClickListener(this);
        sendCaptchaButton.setOnClickListener(this);
        // One watcher serves all three inputs, so any edit re-evaluates whether the register
        // button is enabled.
        InputTextWatcher inputTextWatcher = new InputTextWatcher();
        usernameInput.addTextChangedListener(inputTextWatcher);
        passwordInput.addTextChangedListener(inputTextWatcher);
        captchaInput.addTextChangedListener(inputTextWatcher);
        loginProcessor = new LoginProcessor(this);
        accountProcessor = new AccountProcessor(this);

        TitleBar titleBar = this.getTitleBar();
        titleBar.display(2);
        titleBar.getTitleText().setText(getString(R.string.register));
        titleBar.getLeftButton().setOnClickListener(this);

        // Registers the WeChat API during creation, so wxApi is set before the WeChat button can
        // call loginByWeiXin.
        regToWx();
    }

    /**
     * Reads all three inputs into their fields as a side effect. Returns true only when the
     * password and captcha are non-empty and the phone passes Utils.isPhoneNumber; for example, a
     * valid phone and password with an empty captcha give false. Password format is checked only
     * on the register click.
     */
    private boolean isButtonClickAble() {
        captchaCode = captchaInput.getText().toString();
        phoneNumber = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        return password.length() != 0
                && Utils.isPhoneNumber(phoneNumber)
                && captchaCode.length() != 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to LoginGuideActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities
            // above an existing instance of it, then finishes this screen.
            case R.id.left_view:
                Intent backLogin = new Intent();
                backLogin.setClass(this, LoginGuideActivity.class);
                backLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backLogin);
                finish();
                break;
            case R.id.txt_clause:
                // The clause and policy pages are opened by implicit action intents, so an
                // activity must declare these actions for the calls to resolve.
                Intent intent = new Intent("com.lanririo.guimi.sm.action.PROTOCOL_CLAUSE");
                this.startActivity(intent);
                break;
            case R.id.txt_policy:
                Intent privacy = new Intent("com.lanririo.guimi.sm.action.PROTOCOL_POLICY");
                this.startActivity(privacy);
                break;
            case R.id.btn_send_captcha:
                // Only the phone number is validated here. captchaRequested is set as soon as the
                // request is issued, before any reply arrives.
                phoneNumber = usernameInput.getText().toString();
                if (Utils.isPhoneNumber(phoneNumber)) {
                    GetCaptchaHandler getCaptchaHandler = new GetCaptchaHandler();
                    accountProcessor.sendCaptcha(getCaptchaHandler, phoneNumber, 1);
                    captchaRequested = true;
                } else {
                    Toast.makeText(this, R.string.please_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_register:
                // Re-reads the inputs and checks them in order: phone format, empty password,
                // password format, empty captcha. The first failure shows its message and leaves
                // the switch without sending anything.
                captchaCode = captchaInput.getText().toString();
                phoneNumber = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                if (!Utils.isPhoneNumber(phoneNumber)) {
                    Toast.makeText(this, R.string.please_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.please_enter_current_password, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!StringUtils.isValidPassword(password)) {
                    // A badly formatted password also moves focus back to the password field.
                    Utils.showToastOnUiThread(this, getResources().getString(R.string.pwd_input_error));
                    passwordInput.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(captchaCode)) {
                    Toast.makeText(this, R.string.please_enter_captcha, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The handler shows the progress dialog when the request starts and dismisses it
                // when the reply is handled.
                RegisterResponseHandler handler = new RegisterResponseHandler(this);
                accountProcessor.registerByPhone(handler, phoneNumber, captchaCode, password, -1);
                break;
            case R.id.btn_login_qq:
                // The dialog is shown before the SDK call; doThirdAuthFail, doThirdAuthCancel or
                // the later login handlers dismiss it.
                progressDialog.show();
                loginType = "qq";
                loginByQQ();
                break;
            case R.id.btn_login_weixin:
                progressDialog.show();
                loginType = "weixin";
                // Set before the request goes out, so the onResume after the user returns from
                // WeChat knows to pick up the stored auth response.
                wxLoginPending = true;
                loginByWeiXin();
                break;
            case R.id.btn_login_sian_weibo:
                progressDialog.show();
                loginType = "sina_weibo";
                loginBySinaWeiBo();
                break;
            default:
                break;
        }
    }

    /**
     * Carries SDK results onto the UI thread. what 1 holds a ThirdPartyAccountInfo and starts the
     * server-side third-party login; what 2 shows the quick-login failure toast and dismisses the
     * dialog; what 3 only dismisses it.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ThirdPartyAccountInfo thirdPartyAccountInfo = (ThirdPartyAccountInfo)msg.obj;
                    ThirdPartyloginHandler thirdPartyloginHandler = new ThirdPartyloginHandler(RegisterByPhoneActivity.this);
                    loginProcessor.loginWithThirdParty(thirdPartyloginHandler, thirdPartyAccountInfo);
                    break;
                case 2:
                    String loginFailText = getResources().getString(R.string.login_quickly_fail);
                    Toast.makeText(RegisterByPhoneActivity.this, loginFailText, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs after each edit to any of the three inputs, so getText already returns the new
            // text when isButtonClickAble reads it.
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
     * Handles the captcha request. onStart disables the button and starts the countdown without
     * waiting for the reply; onFailure restores the button and stops the countdown.
     */
    class GetCaptchaHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A non-zero ret, or a missing ret that makes getInt throw, is routed to onFailure
                // with status 0, so the button and timer reset the same way as after a network
                // error.
                final int ret = response.getInt("ret");
                if (ret != 0) {
                    onFailure(0, null, null, response);
                } else {
                    Toast.makeText(RegisterByPhoneActivity.this, R.string.captcha_sended, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(0, null, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e,
                              JSONObject response) {
            super.onFailure(statusCode, headers, e, response);
            // Builds the toast text from the error response; on the JSON-error path this is the
            // response that failed to parse.
            String msg = ErrorProcessor.getErrorMessage(RegisterByPhoneActivity.this, response);
            Toast.makeText(RegisterByPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            sendCaptchaButton.setText(R.string.get_captcha);
            sendCaptchaButton.setEnabled(true);
            if (captchaTimer != null) {
                captchaTimer.cancel();
                captchaTimer = null;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            sendCaptchaButton.setEnabled(false);
            if (captchaTimer != null) {
                captchaTimer.cancel();
                captchaTimer = null;
            }
            // Counts down 60000 ms in 1000 ms ticks. onTick shows whole remaining seconds, so
            // 42500 ms left shows 42 between the get_again text and a closing parenthesis;
            // onFinish re-enables the button.
            captchaTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int second = (int) (millisUntilFinished / 1000);
                    sendCaptchaButton.setText(getString(R.string.get_again) + second + ")");
                }

                @Override
                public void onFinish() {
                    sendCaptchaButton.setText(R.string.get_captcha);
                    sendCaptchaButton.setEnabled(true);
                }
            };
            captchaTimer.start();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    }

    /**
     * Handles the server reply to a third-party login. With ret 0 and a result holding a non-empty
     * access token, it saves the token, requests the account info and sets loginDone. If ret is
     * not 0, it dismisses the dialog and posts what 2 for the failure toast.
     */
    class ThirdPartyloginHandler extends NativeJsonHttpResponseHandler {

        public ThirdPartyloginHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.has("ret") && response.getInt("ret") == 0) {
                    boolean hasRegiste = true;
                    if (response.has("result")) {
                        JSONObject jResult = response.getJSONObject("result");
                        Token token = new Token();
                        TokenDao.parseToken(jResult, token);
                        Log.d(logTag, "token = " + token.toString());
                        if (!token.accessToken.isEmpty()) {
                            if (jResult.has("has_registed")) {
                                // Any non-zero has_registed counts as already registered, and only
                                // a new user (0) is tracked as a registration success. Without the
                                // key, hasRegiste stays true and nothing is tracked.
                                hasRegiste = jResult.optInt("has_registed") == 0 ? false : true;
                                if (!hasRegiste) {
                                    MTACountUtil.trackRegister(RegisterByPhoneActivity.this, loginType, "success");
                                }
                                LogUtils.info(logTag, loginType + " login, this user has registed:" + hasRegiste);
                            }
                            // The token is saved before the account info request, and
                            // GetAccountInfoHandler receives only the access token string.
                            AccountHandler.getInstance().saveToken(token);
                            GetAccountInfoHandler handler = new GetAccountInfoHandler();
                            accountProcessor.loadAccountInfo(handler, token.accessToken);
                            loginDone = true;
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    Message msg = uiHandler.obtainMessage(2);
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                LogUtils.warn(logTag, "GetTokenHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            progressDialog.dismiss();
            Message msg = uiHandler.obtainMessage(2);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Handles the phone registration reply. On success it stores the new account and starts the
     * two-step login through getCode; otherwise it shows the server's error message and tracks a
     * failed phone registration.
     */
    class RegisterResponseHandler extends NativeJsonHttpResponseHandler {
        public RegisterResponseHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            progressDialog.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                final int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject jResult = response.getJSONObject("result");
                    AccountInfo accountInfo = new AccountInfo();
                    AccountDao.fillAccountFromJson(jResult, accountInfo);
                    try {
                        // Deletes every stored AccountInfo row before saving the new one, so only
                        // this account is kept locally. A database error is printed and the login
                        // still proceeds.
                        DbUtils dbUtils = DbUtil.getDbUtils();
                        dbUtils.deleteAll(AccountInfo.class);
                        dbUtils.saveBindingId(accountInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AccountHandler.getInstance().setLoginUser(accountInfo);
                    getCode();
                    // Read by onDestroy, which reports "success" instead of "fail" for this
                    // session.
                    registerSuccess = true;
                    MTACountUtil.trackRegister(RegisterByPhoneActivity.this, "phone", "success");
                } else {
                    String message = ErrorProcessor.getErrorMessage(RegisterByPhoneActivity.this, response);
                    Toast.makeText(RegisterByPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Routes an unparsable reply through onFailure, which shows the error and tracks a
                // failed registration, just like a network failure.
                onFailure(statusCode, headers, e, response);
            }
            // Runs after either branch of the ret check. GetCodeRespHandler re-shows the dialog
            // when its request starts.
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            String message = ErrorProcessor.getErrorMessage(RegisterByPhoneActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(RegisterByPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            MTACountUtil.trackRegister(RegisterByPhoneActivity.this, "phone", "fail");
        }
    }

    /**
     * First login step after registration. A ret of 0 with result.code passes that code to
     * getToken, and the source label "register" is passed to the base handler. Otherwise the
     * dialog is dismissed and any errormsg is shown as a toast.
     */
    class GetCodeRespHandler extends NativeJsonHttpResponseHandler {
        public GetCodeRespHandler(Context context, String source) {
            super(context, source);
        }

        @Override
        public void onStart() {
            // The dialog may already be up from the register request, so it is shown only if
            // hidden.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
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
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        JSONObject jResult = response.getJSONObject("result");
                        if (jResult.has("code")) {
                            String code = jResult.getString("code");
                            Log.d(logTag, "code received");
                            getToken(code);
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    if (response.has("errormsg")) {
                        Utils.showToastOnUiThread(RegisterByPhoneActivity.this, response.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                LogUtils.warn(logTag, "GetCodeRespHandler方法的json参数转换错误");
            }
        }
    }


    /**
     * Second login step: the code from GetCodeRespHandler is exchanged for a token. A non-empty
     * access token is saved, MainActivity is opened, last_login is stored and this screen
     * finishes.
     */
    class GetTokenHandler extends NativeJsonHttpResponseHandler {

        public GetTokenHandler(Context context, String source) {
            super(context, source);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            progressDialog.dismiss();
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        JSONObject jResult = response.getJSONObject("result");
                        Token token = new Token();
                        TokenDao.parseToken(jResult, token);
                        Log.d(logTag, "token = " + token.toString());
                        if (!token.accessToken.isEmpty()) {
                            AccountHandler.getInstance().saveToken(token);
                            Intent intent = new Intent();
                            intent.setClass(RegisterByPhoneActivity.this, MainActivity.class);
                            startActivity(intent);
                            // After a phone registration, loginDone is false and the phone number
                            // is stored. After a third-party login, loginDone is true and an empty
                            // string is stored.
                            PrefUtils.putString("last_login", loginDone ? "" : phoneNumber);
                            finish();
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    if (response.has("errormsg")) {
                        Utils.showToastOnUiThread(RegisterByPhoneActivity.this, response.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                LogUtils.warn(logTag, "GetTokenHandler方法的json参数转换错误");
            }
        }

    }

    /**
     * Loads the account after a third-party token is saved. It replaces all stored AccountInfo
     * rows with the returned account, sets the login user, calls exit() and opens MainActivity.
     * onFinish dismisses the dialog after every completed request.
     */
    class GetAccountInfoHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            progressDialog.dismiss();
            super.onFailure(statusCode, headers, responseString, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        JSONObject jResult = response.getJSONObject("result");
                        AccountInfo accountInfo = new AccountInfo();
                        AccountDao.fillAccountFromJson(jResult, accountInfo);
                        DbUtils dbUtils = DbUtil.getDbUtils();
                        dbUtils.deleteAll(AccountInfo.class);
                        dbUtils.saveBindingId(accountInfo);
                        AccountHandler.getInstance().setLoginUser(accountInfo);
                        exit();
                        Intent intent = new Intent();
                        intent.setClass(RegisterByPhoneActivity.this, MainActivity.class);
                        startActivity(intent);
                        Log.d(logTag, "accountInfo = " + accountInfo.toString());
                    }
                } else {
                    progressDialog.dismiss();
                    if (response.has("errormsg")) {
                        Utils.showToastOnUiThread(RegisterByPhoneActivity.this, response.getString("errormsg"));
                    }
                }
            } catch (Exception e) {
                LogUtils.warn(logTag, "GetAccountInfoHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching the captcha button after the
     * activity is destroyed. A phone registration outcome is reported only if a captcha was
     * requested during this screen's life.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captchaTimer != null) {
            captchaTimer.cancel();
            captchaTimer = null;
        }
        if (captchaRequested) {
            mtaCountRegister("phone", registerSuccess ? "success" : "fail");
        }
        ImageUtils.releaseViewResources(getWindow().getDecorView());
    }

    /**
     * Public wrapper around MTACountUtil.trackRegister with this activity as the context.
     */
    public void mtaCountRegister(String loginType, String status) {
        MTACountUtil.trackRegister(RegisterByPhoneActivity.this, loginType, status);
    }

    /**
     * Logs in with the fields set by the register click, labelled "register"; the reply reaches
     * GetCodeRespHandler.
     */
    private void getCode() {
        GetCodeRespHandler loginResponseHandler = new GetCodeRespHandler(
                RegisterByPhoneActivity.this, "register");
        loginProcessor.loginWithPassword(loginResponseHandler, phoneNumber, password);
    }

    /**
     * Trades the code from the password login for a token through loginWithPhone; the reply
     * reaches GetTokenHandler.
     */
    private void getToken(String code) {
        GetTokenHandler loginResponseHandler = new GetTokenHandler(
                RegisterByPhoneActivity.this, "register");
        loginProcessor.loginWithPhone(loginResponseHandler, code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat authorization finishes in another app, so its result is checked every time this
        // activity returns to the foreground.
        this.checkWxCodeToAccessToken();
    }

    /**
     * True only between a WeChat button tap and the next checkWxCodeToAccessToken call, which
     * clears it.
     */
    private boolean wxLoginPending = false;

    /**
     * Shows a throttled toast naming the current flow, e.g. "qq login fail" when loginType is
     * "qq", and dismisses the dialog.
     */
    private void doThirdAuthFail() {
        progressDialog.dismiss();
        ToastUtil.showThrottledToast(context, loginType + " login fail", 1000);
    }

    private void doThirdAuthCancel() {
        progressDialog.dismiss();
    }

    /**
     * Creates the Tencent instance with the QQ app id, and starts the login with the "all" scope
     * only when the Tencent session is not already valid.
     */
    private void loginByQQ() {
        qqLoginStartTime = System.currentTimeMillis();
        loginType = "qq";
        tencent = Tencent.createInstance(Define.qqAppId, getApplicationContext());

        qqListener = new QQUiListener();
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", qqListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 11101: request code of the QQ login
        if (requestCode == 11101) {
            // Forwards the QQ login result to the Tencent SDK, which then calls back into
            // qqListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a QQ login result into a ThirdPartyAccountInfo with platType 1, the openid and the
     * access_token. Nickname and face URL are blank and gender is -1, and the object is posted to
     * uiHandler as what 1. A null response counts as an auth failure.
     */
    private class QQUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            if (response == null) {
                doThirdAuthFail();
                return;
            }
            // optString returns an empty string for a missing key, so a reply without openid or
            // access_token is still sent on to the server.
            JSONObject jsonResponse = (JSONObject) response;

            ThirdPartyAccountInfo thirdPartyAccountInfo = new ThirdPartyAccountInfo();
            thirdPartyAccountInfo.openId = jsonResponse.optString("openid");
            thirdPartyAccountInfo.platType = 1;
            thirdPartyAccountInfo.nickName = "";
            thirdPartyAccountInfo.gender = -1;
            thirdPartyAccountInfo.faceUrl = "";
            thirdPartyAccountInfo.openToken = jsonResponse.optString("access_token");
            Message msg = uiHandler.obtainMessage(1);
            msg.obj = thirdPartyAccountInfo;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onError(UiError e) {
            doThirdAuthFail();
            // Reports a failed registration for loginType, which is "qq" in this flow.
            mtaCountRegister(loginType, "fail");
        }

        @Override
        public void onCancel() {
            doThirdAuthCancel();
        }
    }

    private void regToWx() {
        // Builds the WeChat API with the app id and registers the app under the same id.
        wxApi = WXAPIFactory.createWXAPI(this, Define.wxAppId, true);
        wxApi.registerApp(Define.wxAppId);
    }

    private void loginByWeiXin() {
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the snsapi_userinfo scope. The reply is not delivered to this class;
        // checkWxCodeToAccessToken reads it from GuimiApplication.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_garvatix";
        wxApi.sendReq(req);
    }

    private void checkWxCodeToAccessToken() {
        // Does nothing unless a WeChat login is pending. With no stored response it counts as an
        // auth failure, otherwise the response code is exchanged for a WeChat access token. The
        // flag is cleared in both cases, so later resumes do not repeat the check.
        SendAuth.Resp resp = GuimiApplication.getInstance().getResp();
        if (wxLoginPending) {
            if (resp != null) {
                loginProcessor.getWeiXinAccessToken(new GetWxTokenHandler(this), resp.code);
            } else {
                doThirdAuthFail();
            }
            wxLoginPending = false;
        }
    }

    /**
     * Turns the WeChat token reply into a ThirdPartyAccountInfo with platType 2, the openid and
     * the access_token, and posts it to uiHandler as what 1. A null reply or a failed request
     * counts as an auth failure.
     */
    class GetWxTokenHandler extends NativeJsonHttpResponseHandler {


        public GetWxTokenHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (response == null) {
                doThirdAuthFail();
            } else {
                ThirdPartyAccountInfo thirdPartyAccountInfo = new ThirdPartyAccountInfo();
                thirdPartyAccountInfo.openId = response.optString("openid");
                thirdPartyAccountInfo.platType = 2;
                thirdPartyAccountInfo.nickName = "";
                thirdPartyAccountInfo.gender = -1;
                thirdPartyAccountInfo.faceUrl = "";
                thirdPartyAccountInfo.openToken = response.optString("access_token");
                Message msg = uiHandler.obtainMessage(1);
                msg.obj = thirdPartyAccountInfo;
                uiHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            doThirdAuthFail();
            mtaCountRegister(loginType, "fail");
        }

    }

    //新浪微薄
    private void loginBySinaWeiBo() {
        // Builds the Weibo AuthInfo from the app id, the redirect URL and the comma-separated
        // permission list, then starts SSO authorization with an AuthListener.
        weiboAuthInfo = new AuthInfo(this, Define.weiboAppId, Define.mobSiteUrl, "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write");
        ssoHandler = new SsoHandler(RegisterByPhoneActivity.this, weiboAuthInfo);
        ssoHandler.authorize(new AuthListener());
    }

    /**
     * Receives the Weibo authorization result. A valid token becomes a ThirdPartyAccountInfo with
     * platType 3, the uid and the token, posted to uiHandler as what 1. An invalid one is logged,
     * with any returned code, and counts as an auth failure.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                ThirdPartyAccountInfo thirdPartyAccountInfo = new ThirdPartyAccountInfo();
                thirdPartyAccountInfo.openId = accessToken.getUid();
                thirdPartyAccountInfo.platType = 3;
                thirdPartyAccountInfo.nickName = "";
                thirdPartyAccountInfo.gender = -1;
                thirdPartyAccountInfo.faceUrl = "";
                thirdPartyAccountInfo.openToken = accessToken.getToken();
                Message msg = uiHandler.obtainMessage(1);
                msg.obj = thirdPartyAccountInfo;
                uiHandler.sendMessage(msg);
            } else {
                // The log message includes the returned code only when it is non-empty.
                String code = values.getString("code");
                String message = "Auth fail,";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Log.e(logTag, logTag + " " + message);
                doThirdAuthFail();
            }
        }

        @Override
        public void onCancel() {
            doThirdAuthCancel();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e(logTag, logTag + " weibo Auth exception : " + e.getMessage());
            doThirdAuthFail();
            // Tracks a failed registration for loginType, which is "sina_weibo" in this flow; a
            // cancel only dismisses the dialog.
            MTACountUtil.trackRegister(RegisterByPhoneActivity.this, loginType, "fail");
        }
    }

}
