/*
 * Adds a callback that tells the view whether more list data exists.
 */
package com.lanririo.guimi.presenter.IView;

public interface IListInfoBaseView extends IBaseView {
    void isHasMoreData(boolean b);

}
