/*
 * Exchanges the invite reward using the account, exchange type, account id and account name taken
 * from the view. It then passes the cast exchange result to the view, or reports the failure
 * message.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IRewardExchangeView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmInviteRewardExchangeResultInfo;

public class RewardExchangePresener extends BaseNetPresenter{

    private final IRewardExchangeView view;

    public RewardExchangePresener(IRewardExchangeView mView) {
        view = mView;
    }

    public void exchangeReward() {
        SmApi.getInstance().exchangeInviteReward(view.getAccount(), view.getExchangeType(), view.getAccountId(), view.getAccountName(), new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                // The result is cast to SmInviteRewardExchangeResultInfo, and the view is told of
                // success before it gets the data through handResultData.
                handleExchangeResult((SmInviteRewardExchangeResultInfo) baseNetModel);
            }

            protected void handleExchangeResult(SmInviteRewardExchangeResultInfo info){
                view.requestSuccess();
                view.handResultData(info);
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                view.requestFail(errorMsg);
            }
        });
    }
}
