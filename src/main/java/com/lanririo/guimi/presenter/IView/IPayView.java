/*
 * Supplies an Activity and has doPaySuccessByBalanceOrRewaord called on success.
 */
package com.lanririo.guimi.presenter.IView;

import android.app.Activity;

public interface IPayView extends IBaseView {
    Activity getContext();
    void doPaySuccessByBalanceOrRewaord();
}
