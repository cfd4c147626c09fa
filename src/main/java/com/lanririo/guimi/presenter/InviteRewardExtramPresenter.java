/*
 * Requests invite information through SmApi. The SmInviteInfo reply goes to an
 * IInvetRewardExtramView after requestSuccess is called, and an error message goes to requestFail.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IInvetRewardExtramView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmInviteInfo;

public class InviteRewardExtramPresenter extends BaseNetPresenter {

    private final IInvetRewardExtramView view;

    public InviteRewardExtramPresenter(IInvetRewardExtramView iView){
        this.view = iView;
    }

    public void loadInviteInfo(){
        // No arguments are sent, and the callback is bound to the inherited lifecycleManager. The
        // reply is cast to SmInviteInfo, so any other model type in a success reply would throw
        // ClassCastException here.
        SmApi.getInstance().getInviteInfo(new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                SmInviteInfo result = (SmInviteInfo) baseNetModel;
                handleInviteInfo(result);
            }

            protected void handleInviteInfo(SmInviteInfo result) {
                view.requestSuccess();
                view.handleResultInfo(result);
            }

            @Override
            protected void onRealNetRequestFail(String errMsg) {
                view.requestFail(errMsg);
            }
        });
    }
}
