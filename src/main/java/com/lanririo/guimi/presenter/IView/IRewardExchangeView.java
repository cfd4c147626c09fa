/*
 * Supplies the target account's name, account and id, plus an int exchange type, and receives
 * SmInviteRewardExchangeResultInfo.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmInviteRewardExchangeResultInfo;

public interface IRewardExchangeView extends IBaseView {
    String getAccountName();
    String getAccount();
    String getAccountId();
    int getExchangeType();
    void handResultData(SmInviteRewardExchangeResultInfo info);
}
