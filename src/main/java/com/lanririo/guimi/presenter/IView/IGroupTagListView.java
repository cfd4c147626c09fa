/*
 * Fixes T to LyGroupTagListInfo, so handleNetData receives that type; it adds nothing else.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.LyGroupTagListInfo;

public interface IGroupTagListView extends IBaseNetView<LyGroupTagListInfo> {
}
