package com.lanririo.guimi.presenter;

/**
 * Marker interface with no methods.
 */
public interface IBindPhonePresenter {
}
