/*
 * Registration screen where phone, password, verification code and an SmChooseView choice feed a
 * combined RxJava stream that enables the register button only while all are valid. Requesting a
 * code checks the phone format, asks the presenter for a captcha and starts a 60-tick countdown
 * that keeps the code button disabled. Registering shows a loading dialog and calls the presenter,
 * which reads the fields back through the IRegisterView getters; success moves to the main screen
 * and failure shows a toast. The presenter is created by whichever button is used first and
 * released, along with the countdown, in onDestroy.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IRegisterView;
import com.lanririo.guimi.presenter.RegisterPresenter;
import com.lanririo.guimi.ui.sm.widget.SmChooseView;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.sm.RxSMChooseObservable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Route(path = "/sm/register")
public class SmRegisterActivity extends SmBaseLoginAndRegisterActivity implements IRegisterView {
    @BindView(R.id.tel_edit_txt)
    EditText telEditTxt;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.verification_code_edit_txt)
    EditText verificationCodeEditTxt;
    @BindView(R.id.get_verification_btn)
    TextView getVerificationBtn;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.sm_choose_layout)
    SmChooseView smChooseLayout;
    @BindView(R.id.register_back_img)
    ImageView register_back_img;
    private RegisterPresenter registerPresenter;
    private Disposable countdownDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_register);
        ButterKnife.bind(this);
        setTip(getString(R.string.sm_register));

        init();
        // Posted on the decor view with a 200 ms delay so focusing the phone field and raising the
        // keyboard happen after onCreate returns rather than inside it.
        getWindow().getDecorView().postDelayed(() -> Tools.focusAndShowKeyboard(this, telEditTxt), 200);
    }

    private void init() {
        // combineLatest emits nothing until each of the four sources has emitted once; after that,
        // any change in any field re-runs checkData and updates the button.
        Observable.combineLatest(RxTextView.textChanges(telEditTxt),
                RxTextView.textChanges(passwordEditText),
                RxTextView.textChanges(verificationCodeEditTxt),
                new RxSMChooseObservable(smChooseLayout),
                (userName, password, verificationCode, choosedSm) -> checkData(userName, password, verificationCode, choosedSm))
        .subscribe(b -> btnRegister.setEnabled(b));

        getVerificationBtn.setOnClickListener(view -> {
            // An invalid phone number only shows a toast: no captcha request is made and no
            // countdown starts.
            if (Utils.isPhoneNumber(getTel())) {
                if (registerPresenter == null) {
                    registerPresenter = new RegisterPresenter(this, this);
                }
                registerPresenter.requestCaptcha();
                // The countdown starts right after the request is made, without waiting for the
                // presenter's answer.
                startCountdown();
            } else {
                Toast.makeText(SmRegisterActivity.this, R.string.please_input_correct_phone_number, Toast.LENGTH_SHORT).show();
            }
        });

        // Hides the top layout from the base activity; the screen's own back image closes it
        // instead.
        topLayoutGroup.setVisibility(View.GONE);
        register_back_img.setOnClickListener(v -> finish());
    }

    /**
     * Password length must be from 6 to 20 inclusive, so "abc12" (5) fails and "abc123" (6)
     * passes; the Sm choice must be 0, 1 or 2.
     */
    private boolean checkData(CharSequence userName, CharSequence password, CharSequence verificationCode, Integer choosedSm) {
        return Utils.isPhoneNumber(userName.toString())
                && password.length() >= 6
                && password.length() <= 20
                && !TextUtils.isEmpty(verificationCode)
                && (choosedSm == 1 || choosedSm == 0 || choosedSm == 2);
    }

    private void startCountdown() {
        // The first tick fires at once with 0, so the label shows 60 - 0 = "60s" and then counts
        // down to "1s" on tick 59; take(60) completes after that tick, and completion restores the
        // retry label and re-enables the button.
        countdownDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .take(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                            getVerificationBtn.setText(String.format(Locale.getDefault(), "%ds", (60 - aLong)));
                            getVerificationBtn.setEnabled(false);
                        },
                        throwable -> {
                        },
                        () -> {
                            // Runs once the 60 ticks are done; errors are swallowed silently, so
                            // on an error this never runs.
                            getVerificationBtn.setText("重新获取");
                            getVerificationBtn.setEnabled(true);
                        });
    }

    @OnClick(R.id.btn_register)
    public void onViewClicked() {
        // The dialog goes up before the request; both requestSuccess and requestFail hide it.
        showSmDialog();
        if (registerPresenter == null) {
            registerPresenter = new RegisterPresenter(this, this);
        }
        registerPresenter.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerPresenter != null) {
            registerPresenter.release();
        }
        if (countdownDisposable != null) {
            // Stops the countdown so no further ticks reach this activity's views after it is
            // destroyed.
            countdownDisposable.dispose();
        }
    }

    @Override
    public String getTel() {
        return telEditTxt.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    @Override
    public String getVerificationCode() {
        return verificationCodeEditTxt.getText().toString();
    }

    @Override
    public int getSMValue() {
        // Read by the presenter during register; the value comes from the same view that checkData
        // validates as 0, 1 or 2.
        return smChooseLayout.getCurrentValue();
    }

    @Override
    public void requestSuccess() {
        hideDialog();
        // Hides the dialog first, then leaves through the base class's toMainActivity.
        toMainActivity();
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        ToastUtil.showToast(this, message);
    }
}
