/*
 * Paged list view that receives SmVideoFeedInfo, with the same shape as the my-video view.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmVideoFeedInfo;

public interface IVideoView  extends IBaseListView {
    void handleNetData(SmVideoFeedInfo info);

}
