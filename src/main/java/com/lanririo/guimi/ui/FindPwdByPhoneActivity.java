/*
 * Resets a password with an SMS code: the user asks for a code for a phone number, then submits
 * the number, the code and a new password. The send-code tap starts GetCaptchaHandler. Its onStart
 * disables the button and runs a 60-second countdown on the button label, and a failure restores
 * the button at once and cancels the timer. The change tap checks the fields and calls
 * resetPasswordByCode with ChangePwdHandler. ChangePwdHandler shows a non-cancelable progress
 * dialog while the request runs and closes the screen when "ret" is zero. The input values are
 * copied into members on each tap.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机找回密码
 */
public class FindPwdByPhoneActivity extends BaseActivity implements View.OnClickListener {


    private EditText phoneInput;
    private EditText captchaInput;
    private Button sendCaptchaButton;
    private EditText newPwdInput;
    private Button changePwdButton;

    private IAccountProcessor accountProcessor;
    /**
     * Set again from the field on every tap, so the reset uses whatever number is in the field at
     * that moment, not necessarily the one the code went to.
     */
    private String phone;
    private String captcha;
    private String newPassword;

    private XAAProgressDialog progressDialog;
    /**
     * Only one countdown exists at a time: GetCaptchaHandler.onStart cancels any earlier timer
     * before creating a new one, and a failed code request cancels it and clears it to null.
     */
    private CountDownTimer countDownTimer;

    private TitleBar titleBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_phone);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.display(2);
        titleBar.getTitleText().setText(R.string.find_pwd);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountProcessor = new AccountProcessor(this);
        progressDialog = new XAAProgressDialog(this);
        // The user cannot dismiss the dialog while the reset is pending; ChangePwdHandler.onFinish
        // is what closes it.
        progressDialog.setCancelable(false);

        phoneInput = (EditText) findViewById(R.id.phone);
        newPwdInput = (EditText) findViewById(R.id.new_pwd);
        captchaInput = (EditText) findViewById(R.id.captcha);
        sendCaptchaButton = (Button) findViewById(R.id.btn_send_captcha);
        changePwdButton = (Button) findViewById(R.id.btn_change_pwd);

        sendCaptchaButton.setOnClickListener(this);
        changePwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_captcha:
                phone = phoneInput.getText().toString();
                // A code is requested only for a number Utils.isPhoneNumber accepts. Otherwise
                // only a toast appears, the button stays enabled and no countdown starts.
                if (Utils.isPhoneNumber(phone)) {
                    accountProcessor.sendCaptcha(new GetCaptchaHandler(),
                            phone, 2);
                } else {
                    Toast.makeText(this, R.string.please_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_change_pwd:
                captcha = captchaInput.getText().toString();
                phone = phoneInput.getText().toString();
                newPassword = newPwdInput.getText().toString();

                // The checks run in the order code, phone, password and stop at the first failure,
                // so each tap shows at most one message.
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(this, R.string.please_enter_captcha, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isPhoneNumber(phone)) {
                    Toast.makeText(this, R.string.please_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!StringUtils.isValidPassword(newPassword)) {
                    Utils.showToastOnUiThread(this,
                            getResources().getString(R.string.pwd_input_error));
                    // Focus goes to the password field so the user can retype it straight away.
                    newPwdInput.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(this, R.string.please_enter_current_password, Toast.LENGTH_SHORT).show();
                    return;
                }


                // The phone, code and new password are sent as the fields hold them at this tap.
                accountProcessor.resetPasswordByCode(new ChangePwdHandler(), phone, captcha, newPassword);
                break;
        }

    }

    private class ChangePwdHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // The has check sends a body with no "ret" to the failure path instead of letting
                // getInt throw.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    Toast.makeText(FindPwdByPhoneActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Called by hand with a null throwable, so the same toast logic covers
                    // server-side rejections and HTTP failures.
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The message is built from the status code, the throwable and the body together.
            String errorMsg = ErrorProcessor.getErrorMessage(FindPwdByPhoneActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(FindPwdByPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    class GetCaptchaHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Only a nonzero "ret" is handled. On zero, the countdown started in onStart keeps
                // running, so the user must wait before asking again.
                if (response.getInt("ret") != 0) {
                    // A status of 0 and null headers are passed because onFailure builds its
                    // message from the body alone.
                    onFailure(0, null, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(0, null, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorMsg = ErrorProcessor.getErrorMessage(FindPwdByPhoneActivity.this, errorResponse);
            Toast.makeText(FindPwdByPhoneActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

            // The label is restored and the button enabled so the user can retry at once. The
            // timer is cancelled so its later ticks do not overwrite the label.
            sendCaptchaButton.setText(R.string.get_captcha);
            sendCaptchaButton.setEnabled(true);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // The button is disabled as soon as the request starts, which blocks a second tap
            // while waiting.
            sendCaptchaButton.setEnabled(false);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Runs 60,000 ms in total with a tick about every 1,000 ms, and the label counts down
            // the seconds left.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, e.g. 45,300 ms left gives 45, and the label
                    // shows the prefix text followed by "(45)".
                    int remainSeconds = (int) (millisUntilFinished / 1000);
                    sendCaptchaButton.setText(getString(R.string.bind_phone_second_next) + "(" + remainSeconds + ")");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends on its own, the original label comes back and the
                    // user may ask for a new code.
                    sendCaptchaButton.setText(R.string.get_captcha);
                    sendCaptchaButton.setEnabled(true);
                }
            };
            countDownTimer.start();
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }
    }
}
