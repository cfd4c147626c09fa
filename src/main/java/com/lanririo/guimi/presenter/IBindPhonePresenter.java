package com.lanririo.guimi.presenter;

/**
 * What the bind-phone screen asks of its presenter.
 */
public interface IBindPhonePresenter {
    void requestCaptcha(String account, int accountType);
    void bindPhone(String pwd, String account, String code);
}
