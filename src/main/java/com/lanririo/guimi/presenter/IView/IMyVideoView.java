/*
 * Paged list view that receives SmMyVideoInfo; the page and the empty text come from its parent.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmMyVideoInfo;

public interface IMyVideoView extends IBaseListView {
    void handleNetData(SmMyVideoInfo info);
}
