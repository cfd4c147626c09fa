/*
 * Binds a phone number to the logged-in account in one of two modes, chosen by whether that user
 * already has a number. Mode 4 shows a password field and asks for a new number; mode 3 hides the
 * password field. Text watchers on all three inputs keep the confirm button enabled only while the
 * form is complete, and both buttons hand the field values to BindPhonePresenter. The presenter
 * reports back through the IBindPhoneView methods, which drive the captcha countdown, the loading
 * dialog and toasts. When opened from the check-info page, leaving goes to MainActivity instead of
 * finishing.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.BindPhonePresenter;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;

public class BindPhoneActivity extends BaseActionBarActivity implements View.OnClickListener, IBindPhoneView {

    private EditText passwordEditText;
    private EditText phoneEditText;
    private EditText captchaEditText;

    private TextView tipsTextView;
    private Button sendCaptchaButton;
    private Button confirmButton;

    private View passwordLine;

    private BindPhonePresenter presenter;
    private LoadingDialog loadingDialog;

    // 4: binding a new phone (password required), 3: first binding
    private int phoneBindMode;
    private boolean fromCheckInfoPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        getDataFromIntent();


        presenter = new BindPhonePresenter(this);
        initView();
        initEvent();
        // A stored number that passes Tools.isNotZeroString selects mode 4; anything else selects
        // mode 3, which also gives the confirm button a 10 dp top margin because the password row
        // is hidden.
        if (Tools.isNotZeroString(AccountHandler.getInstance().getLoginUser().getPhoneNum())) {
            phoneBindMode = 4;
            passwordEditText.setVisibility(View.VISIBLE);
            tipsTextView.setVisibility(View.GONE);
            phoneEditText.setHint(getString(R.string.hint_new_phone));
        } else {
            phoneBindMode = 3;
            passwordEditText.setVisibility(View.GONE);
            passwordLine.setVisibility(View.GONE);
            tipsTextView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            params.topMargin = Tools.dpToPx(BindPhoneActivity.this, 10.0F);
            confirmButton.setLayoutParams(params);
            phoneEditText.setHint(getString(R.string.hint_phone));
        }

        // Must follow the mode choice above, because the title text is picked from phoneBindMode.
        initTitleBar();
        loadingDialog = new LoadingDialog(this, getString(R.string.is_requesting));
    }

    private void getDataFromIntent() {
        fromCheckInfoPage = getIntent().getBooleanExtra("from_checkinfo_page", false);
    }

    private void initView() {
        passwordLine = findViewById(R.id.abp_view_line_pwd);
        passwordEditText = (EditText) findViewById(R.id.abp_input_password);
        phoneEditText = (EditText) findViewById(R.id.abp_input_phone_number);
        captchaEditText = (EditText) findViewById(R.id.abp_captcha);
        tipsTextView = (TextView) findViewById(R.id.abp_tv_bind_tips);
        sendCaptchaButton = (Button) findViewById(R.id.abp_btn_send_captcha);
        confirmButton = (Button) findViewById(R.id.abp_btn_confirm);
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(this);
        if (phoneBindMode == 3) {
            getTitleBar().getTitleText().setText(getString(R.string.bind_phone_number));
        } else {
            getTitleBar().getTitleText().setText(getString(R.string.bind_new_phone_number));
        }
        getTitleBar().getRightButton().setVisibility(View.GONE);
    }

    private void initEvent() {
        passwordEditText.addTextChangedListener(new MyTextWatcher());
        phoneEditText.addTextChangedListener(new MyTextWatcher());
        captchaEditText.addTextChangedListener(new MyTextWatcher());

        sendCaptchaButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through the title bar's left button so it takes the same check-info
        // branch as a tap.
        if (keyCode == KeyEvent.KEYCODE_BACK){ // 表示按返回键
            getTitleBar().getLeftButton().performClick();
            return true;   //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shared by all three inputs: after any edit it re-evaluates the whole form, so the button
     * state does not depend on which field changed.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isButtonClickAble()) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    /**
     * In mode 3 the password is not checked. Example: mode 4, password filled, a number
     * Utils.isPhoneNumber accepts and captcha "123" gives false; a fourth character makes it true,
     * and longer captchas also pass.
     */
    private boolean isButtonClickAble() {
        if (phoneBindMode  == 4 && passwordEditText.getText().toString().length() == 0){

            return false;
        } else if (!Utils.isPhoneNumber(phoneEditText.getText().toString())) {
            return false;
        } else if (captchaEditText.getText().toString().length() < 4) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                // From the check-info page the left button opens MainActivity instead of returning
                // to the previous screen.
                if (fromCheckInfoPage) {
                    Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.abp_btn_send_captcha:
                // Sends the number as typed; the phone-number check only governs the confirm
                // button, not this one.
                presenter.requestCaptcha(phoneEditText.getText().toString(), phoneBindMode);
                break;
            case R.id.abp_btn_confirm:
                // In mode 3 the hidden password field's text is passed as it stands.
                presenter.bindPhone(passwordEditText.getText().toString(), phoneEditText.getText().toString(), captchaEditText.getText().toString());
                break;
        }
    }

    @Override
    public void showTransferPhoneNumberError(String error) {
        ToastUtil.showThrottledToast(BindPhoneActivity.this, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void showGettingCodes(int second) {
        // Called with the remaining seconds, so 45 shows the countdown label followed by "(45)";
        // the button stays disabled until showCutDownTimeOver re-enables it.
        sendCaptchaButton.setEnabled(false);
        sendCaptchaButton.setText(getString(R.string.bind_phone_second_next) + "(" + second +")");
    }

    @Override
    public void showCutDownTimeOver() {
        sendCaptchaButton.setEnabled(true);
        sendCaptchaButton.setText(getString(R.string.get_captcha));
    }

    @Override
    public void showGetCodesFail(String error) {
        // Resetting the countdown first lets the user request a new captcha right after a failure.
        showCutDownTimeOver();
        ToastUtil.showThrottledToast(BindPhoneActivity.this, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void showGetCodesSuccess() {
        ToastUtil.showThrottledToast(BindPhoneActivity.this, getString(R.string.captcha_sended), Toast.LENGTH_SHORT);
    }

    @Override
    public void showConfirmBindPhone() {
        loadingDialog.show();
    }

    @Override
    public void showBindPhoneFail(String error) {
        loadingDialog.dismiss();
        ToastUtil.showThrottledToast(BindPhoneActivity.this, error, Toast.LENGTH_SHORT);
    }

    @Override
    public void showBindPhoneSuccess(String tips) {
        loadingDialog.dismiss();
        // Updates the cached login user with the number as typed, so reopening this screen picks
        // mode 4.
        AccountHandler.getInstance().getLoginUser().setPhoneNum(phoneEditText.getText().toString());
        ToastUtil.showThrottledToast(BindPhoneActivity.this, tips, Toast.LENGTH_SHORT);
        if (fromCheckInfoPage) {
            // Reuses the left button's handler, which opens MainActivity on this path.
            getTitleBar().getLeftButton().performClick();
        }
    }
}
