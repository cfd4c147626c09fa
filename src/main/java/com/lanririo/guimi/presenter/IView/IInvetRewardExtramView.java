/*
 * A single result callback receives SmInviteInfo, beside the inherited success and failure
 * callbacks.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmInviteInfo;

public interface IInvetRewardExtramView extends IBaseView {
    void handleResultInfo(SmInviteInfo info);
}
