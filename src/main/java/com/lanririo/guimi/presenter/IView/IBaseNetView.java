/*
 * Generic view whose single result callback takes T, which each subinterface fixes to one type.
 */
package com.lanririo.guimi.presenter.IView;

public interface IBaseNetView<T>  extends IBaseView{
    void handleNetData(T data);
}
