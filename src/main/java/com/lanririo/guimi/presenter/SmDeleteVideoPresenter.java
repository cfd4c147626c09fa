/*
 * Deletes one of the user's videos by the id the view supplies, and reports success or the failure
 * message back to the view.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IDeleteVideoView;
import com.lanririo.guimi.vo.sm.BaseNetModel;

public class SmDeleteVideoPresenter extends BaseNetPresenter{

    private final IDeleteVideoView view;

    public SmDeleteVideoPresenter(IDeleteVideoView myView) {
        view  = myView;
    }

    public void deleteVideo() {
        // The response body is not inspected; reaching onRealNetRequestSuccuss alone counts as a
        // successful deletion.
        SmApi.getInstance().deleteMyVideo(view.getVideoId(), new CommonNetworkCallback<BaseNetModel>(lifecycleManager)  {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                view.requestSuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                view.requestFail(errorMsg);
            }
        });
    }

}
