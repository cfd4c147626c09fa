/*
 * Loads one page of the current user's video list, using the page number the view supplies, and
 * forwards the result or the error text to the view.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IMyVideoView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmMyVideoInfo;

public class MyVideoPresenter extends BaseNetPresenter {

    private final IMyVideoView view;

    public MyVideoPresenter(IMyVideoView myView) {
        view = myView;
    }

    public void loadMyVideos() {
        SmApi.getInstance().getMyVideolistInfo(view.getPage(), new CommonNetworkCallback(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                // The model is cast to SmMyVideoInfo. Here the data reaches the view before
                // requestSuccess is called, which is the reverse of the search and header
                // presenters.
                SmMyVideoInfo info = (SmMyVideoInfo) baseNetModel;
                handleVideoList(info);
            }

            protected void handleVideoList(SmMyVideoInfo info){
                view.handleNetData(info);
                view.requestSuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                view.requestFail(errorMsg);
            }
        });
    }
}
