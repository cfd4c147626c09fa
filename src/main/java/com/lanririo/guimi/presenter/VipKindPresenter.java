/*
 * Loads the list of VIP kinds and passes the result to the view, or passes the error message to
 * requestFail.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IVipKindView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmVipKindInfo;

public class VipKindPresenter extends BaseNetPresenter {
    private final IVipKindView view;

    public VipKindPresenter(IVipKindView view) {
        this.view = view;
    }

    public void loadVipKind() {
        SmApi.getInstance().getVipKind(new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                SmVipKindInfo smVipKindInfo = (SmVipKindInfo) baseNetModel;
                handleVipKindInfo(smVipKindInfo);

            }

            // Unlike the feed presenters, requestSuccess is called before the data is handed over,
            // so the view's success handling runs before the result arrives.
            protected void handleVipKindInfo(SmVipKindInfo smVipKindInfo) {
                view.requestSuccess();
                view.handleResultData(smVipKindInfo);
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                view.requestFail(errorMsg);
            }
        });
    }
}
