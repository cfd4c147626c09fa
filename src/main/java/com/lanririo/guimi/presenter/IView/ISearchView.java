/*
 * Search view typed on LyGroupSearchInfo; it supplies the keyword and has a separate callback for
 * an empty keyword.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.LyGroupSearchInfo;

public interface ISearchView  extends IBaseNetView<LyGroupSearchInfo> {
    void emptyKeyWord();
    String getKeyWord();
}
