/*
 * Loads one page of the voice feed for the page number the view supplies. The result goes to the
 * view, and then requestSuccess or requestFail is called.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IVoiceFeedView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmVoiceFeedInfo;

public class VoiceFeedPresenter extends BaseNetPresenter {
    private final IVoiceFeedView view;

    public VoiceFeedPresenter(IVoiceFeedView view) {
        this.view = view;
    }

    /**
     * The page is read from the view on each call, so paging is decided by the view and not kept
     * here.
     */
    public void loadVoiceFeed() {
        SmApi.getInstance()
                .getVoiceFeedListInfo(view.getPage(), new CommonNetworkCallback(lifecycleManager) {
                    @Override
                    protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                        SmVoiceFeedInfo smVoiceFeedInfo = (SmVoiceFeedInfo) baseNetModel;
                        handleVoiceFeed(smVoiceFeedInfo);
                    }

                    protected void handleVoiceFeed(SmVoiceFeedInfo smVoiceFeedInfo) {
                        view.handleNetData(smVoiceFeedInfo);
                        view.requestSuccess();
                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {
                        view.requestFail(errorMsg);
                    }
                });
    }
}
