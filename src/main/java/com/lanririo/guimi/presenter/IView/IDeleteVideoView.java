/*
 * Supplies only the video id; the outcome arrives through the base success or failure callbacks.
 */
package com.lanririo.guimi.presenter.IView;

public interface IDeleteVideoView extends IBaseView{
    String getVideoId();
}
