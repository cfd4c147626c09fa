/*
 * Supplies the phone number and password as strings; the register view extends it.
 */
package com.lanririo.guimi.presenter.IView;

public interface ILoginView extends IBaseView {
    String getTel();
    String getPassword();
}
