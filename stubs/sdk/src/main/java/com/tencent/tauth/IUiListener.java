// Stand-in for the QQ SDK (com.tencent.tauth): the app's callback for sign-in and share answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
