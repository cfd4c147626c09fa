/*
 * Adds a verification code and the int from getSMValue to the inherited login inputs.
 */
package com.lanririo.guimi.presenter.IView;

public interface IRegisterView  extends ILoginView {
    String getVerificationCode();
    int getSMValue();
}
