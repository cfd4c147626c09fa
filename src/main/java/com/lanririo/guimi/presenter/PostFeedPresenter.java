/*
 * Posts a feed entry made of the view's description text, optional pictures and getTopId value,
 * reusing the picture-upload observable from StartCertificationPresenter. Both branches report to
 * the view through the same requestSuccess and requestFail calls.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IPostFeedView;
import com.lanririo.guimi.vo.sm.BaseNetModel;

public class PostFeedPresenter extends StartCertificationPresenter{

    private final IPostFeedView view;

    public PostFeedPresenter(IPostFeedView mView) {
        super(mView);
        view  = mView;
    }

    /**
     * Without pictures the feed is posted with a null picture list; with pictures the upload
     * results are passed straight through, and an unsuccessful upload is reported instead of posting.
     */
    public void postFeed2(){

        if (view.getUris() != null && view.getUris().size() > 0) {
            // flatMap either turns a refused upload into an error stream through uploadRefused, or
            // posts the feed with the returned picture URLs. Only a successful upload reaches
            // postFeed.
            buildUploadObservable().flatMap(
                    imgRes -> !imgRes.isSuccess() ? this.<BaseNetModel>uploadRefused(imgRes) : SmApi.getInstance().postFeed(view.getCertificationDesc(), imgRes.getResult(), view.getTopId())).subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
                @Override
                protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                    view.requestSuccess();
                }

                @Override
                protected void onRealNetRequestFail(String errorMsg) {
                    view.requestFail(errorMsg);
                }
            });
        }else {
            // This branch also covers a null Uri list from the view, so no upload observable is
            // built.
            SmApi.getInstance().postFeed(view.getCertificationDesc(), null , view.getTopId()).subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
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

}
