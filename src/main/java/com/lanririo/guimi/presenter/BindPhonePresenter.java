/*
 * Drives the bind-phone screen. It validates input, asks AccountProcessor to send a captcha or to
 * bind or rebind a phone with the current access token, and turns the JSON replies into view
 * calls. Requesting a captcha starts a 60-second countdown that ticks on the view and is cancelled
 * if the request fails. bindPhone records which mode was used, so the shared response handler can
 * pick the matching success or failure text.
 */
package com.lanririo.guimi.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.IBindPhoneView;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhonePresenter implements IBindPhonePresenter {
    private IBindPhoneView view;
    private Handler handler;
    private Context context;
    private AccountProcessor accountProcessor;

    private CountDownTimer countDownTimer;

    /**
     * 邦定模式
     * 1：邦定新的手机号
     * 2：邦定中修改之前的手机号
     */
    private int bindMode = 1;


    public BindPhonePresenter(IBindPhoneView view) {
        this.view = view;
        // The view must also be a Context, otherwise this cast throws; that context supplies
        // strings and is given to the processor.
        context = (Context) view;
        handler = new Handler(Looper.getMainLooper());
        accountProcessor = new AccountProcessor(context);
    }


    @Override
    public void requestCaptcha(String account, int accountType) {
        // Only a valid phone number goes to the server; otherwise an error text is shown and no
        // countdown starts.
        if (Utils.isPhoneNumber(account)) {
            accountProcessor.sendCaptcha(new GetCaptchaHandler(context, "bind_phone"), account, accountType);
        } else {
            view.showTransferPhoneNumberError(context.getString(R.string.please_input_correct_phone_number));
        }
    }

    @Override
    public void bindPhone(String pwd, String account, String code) {
        // A non-empty password selects mode 2, changing the bound phone, and the input is checked
        // locally first; an empty password selects mode 1 and sends the account and code with no
        // local checks.
        if (StringUtils.isNotEmpty(pwd)) {
            bindMode = 2;
            String errorString = null;
            if (!Utils.isPhoneNumber(account)) {
                errorString = this.context.getString(R.string.please_input_correct_phone_number);
            }
            // Checked after the phone number, so when both are invalid the password error is the
            // one shown.
            if (!StringUtils.isValidPassword(pwd)) {
                errorString = this.context.getString(R.string.pwd_input_error);
            }
            if (errorString != null) {
                this.view.showBindPhoneFail(errorString);
            } else {
                accountProcessor.updateBindPhone(new BindPhoneHandler(context), AccountHandler.getInstance().getAccessToken(), account, pwd, code);
            }
        } else {
            bindMode = 1;
            accountProcessor.bindEmailPhone(new BindPhoneHandler(context), AccountHandler.getInstance().getAccessToken(), account, code);
        }
    }


    /**
     * Shared by both bind modes; it reads bindMode when the reply arrives, so the mode set by the
     * latest bindPhone call decides the text.
     */
    class BindPhoneHandler extends NativeJsonHttpResponseHandler {
        public BindPhoneHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            view.showConfirmBindPhone();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A ret of 0 means success, and any other value shows the server's error message.
                // A missing ret throws and shows a generic failure text for the current mode.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    String resultString = bindMode == 1 ? context.getResources().getString(R.string.bind_phone_success) : context.getString(R.string.bind_new_phone_success);
                    view.showBindPhoneSuccess(resultString);
                } else {
                    String resultString = ErrorProcessor.getErrorMessage(context, response);
                    view.showBindPhoneFail(resultString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                String resultString = bindMode == 1 ? context.getResources().getString(R.string.bind_fail) : context.getString(R.string.bind_new_phone_fail);
                view.showBindPhoneFail(resultString);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String resultString = ErrorProcessor.getErrorMessage(context, statusCode, throwable, errorResponse);
            view.showBindPhoneFail(resultString);
        }
    }

    /**
     * 获取验证码
     */
    class GetCaptchaHandler extends NativeJsonHttpResponseHandler {

        public GetCaptchaHandler(Context context, String resultJsonKey) {
            super(context, resultJsonKey);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Any earlier countdown is cancelled first, so only one timer drives the view.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // 60 000 ms in total with a tick every 1000 ms; a millisUntilFinished of 59 400 shows
            // 59 seconds after integer division.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int secondCut = (int) (millisUntilFinished / 1000);
                    view.showGettingCodes(secondCut);
                }

                @Override
                public void onFinish() {
                    view.showCutDownTimeOver();
                }
            };
            countDownTimer.start();
        }


        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                // A non-zero ret is routed through onFailure, so the error text, countdown reset
                // and timer cancel happen in one place.
                if (ret != 0) {//如果失败
                    onFailure(0, null, null, response);
                }
                else {
                    view.showGetCodesSuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply also ends in onFailure, carrying the parse exception.
                onFailure(0, null, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The error text here comes from the JSON response alone, while BindPhoneHandler also
            // passes the status code and throwable.
            String resultString = ErrorProcessor.getErrorMessage(context, errorResponse);
            view.showGetCodesFail(resultString);
            // Resets the countdown display, then cancels the timer so it cannot tick again.
            view.showCutDownTimeOver();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
}
