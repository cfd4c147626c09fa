/*
 * Fetches group class information through SmApi and forwards it to an IBaseNetView. On success the
 * model is cast to LyGroupClassInfo, handed to handleNetData and then confirmed with
 * requestSuccess; on failure the error message goes to requestFail.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IBaseNetView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.LyGroupClassInfo;

public class GroupClassPresenter extends BaseNetPresenter {


    private final IBaseNetView<LyGroupClassInfo> view;


    public GroupClassPresenter(IBaseNetView<LyGroupClassInfo> iView) {
        this.view = iView;
    }

    public void loadGroupClassInfo() {
        // The callback is tied to the inherited lifecycleManager, and its success hook receives
        // the reply as a BaseNetModel, so the cast assumes getGroupClassInfo yields an
        // LyGroupClassInfo.
        SmApi.getInstance().getGroupClassInfo(new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                LyGroupClassInfo lyGroupClassInfo = (LyGroupClassInfo) baseNetModel;
                handleGroupClassInfo(lyGroupClassInfo);
            }



            protected void handleGroupClassInfo(LyGroupClassInfo lyGroupClassInfo) {
                view.handleNetData(lyGroupClassInfo);
                view.requestSuccess();
            }


            @Override
            protected void onRealNetRequestFail(String errmsg) {
                view.requestFail(errmsg);
            }
        });
    }
}
