/*
 * Paged group list: supplies a tag id and a page, and receives LyGroupListInfo.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.LyGroupListInfo;

public interface IGetGroupListView extends IBaseListView {
    void handleNetResultData(LyGroupListInfo groupListInfo);
    String getTagId();
}
