/*
 * Callbacks a phone-binding screen implements to show number errors, code requests, countdown
 * ticks and bind results.
 */
package com.lanririo.guimi.ui;

public interface IBindPhoneView {

    void showTransferPhoneNumberError(String errorMessage);

    void showConfirmBindPhone();

    void showGetCodesSuccess();

    void showGetCodesFail(String errorMessage);

    void showBindPhoneSuccess(String phoneNum);

    void showBindPhoneFail(String errorMessage);

    void showGettingCodes(int timeCount);

    void showCutDownTimeOver();
}
