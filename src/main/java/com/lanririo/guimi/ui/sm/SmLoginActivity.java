/*
 * Login screen reached through the /sm/login route. The two text fields are watched together, so
 * the login button is enabled only while the input passes checkInputData. A tap on the button
 * shows the dialog and hands off to a LoginPresenter, which reads the fields back through getTel
 * and getPassword. The presenter reports through requestSuccess, which goes to the main screen, or
 * requestFail, which toasts the message; both close the dialog first.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.ILoginView;
import com.lanririo.guimi.presenter.LoginPresenter;
import com.lanririo.guimi.ui.FindPwdByPhoneActivity;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;

import io.reactivex.Observable;

@Route(path = "/sm/login")
public class SmLoginActivity extends SmBaseLoginAndRegisterActivity implements ILoginView {

    @BindView(R.id.tel_edit_txt)
    EditText telEditTxt;
    @BindView(R.id.password_edit_text)
    EditText passwordEditText;
    @BindView(R.id.login_btn)
    Button loginBtn;



    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_login);
        ButterKnife.bind(this);
        init();
        // Keyboard focus on the phone field is posted to run 200 ms later instead of being
        // requested directly inside onCreate.
        getWindow().getDecorView().postDelayed(()->{
            Tools.focusAndShowKeyboard(this,telEditTxt);
        },200);

    }

    private void init() {
        // combineLatest needs one value from each field before it emits. RxTextView emits the
        // current text on subscription, so the button state is set at once and then re-evaluated
        // on every keystroke in either field.
        Observable.combineLatest(
                RxTextView.textChanges(telEditTxt),
                RxTextView.textChanges(passwordEditText),
                (tel, password) -> checkInputData(tel,password)
        ).subscribe(result-> loginBtn.setEnabled(result));

        setTip("登录");
    }

    /**
     * Accepts a phone number as judged by Utils.isPhoneNumber, or any 7-character entry, together
     * with a password of 6 to 20 characters inclusive. For example, a tel of length 7 with a
     * password of length 5 gives false, and the same tel with a password of length 20 gives true.
     */
    private boolean checkInputData(CharSequence tel, CharSequence password) {
                return (Utils.isPhoneNumber(tel.toString())||tel.length()==7)&&password.length() >= 6&&password.length()<=20;
    }



    @OnClick({R.id.login_btn, R.id.forget_password_text, R.id.register_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_btn:                     //登录
                showSmDialog();
                // The presenter is created on the first tap and reused for later taps; onDestroy
                // releases it only if it was ever created.
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter(this, this);
                }
                loginPresenter.login();
                break;
            case R.id.forget_password_text:          //忘记密码
                startActivity(new Intent(this, FindPwdByPhoneActivity.class));
                break;
            case R.id.register_txt:                  //免费注册
                ARoutUtil.navigate("/sm/register");
                break;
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
    public void requestSuccess() {
        hideDialog();
        toMainActivity();
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.release();
        }
    }
}
