/*
 * Requests a password reset for an account given by username. The input is checked with
 * StringUtils.isValidAccount and then sent through AccountProcessor.findPasswordByEmail. A text
 * watcher keeps the submit button enabled only while the field is not empty. Taps on the clause
 * and policy texts open those screens through implicit intent actions, and the title bar's left
 * button closes the screen. ForgetPwdResponseHandler shows the progress dialog while the request
 * runs. When "ret" is zero it confirms that the reset was sent and closes the screen.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 邮箱找回密码
 */
public class FindPwdByEmailActivity extends BaseActionBarActivity implements View.OnClickListener {

	private XAAProgressDialog progressDialog;

	@ViewInject(R.id.input_username)
	private EditText usernameInput;

	@ViewInject(R.id.btn_forget_pwd)
	private Button forgetPwdButton;

	@ViewInject(R.id.txt_clause)
	private TextView clauseText;

	@ViewInject(R.id.txt_policy)
	private TextView policyText;

	private AsyncHttpClient httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getActionBar().setTitle(getResources().getString(R.string.app_name));
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_find_pwd_by_email);

		// Fills every @ViewInject field from the layout. It has to run after setContentView and
		// before any of those fields is used, or they are still null.
		ViewUtils.inject(this);

		forgetPwdButton.setOnClickListener(this);

		InputTextWatcher inputTextWatcher = new InputTextWatcher();
		usernameInput.addTextChangedListener(inputTextWatcher);

		httpClient = new AsyncHttpClient();

		TitleBar titleBar = getTitleBar();
		titleBar.display(2);
		titleBar.getLeftButton().setOnClickListener(this);
		clauseText.setOnClickListener(this);
		policyText.setOnClickListener(this);

		progressDialog = new XAAProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_forget_pwd) {
			String username = usernameInput.getText().toString();
			// A name that fails validation never reaches the network, and the button stays enabled
			// so the user can correct it.
			if (validate(username)) {
				new AccountProcessor(this).findPasswordByEmail(new ForgetPwdResponseHandler(), username);
			}
		} else if (v.getId() == R.id.left_view) {
			this.finish();
		} else if (v.getId() == R.id.txt_clause) {
			// Both legal texts are opened by action string alone, so the system resolves which
			// activity shows them.
			this.startActivity(new Intent("com.lanririo.guimi.sm.action.PROTOCOL_CLAUSE"));
		} else if (v.getId() == R.id.txt_policy) {
			this.startActivity(new Intent("com.lanririo.guimi.sm.action.PROTOCOL_POLICY"));
		}
	}

	/**
	 * Returns false after showing an error toast and moving focus back to the username field;
	 * returns true only for a name that StringUtils.isValidAccount accepts.
	 */
	boolean validate(String username) {
		if (!StringUtils.isValidAccount(username)) {
			Utils.showToastOnUiThread(this,
					getResources().getString(R.string.username_input_error));
			usernameInput.requestFocus();
			return false;
		}
		return true;
	}

	class InputTextWatcher implements TextWatcher {
		/**
		 * Remembers the last state so the button is enabled only on the change from empty to
		 * non-empty, not on every keystroke. Reaching empty always disables it.
		 */
		boolean buttonEnabled = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Length is checked without trimming, so spaces alone enable the button; validate
			// makes the final decision.
			if (s.length() > 0) {
				if (!buttonEnabled) {
					buttonEnabled = true;
					forgetPwdButton.setEnabled(true);
				}
			} else {
				buttonEnabled = false;
				forgetPwdButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	//忘记密码返回 
	class ForgetPwdResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			// The dialog appears when the request begins and is dismissed in onFinish, which runs
			// after success or failure.
			progressDialog.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
			try {
				// getInt throws if "ret" is missing or not numeric; the catch below turns any such
				// exception into the generic unknown-error toast.
				int ret = json.getInt("ret");
				if (ret == 0) {
					Toast.makeText(FindPwdByEmailActivity.this,
							getResources().getString(R.string.reset_password_has_send),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// For a nonzero "ret", the message comes from the response body via
					// ErrorProcessor.
					Utils.showToastOnUiThread(FindPwdByEmailActivity.this,
							ErrorProcessor.getErrorMessage(FindPwdByEmailActivity.this,json));
				}
			} catch (Exception e) {
				Utils.showToastOnUiThread(FindPwdByEmailActivity.this,
						getResources().getString(R.string.error_unknow));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// The message is built from the error body alone; the status code and throwable are
			// not passed on.
			String errorMsg = ErrorProcessor.getErrorMessage(FindPwdByEmailActivity.this,errorResponse);
			Toast.makeText(FindPwdByEmailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
		}
	}
}
