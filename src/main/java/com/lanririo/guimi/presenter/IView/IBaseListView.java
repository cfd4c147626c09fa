/*
 * Adds a page number and the text for an empty list to the base success and failure callbacks.
 */
package com.lanririo.guimi.presenter.IView;

public interface IBaseListView extends IBaseView {
    String getEmptyDataDesc();
    int getPage();
}
