/*
 * Runs the login screen, which offers two routes to a signed-in session: account and password, or
 * a QQ, Weibo or WeChat authorization. The password route is a chain of three requests (code, then
 * token, then account info), each started from the success callback of the one before. Every
 * third-party route ends by posting a ThirdPartyAccountInfo to uiHandler, whose message 1 sends it
 * to the server. Both routes meet in GetAccountInfoHandler, which stores the account and opens
 * MainActivity. The progress dialog, the loginType label and the account/thirdPartyLogin fields
 * are shared between onClick and the callbacks.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.dao.TokenDao;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.ThirdPartyAccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.ILoginProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.LoginProcessor;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.util.ImageUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.RemoteUser;

import cz.msebera.android.httpclient.Header;

import java.util.Properties;

import org.json.JSONObject;

public class LoginActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ovserveable_view)
	private ObservableRelativeLayout observableLayout;

	@ViewInject(R.id.input_username)
	private EditText usernameInput;

	@ViewInject(R.id.input_password)
	private EditText passwordInput;

	@ViewInject(R.id.btn_login)
	private Button loginButton;

	@ViewInject(R.id.btn_forget_pwd)
	private TextView forgetPwdText;

	@ViewInject(R.id.btn_register_now)
	private TextView registerNowText;

	@ViewInject(R.id.txt_clause)
	private TextView clauseText;

	@ViewInject(R.id.txt_policy)
	private TextView policyText;

	@ViewInject(R.id.btn_login_qq)
	private LinearLayout qqLoginButton;

	@ViewInject(R.id.btn_login_sian_weibo)
	private LinearLayout weiboLoginButton;

	@ViewInject(R.id.btn_login_weixin)
	private LinearLayout weixinLoginButton;

	@ViewInject(R.id.al_extra_login)
	private LinearLayout extraLoginLayout;

	/**
	 * Spans the whole login chain: shown when a request or authorization starts and dismissed by
	 * whichever callback ends the chain; cancelling it cancels the login processor's requests.
	 */
	private XAAProgressDialog progressDialog;

	/**
	 * Loaded from storage in onCreate and set to null by the change-user button;
	 * GetAccountInfoHandler works on its own local AccountInfo, not on this field.
	 */
	AccountInfo accountInfo;

	private ILoginProcessor loginProcessor;

	private IAccountProcessor accountProcessor;

	/**
	 * Created in onCreate on the main thread, so SDK and HTTP callbacks that post to it have their
	 * handleMessage run on the UI thread.
	 */
	private Handler uiHandler;
	private IWXAPI wxApi;
	/**
	 * Set by loginByQQ, loginByWeiXin and loginBySinaWeiBo and read by doThirdAuthFail and the
	 * registration statistics; the password route never sets it.
	 */
	private String loginType = "";
	/**
	 * Set when the WeChat button is tapped and cleared by checkWxCodeToAccessToken, so onResume
	 * only acts on a WeChat result when a WeChat login was actually started.
	 */
	private boolean wxLoginPending = false;
	/**
	 * Set by loginBySinaWeiBo and cleared after the first forwarded activity result, so later
	 * results are not handed to an old SsoHandler.
	 */
	private boolean weiboLoginPending = false;

	private Context context;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.context = this;
		// Must exist before any third-party listener can post message 1, 2 or 3.
		uiHandler = new UiHandler();
		accountInfo = AccountDao
				.getAccountInfo(getApplicationContext());
		initContentView();

		// The processors take this activity as their context and are used by every request in the
		// login chain.
		loginProcessor = new LoginProcessor(this);
		accountProcessor = new AccountProcessor(this);
		this.progressDialog = new XAAProgressDialog(this);
		// Cancelling is allowed so the user can abandon a slow request; the listener below cancels
		// the pending login requests when that happens.
		this.progressDialog.setCancelable(true);
		this.progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface paramDialogInterface) {
						loginProcessor.cancelRequests(true);
					}
				});
		TitleBar titleBar = getTitleBar();
		titleBar.display(2);
		titleBar.getTitleText().setText(getString(R.string.login));
		titleBar.getLeftButton().setOnClickListener(this);
		// Cached remark data is cleared each time this screen is created, before any new account
		// is logged in.
		NicknameRemarkManager.getInstance().clearRemarkInfoFromSp();
		// Registers with WeChat once here, so that wxApi is ready when the WeChat button calls
		// loginByWeiXin.
		regToWx();

	}

	/**
	 * Sets the layout, injects the annotated views and wires every listener; it runs again on
	 * change-user, which inflates a fresh layout and repeats all of this.
	 */
	void initContentView() {
		InputTextWatcher watcher = new InputTextWatcher();

        // Keeps the keyboard hidden when the screen opens and pans the window instead of resizing
        // it when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.setContentView(R.layout.activity_login);
		// Fills all @ViewInject fields from the layout just set; any use of those fields before
		// this line would find them null.
		ViewUtils.inject(this);

		observableLayout
				.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
					@Override
					public void onSizeChanged() {
						// 获取键盘高度
						int keyboardHeight = observableLayout
								.getKeyboardHeight();
						// A height of zero or less means no keyboard is shown, so nothing is
						// stored then.
						if (keyboardHeight > 0) {
							int kbdHeight = PrefUtils.getInt(
									"kbd_height",
									0);
							// Writes only when the measured height differs from the stored one,
							// e.g. stored 0 and measured 700 writes 700, while a second 700 writes
							// nothing.
							if (kbdHeight != keyboardHeight) {
								PrefUtils
										.putInt(
												"kbd_height",
												keyboardHeight);
							}
						}
					}
				});
		this.loginButton.setOnClickListener(this);
		this.forgetPwdText.setOnClickListener(this);
		this.registerNowText.setOnClickListener(this);
		this.clauseText.setOnClickListener(this);
		this.policyText.setOnClickListener(this);

		this.qqLoginButton.setOnClickListener(this);
		this.weiboLoginButton.setOnClickListener(this);
		this.weixinLoginButton.setOnClickListener(this);
		
		// Prefills the last account saved by GetAccountInfoHandler, which is empty after a
		// third-party login, and puts the cursor at its end.
		usernameInput.setText(PrefUtils.getString(
				"last_login", ""));
		usernameInput.setSelection(usernameInput.getText().toString()
				.length());
		// One watcher serves both fields, since the button state depends on both texts together.
		usernameInput.addTextChangedListener(watcher);
		passwordInput.addTextChangedListener(watcher);

		// 按版本类型决定第三方登录入口是否可见
		switch ("quanquan") {
		case "major":
			extraLoginLayout.setVisibility(View.VISIBLE);
			break;
		case "traditional":
			extraLoginLayout.setVisibility(View.INVISIBLE);
			break;
		// The switch key is the literal "quanquan", which matches neither case, so this default
		// branch runs and the third-party buttons stay visible.
		default:
			extraLoginLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Written by onClick when the login button is used and read later by GetAccountInfoHandler to
	 * decide what to save as the last login.
	 */
	String account;
	String password;
	/**
	 * Set only after a third-party token has been saved; when true, an empty string is stored as
	 * the last login instead of the account.
	 */
	boolean thirdPartyLogin;

	public void onClick(View view) {
		if (view.getId() == R.id.btn_login) {
			// The account is normalized before both validation and the request, so the value
			// checked is the value sent and later saved.
			account = Utils.normalizeAccount(usernameInput.getText()
					.toString());
			password = passwordInput.getText().toString();
			if (validate(account, password)) {
				// First step of the password chain: its success starts GetTokenHandler, whose
				// success starts GetAccountInfoHandler.
				GetCodeRespHandler handler = new GetCodeRespHandler(
						LoginActivity.this, "login");
				loginProcessor.loginWithPassword(handler, account, password);
			}
		} else if (view.getId() == R.id.btn_register_now) {
			Intent intent = new Intent();
			// Same "quanquan" key as in initContentView, so the default branch picks
			// RegisterByPhoneActivity.
			switch ("quanquan") {
			case "major":
				intent.setClass(this, RegisterByPhoneActivity.class);
				break;
			case "traditional":
				intent.setClass(this, RegisterActivity.class);
				break;
			default:
				intent.setClass(this, RegisterByPhoneActivity.class);
				break;
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (view.getId() == R.id.btn_forget_pwd) {
			Intent intent = new Intent();
			// With the "quanquan" key the default branch opens FindPwdActivity.
			switch ("quanquan") {
			case "major":
				intent.setClass(this, FindPwdActivity.class);
				break;
			case "traditional":
				intent.setClass(this, FindPwdByEmailActivity.class);
				break;
			default:
				intent.setClass(this, FindPwdActivity.class);
				break;
			}
			startActivity(intent);
		} else if (view.getId() == R.id.btn_change_user) {
			// Clears stored users and rebuilds the views; initContentView then prefills the
			// username again from the last-login preference.
			UserDao.clearAll(getApplicationContext());
			accountInfo = null;
			initContentView();
		} else if (view.getId() == R.id.txt_clause) {
			Intent intent = new Intent("com.lanririo.guimi.sm.action.PROTOCOL_CLAUSE");
			startActivity(intent);
		} else if (view.getId() == R.id.txt_policy) {
			Intent intent = new Intent("com.lanririo.guimi.sm.action.PROTOCOL_POLICY");
			startActivity(intent);
		} else if (view.getId() == R.id.left_view) {
			// The title bar's left button goes back to the login guide and finishes this screen.
			Intent intent = new Intent();
			intent.setClass(this, LoginGuideActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (view.getId() == R.id.btn_login_qq) {
			// The dialog is shown before each SDK call, and each SDK failure or cancel path
			// dismisses it through doThirdAuthFail or doThirdAuthCancel.
			this.progressDialog.show();
			loginByQQ();
		} else if (view.getId() == R.id.btn_login_sian_weibo) {
			this.progressDialog.show();
			loginBySinaWeiBo();
		} else if (view.getId() == R.id.btn_login_weixin) {
			this.progressDialog.show();
			// Marked before the request is sent, because the WeChat result only comes back through
			// onResume when this screen returns to the front.
			wxLoginPending = true;
			loginByWeiXin();
		}

	}

	/**
	 * Checks the account first and the password only if the account passes, so at most one toast
	 * appears and focus moves to the first bad field; returns true only when both pass.
	 */
	boolean validate(String account, String password) {
		boolean valid = false;
		if (!StringUtils.isValidAccount(account)) {
			ToastUtil.showThrottledToast(
					this,
					getResources().getString(
							R.string.username_input_error),
					Toast.LENGTH_SHORT);
			usernameInput.requestFocus();
		} else if (!StringUtils.isValidPassword(password)) {
			ToastUtil.showThrottledToast(this, getResources().getString(
					R.string.pwd_input_error),
					Toast.LENGTH_SHORT);
			passwordInput.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Enables the login button only while both fields hold text; the check reads both fields on
	 * every change, whichever field fired it.
	 */
	class InputTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable editable) {

		}

		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {

		}

		public void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
			String account = usernameInput.getText().toString();
			String password = passwordInput.getText().toString();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				loginButton.setEnabled(false);
			} else {
				loginButton.setEnabled(true);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending login requests are cancelled so that their callbacks do not act on a destroyed
		// screen.
		loginProcessor.cancelRequests(true);
		ImageUtils.releaseViewImages(getWindow().getDecorView());
		Tools.clearInputMethodLeaks(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, but acts only while
		// wxLoginPending is set.
		checkWxCodeToAccessToken();
	}

	/**
	 * Shows a short toast built from loginType, e.g. "qq login fail" after a QQ error.
	 */
	private void doThirdAuthFail() {
		this.progressDialog.dismiss();
		ToastUtil.showThrottledToast(context, loginType + " login fail", 1000);
	}

	private void doThirdAuthCancel() {
		this.progressDialog.dismiss();
	}

	private Tencent tencent;
	private SsoHandler ssoHandler;
	private AuthInfo authInfo;
	private QQUiListener qqUiListener;

	/**
	 * Message 1 carries a ThirdPartyAccountInfo to log in with; message 2 shows the quick-login
	 * failure toast and dismisses the dialog; message 3 only dismisses the dialog.
	 */
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 快速登录
				ThirdPartyAccountInfo thirdPartyAccountInfo = (ThirdPartyAccountInfo) msg.obj;
				// Login from third-party data is started here, on the UI thread, whichever SDK or
				// HTTP callback produced the account info.
				ThirdPartyloginHandler handler = new ThirdPartyloginHandler();
				loginProcessor.loginWithThirdParty(handler,
						thirdPartyAccountInfo);
				break;
			case 2:
				String toastStr = getResources().getString(
						R.string.login_quickly_fail);
				Toast.makeText(LoginActivity.this, toastStr,
						Toast.LENGTH_SHORT).show();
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

	/**
	 * A new Tencent instance and listener are made per tap; the listener is kept in a field so
	 * onActivityResult can forward the SDK's result to it.
	 */
	private void loginByQQ() {
		loginType = "qq";
		tencent = Tencent.createInstance(Define.qqAppId,
				this.getApplicationContext());
		qqUiListener = new QQUiListener();
		// A still valid QQ session is logged out first so that a fresh login is always started.
		if (tencent.isSessionValid()) {
			tencent.logout(LoginActivity.this);
		}
		tencent.login(LoginActivity.this, "all", qqUiListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only results with request code 11101 are forwarded to the QQ SDK, which then calls
		// qqUiListener.
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqUiListener);
		}

		// The Weibo handler gets the result only while a Weibo login is pending, and the flag is
		// cleared after one forward.
		if (null != this.ssoHandler && this.weiboLoginPending) {
			this.ssoHandler
					.authorizeCallBack(requestCode, resultCode, data);
			this.weiboLoginPending = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the application instance rather than this activity as the context for the WeChat API.
	 */
	private void regToWx() {
		wxApi = WXAPIFactory.createWXAPI(GuimiApplication.getInstance(),
				Define.wxAppId, true);
		wxApi.registerApp(Define.wxAppId);
	}

	/**
	 * Sends an authorization request asking for the user-info scope; the answer is read later from
	 * the application in checkWxCodeToAccessToken.
	 */
	private void loginByWeiXin() {
		loginType = "weixin";
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_garvatix";
		wxApi.sendReq(req);
	}

	// 微信授权返回后，用拿到的 code 继续登录
	private void checkWxCodeToAccessToken() {
		// The WeChat response is held by the application object, so it can be read here after this
		// activity resumes.
		SendAuth.Resp resp = GuimiApplication.getInstance().getResp();
		// A null response while pending means no authorization came back, which counts as a
		// failure; in both cases the pending flag is cleared, so each tap is handled once.
		if (this.wxLoginPending) {
			if (resp != null) {
				GetWxTokenHandler handler = new GetWxTokenHandler(this);
				loginProcessor.getWeiXinAccessToken(handler, resp.code);
			} else {
				doThirdAuthFail();
			}
			this.wxLoginPending = false;
		}
	}

	/**
	 * The pending flag is set before authorize so onActivityResult can forward the SSO result to
	 * this SsoHandler.
	 */
	private void loginBySinaWeiBo() {
		weiboLoginPending = true;
		loginType = "sina_weibo";
		authInfo = new AuthInfo(this, Define.weiboAppId, Define.mobSiteUrl,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);
		ssoHandler.authorize(new AuthListener());
	}

	/**
	 * Turns a Weibo authorization result into ThirdPartyAccountInfo (uid as openId, token as
	 * openToken) and posts it as message 1; invalid tokens, cancel and exceptions end in the
	 * shared fail or cancel handlers.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// Only a valid session is passed on; nickname, face URL and gender are left blank or
			// -1.
			if (mAccessToken.isSessionValid()) {
				ThirdPartyAccountInfo thirdPartyAccountInfo = new ThirdPartyAccountInfo();
				thirdPartyAccountInfo.openId = mAccessToken.getUid();
				thirdPartyAccountInfo.platType = ThirdPartyAccountInfo.PLAT_WEIBO;
				thirdPartyAccountInfo.nickName = "";
				thirdPartyAccountInfo.gender = -1;
				thirdPartyAccountInfo.faceUrl = "";
				thirdPartyAccountInfo.openToken = mAccessToken.getToken();
				Message msgSend = uiHandler.obtainMessage(1);
				msgSend.obj = thirdPartyAccountInfo;
				uiHandler.sendMessage(msgSend);
			} else {
				// Adds the "code" value to the logged message when the bundle has one, then fails
				// the login.
				String code = values.getString("code");
				String message = "Auth fail,";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Log.e("BaseActivity", "BaseActivity weibo login fail, " + message);
				doThirdAuthFail();
			}
		}

		@Override
		public void onCancel() {
			doThirdAuthCancel();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e("BaseActivity", "BaseActivity" + e.getMessage());
			doThirdAuthFail();
		}
	}

	/**
	 * Handles the QQ SDK result, which arrives through Tencent.onActivityResultData.
	 */
	private class QQUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response is treated as failure; otherwise openid and access_token are read
			// from the JSON, and optString yields an empty string for a missing key.
			if (response == null) {
				doThirdAuthFail();
			} else {
				JSONObject responseObject = (JSONObject) response;
				ThirdPartyAccountInfo thirdPartyAccountInfo = new ThirdPartyAccountInfo();
				thirdPartyAccountInfo.openId = responseObject
						.optString("openid");
				thirdPartyAccountInfo.platType = ThirdPartyAccountInfo.PLAT_QQ;
				thirdPartyAccountInfo.nickName = "";
				thirdPartyAccountInfo.gender = -1;
				thirdPartyAccountInfo.faceUrl = "";
				thirdPartyAccountInfo.openToken = responseObject
						.optString("access_token");
				Message msgSend = uiHandler.obtainMessage(1);
				msgSend.obj = thirdPartyAccountInfo;
				uiHandler.sendMessage(msgSend);
			}
		}

		@Override
		public void onError(UiError e) {
			doThirdAuthFail();
		}

		@Override
		public void onCancel() {
			doThirdAuthCancel();
		}
	}

	/**
	 * 该回调先获取到微信的OpenID，再用微信的OpenID去获取Token
	 */
	class GetWxTokenHandler extends NativeJsonHttpResponseHandler {
		public GetWxTokenHandler(Context context) {
			super(context);
		}

		/**
		 * Reads openid and access_token from the WeChat token response and continues as message 1,
		 * like the other third-party routes.
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// A null body is treated as a failed authorization, which dismisses the dialog and
			// shows the fail toast.
			if (response == null) {
				doThirdAuthFail();
			} else {
				ThirdPartyAccountInfo thirdPartyAccountInfo = new ThirdPartyAccountInfo();
				thirdPartyAccountInfo.openId = response.optString("openid");
				thirdPartyAccountInfo.platType = ThirdPartyAccountInfo.PLAT_WEIXIN;
				thirdPartyAccountInfo.nickName = "";
				thirdPartyAccountInfo.gender = -1;
				thirdPartyAccountInfo.faceUrl = "";
				thirdPartyAccountInfo.openToken = response
						.optString("access_token");
				Message msgSend = uiHandler.obtainMessage(1);
				msgSend.obj = thirdPartyAccountInfo;
				uiHandler.sendMessage(msgSend);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			doThirdAuthFail();
		}

		@Override
		public void onCancel() {
			super.onCancel();
			doThirdAuthCancel();
		}
	}

	/**
	 * 取回 JSONP 形式的 QQ unionid 响应，并继续第三方登录
	 */
	class GetQQUnionIdHandler extends TextHttpResponseHandler {
		/**
		 * Holds the account info that is posted as message 1 whether or not a unionid is found.
		 */
		public ThirdPartyAccountInfo thirdPartyAccountInfo;
		LoginActivity activity;

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// On a failed request the login still continues, with the openId already set.
			Message msgSend = activity.uiHandler.obtainMessage(1);
			msgSend.obj = thirdPartyAccountInfo;
			activity.uiHandler.sendMessage(msgSend);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				// 去掉 JSONP 的函数包装，取出括号内的 JSON
				String[] parts = responseString.split("\\(");
				// Takes the text after the first '(' and drops its last three characters, e.g. cb(
				// {"unionid":"u1"} ); gives parts[1] = ` {"unionid":"u1"} );`, and removing ' );'
				// leaves the JSON body.
				String json = parts[1].substring(0, parts[1].length() - 3);
				ToastUtil.showThrottledToast(activity, json, 100000);
				JSONObject responseObject = new JSONObject(json);
				// The unionid replaces openId only when present; a parse error is swallowed and
				// the earlier openId is kept.
				if (responseObject.has("unionid")) {
					String unionId = responseObject.optString("unionid");
					thirdPartyAccountInfo.openId = unionId;
				}
			} catch (Exception e) {
			}
			Message msgSend = activity.uiHandler.obtainMessage(1);
			msgSend.obj = thirdPartyAccountInfo;
			activity.uiHandler.sendMessage(msgSend);
		}
	}

	/**
	 * 获取到Token直接去走登录
	 */
	class ThirdPartyloginHandler extends JsonHttpResponseHandler {

		/**
		 * Shows the dialog when the third-party login request starts, since message 1 can arrive
		 * after an SDK path has already dismissed it.
		 */
		@Override
		public void onStart() {
			super.onStart();
			progressDialog.show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			progressDialog.dismiss();
			Message sendMsg = uiHandler.obtainMessage(2);
			uiHandler.sendMessage(sendMsg);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// Only ret 0 counts as success; any other ret posts message 2 for the quick-login
				// failure toast.
				if (response.has("ret")
						&& response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject tokenObject = response
								.getJSONObject("result");
						Token token = new Token();
						TokenDao.parseToken(tokenObject, token);
						// has_registed 0 is read as a new user and counted as a registration for
						// loginType; any non-zero value means an existing user.
						if (tokenObject.has("has_registed")) {
							boolean hasRegisted = false;
							if (tokenObject.optInt("has_registed") != 0) {
								hasRegisted = true;
							}
							if (!hasRegisted) {
								// 第三方登录统计
								MTACountUtil.trackRegister(
										LoginActivity.this,
										loginType,
										"success");
							}
							LogUtils.info("BaseActivity", loginType
									+ " login, this user has registed:"
									+ hasRegisted);

						}
						Log.d("BaseActivity", "token received");
						// An empty access token ends the chain with the dialog dismissed; a
						// non-empty one is saved before account info is requested with it.
						if (!token.accessToken.isEmpty()) {
							AccountHandler.getInstance().saveToken(token);
							GetAccountInfoHandler handler = new GetAccountInfoHandler(
									LoginActivity.this);
							accountProcessor.loadAccountInfo(handler,
									token.accessToken);
							// Set here so GetAccountInfoHandler stores an empty last login for
							// this session.
							thirdPartyLogin = true;
						} else {
							progressDialog.dismiss();
						}
					}
				} else {
					progressDialog.dismiss();
					Message sendMsg = uiHandler.obtainMessage(2);
					uiHandler.sendMessage(sendMsg);
				}
			} catch (Exception e) {
				LogUtils.warn("BaseActivity", "GetTokenHandler方法的json参数转换错误");
			}
		}

	}

	/**
	 * 用登录 code 获取 token 的回调
	 */
	class GetTokenHandler extends NativeJsonHttpResponseHandler {
		public GetTokenHandler(Context context, String eventId) {
			super(context, eventId);
		}

		/**
		 * Records the error for statistics, then tries the next server address if there is one.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			progressDialog.dismiss();
			// 加入统计
			Properties prop = new Properties();
			prop.put("status",
					"error");
			prop.put("message", throwable.toString());
			StatService.trackCustomKVEvent(LoginActivity.this,
					"login", prop);
			String errorMsg = ErrorProcessor.getErrorMessage(
					LoginActivity.this, statusCode, throwable, errorResponse);

			// 还有备用IP时切换后重试，否则提示错误
			if (IPListUtils.getInstance().hasNextIp()) {
				// A retry simulates a login-button tap, which rereads the fields and restarts the
				// password chain from the first request.
				IPListUtils.getInstance().switchToNextIp(LoginActivity.this);
				loginButton.performClick();
			} else {
				Toast.makeText(LoginActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				Properties prop = new Properties();
				// ret 0 with a result carries the token, which is saved before account info is
				// loaded; any other ret shows errormsg if present, and both outcomes are recorded
				// under the "login" event.
				if (response.has("ret")
						&& response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject tokenObject = response
								.getJSONObject("result");
						Token token = new Token();
						TokenDao.parseToken(tokenObject, token);
						Log.d("BaseActivity", "token received");
						if (!token.accessToken.isEmpty()) {
							AccountHandler.getInstance().saveToken(token);
							GetAccountInfoHandler handler = new GetAccountInfoHandler(
									LoginActivity.this);
							accountProcessor.loadAccountInfo(handler,
									token.accessToken);
						} else {
							progressDialog.dismiss();
						}
					}
					prop.put("status",
							"success");
				} else {
					progressDialog.dismiss();
					if (response.has("errormsg")) {
						Utils.showToastOnUiThread(
								LoginActivity.this,
								response.getString("errormsg"));
					}
					prop.put("status",
							"error");
					prop.put("message", response.toString());
				}
				// Runs for both branches above, so every parsed reply records exactly one login
				// statistic.
				StatService.trackCustomKVEvent(LoginActivity.this,
						"login", prop);
			} catch (Exception e) {
				LogUtils.warn("BaseActivity", "GetTokenHandler方法的json参数转换错误");
			}
		}
	}

	/**
	 * 点击登录时获取 code 所用的回调
	 */
	class GetCodeRespHandler extends NativeJsonHttpResponseHandler {
		public GetCodeRespHandler(Context context, String eventId) {
			super(context, eventId);
		}

		/**
		 * Shows the dialog when the first request of the password chain starts.
		 */
		@Override
		public void onStart() {
			progressDialog.show();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			progressDialog.dismiss();
			super.onFailure(statusCode, headers, throwable, errorResponse);

			// 加入统计
			Properties prop = new Properties();
			prop.put("status",
					"error");
			prop.put("message",
					errorResponse != null ? errorResponse.toString()
							: "errorResponse is null");
			StatService.trackCustomKVEvent(LoginActivity.this,
					"login", prop);

			String errorMsg = ErrorProcessor.getErrorMessage(
					LoginActivity.this, statusCode, throwable, errorResponse);

			// 还有备用IP时切换后重试，否则提示错误
			if (IPListUtils.getInstance().hasNextIp()) {
				// Switches to the next server address and repeats the whole login from the button;
				// the toast is shown only once no address remains.
				IPListUtils.getInstance().switchToNextIp(LoginActivity.this);
				loginButton.performClick();
			} else {
				Toast.makeText(LoginActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// A reply with ret 0 and a result holding "code" moves the chain on; ret 0 without
				// a code stops silently, and onFinish of this class does not dismiss the dialog.
				if (response.has("ret")
						&& response.getInt("ret") == 0) {
					if (response.has("result")) {
						JSONObject codeObject = response
								.getJSONObject("result");
						if (codeObject.has("code")) {
							String code = codeObject.getString("code");
							Log.d("BaseActivity", "code received");
							// 通过刚刚获取的Code再去获取对应的BindId (accessToken)
							GetTokenHandler handler = new GetTokenHandler(
									LoginActivity.this, "login");
							// The one-time code is exchanged for a token; GetTokenHandler then
							// loads the account.
							loginProcessor.loginWithPhone(handler, code);
						}
					}
				} else {
					progressDialog.dismiss();
					if (response.has("errormsg")) {
						Utils.showToastOnUiThread(
								LoginActivity.this,
								response.getString("errormsg"));
					}
				}
			} catch (Exception e) {
				LogUtils.warn("BaseActivity", "GetCodeRespHandler方法的json参数转换错误");
			}

		}

	}

	/**
	 * Last step of both login routes: stores the account, records the working server address and
	 * last login, then opens MainActivity.
	 */
	class GetAccountInfoHandler extends NativeJsonHttpResponseHandler {
		public GetAccountInfoHandler(Context context) {
			super(context);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errorMsg = ErrorProcessor.getErrorMessage(
					LoginActivity.this, statusCode, throwable, errorResponse);

			// 还有备用IP时切换后重试，否则提示错误
			if (IPListUtils.getInstance().hasNextIp()) {
				IPListUtils.getInstance().switchToNextIp(LoginActivity.this);
				loginButton.performClick();
			} else {
				Toast.makeText(LoginActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			DbUtils dbUtils = DbUtil.getDbUtils();
			try {
				// A missing or non-zero ret stops here with the dialog dismissed and errormsg
				// shown if present.
				if (!response.has("ret") || response.getInt("ret") != 0) {
					// 加载个人信息失败
					progressDialog.dismiss();
					if (response.has("errormsg")) {
						Utils.showToastOnUiThread(LoginActivity.this,
								response.getString("errormsg"));
					}
					return;
				} else if (!response.has("result")) {
					return;
				}
				JSONObject accountObj = response.getJSONObject("result");
				AccountInfo accountInfo = new AccountInfo();
				AccountDao.fillAccountFromJson(accountObj,
						accountInfo);
				// The AccountInfo table is dropped before saving, so at most one account row
				// remains after login.
				dbUtils.dropTable(AccountInfo.class);
				dbUtils.saveBindingId(accountInfo);
				AccountHandler.getInstance().setLoginUser(accountInfo);

				// With a saved token the remote device is disconnected; any exception from this is
				// printed and login goes on.
				if (AccountHandler.getInstance().getAccessToken() != null) {
					try {
						// 断开设备
						BluetoothContext.getInstance().getRemoteController().disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				exit();
				// 登录成功后,将最后一次登录的IP存起来.
				IPListUtils.getInstance().saveLastSuccessIp(LoginActivity.this);
				// Stores the typed account for prefilling next time, or an empty string after a
				// third-party login.
				PrefUtils
						.putString(
								"last_login",
								thirdPartyLogin ? "" : account);
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				// Any failure while parsing or storing drops the account, token and remote-user
				// tables, so no partial login is left, and shows the storage error toast.
				LogUtils.warn("BaseActivity", "GetAccountInfoHandler方法的json参数转换错误");
				try {
					dbUtils.dropTable(AccountInfo.class);
					dbUtils.dropTable(Token.class);
					dbUtils.dropTable(RemoteUser.class);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				Utils.showToastOnUiThread(
						LoginActivity.this,
						getString(R.string.data_storage_error_tip));
			}
		}

		@Override
		public void onFinish() {
			// The dialog is dismissed only when isOnResumed() returns true at the end of the
			// request.
			if (isOnResumed()) {
				progressDialog.dismiss();
			}
		}

	}
}
