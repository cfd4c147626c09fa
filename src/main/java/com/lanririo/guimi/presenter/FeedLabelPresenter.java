/*
 * Fetches the list of topic feed labels and passes it to the view. Success calls requestSuccess
 * followed by handleResultData with the result, and failure calls requestFail with the error
 * message. The inherited lifecycleManager is given to the network callback.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IFeedLabelView;
import com.lanririo.guimi.vo.sm.SmFeedLabelInfo;

public class FeedLabelPresenter extends BaseNetPresenter {
    private final IFeedLabelView view;

    public FeedLabelPresenter(IFeedLabelView view) {
        this.view = view;
    }

    public void requestFeedLabels() {
        SmApi.getInstance().getAllTopicFeed(
                new CommonNetworkCallback<SmFeedLabelInfo>(lifecycleManager) {
                    @Override
                    protected void onRealNetRequestSuccuss(SmFeedLabelInfo result) {
                        notifyFeedLabelInfo(result);
                    }

                    protected void notifyFeedLabelInfo(SmFeedLabelInfo data) {
                        view.requestSuccess();
                        view.handleResultData(data);
                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {
                        view.requestFail(errorMsg);
                    }
                });
    }

}
