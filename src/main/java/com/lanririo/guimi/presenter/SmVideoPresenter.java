/*
 * Loads one page of the video feed, using the page number the view supplies. The result goes to
 * the view through handleNetData, and then success or failure is signalled.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IVideoView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo;

public class SmVideoPresenter extends BaseNetPresenter {
    private final IVideoView videoView;

    public SmVideoPresenter(IVideoView videoView) {
        this.videoView = videoView;
    }

    public void loadVideoFeed() {
        SmApi.getInstance()
                .getVideoFeddListInfo(videoView.getPage(), new CommonNetworkCallback(lifecycleManager) {
                    @Override
                    protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                        SmVideoFeedInfo smVideoFeedInfo = (SmVideoFeedInfo) baseNetModel;
                        handleVideoFeed(smVideoFeedInfo);
                    }

                    // The data is handed over before requestSuccess, so the view's success
                    // handling runs with the new page already applied.
                    protected void handleVideoFeed(SmVideoFeedInfo smVideoFeedInfo) {
                        videoView.handleNetData(smVideoFeedInfo);
                        videoView.requestSuccess();
                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {
                        videoView.requestFail(errorMsg);
                    }
                });
    }


}
