/*
 * The certification view contract plus one extra string read through getTopId.
 */
package com.lanririo.guimi.presenter.IView;

public interface IPostFeedView extends IStartCertificationView {
    String getTopId();
}
