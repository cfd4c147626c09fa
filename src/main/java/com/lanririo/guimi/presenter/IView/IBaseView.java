/*
 * Root contract for the view types in this package: a failure callback carrying a message, and a
 * success callback.
 */
package com.lanririo.guimi.presenter.IView;

public interface IBaseView {
    void requestFail(String message);
    void requestSuccess();
}
