/*
 * Submits a certification in one reactive chain. Each image Uri from the view is compressed into a
 * cache file on the io scheduler, and all the files are uploaded together in a single request. If
 * the server accepts the upload, its result is sent with the view's description to startCertify. A
 * refused upload is turned into an error, so both it and any network failure reach the view
 * through requestFail.
 */
package com.lanririo.guimi.presenter;

import android.net.Uri;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IStartCertificationView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmCertificationSubmitInfo;
import com.lanririo.guimi.vo.sm.SmUploadPicResultInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class StartCertificationPresenter extends BaseNetPresenter {
    private final IStartCertificationView view;
    /**
     * Never reset, so it keeps counting across submissions; together with the current time it
     * keeps cache file names distinct.
     */
    private int photoIndex = 0;

    public StartCertificationPresenter(IStartCertificationView view) {
        this.view = view;
    }
    public void submitCertification() {
        // Nothing is compressed or sent until subscribe here; flatMap connects the one upload
        // reply to the certification call.
        buildUploadObservable()
                .flatMap(this::startCertify2)
                .subscribe(new CommonNetworkCallback(lifecycleManager) {
                    @Override
                    protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                        SmCertificationSubmitInfo certificationSubmitInfo =
                                (SmCertificationSubmitInfo) baseNetModel;
                        handleSubmitSuccess(certificationSubmitInfo);
                    }

                    protected void handleSubmitSuccess(SmCertificationSubmitInfo certificationSubmitInfo) {
                        view.requestSuccess();
                        view.doSubmitSuccess(certificationSubmitInfo.getResult());
                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {
                        view.requestFail(errorMsg);
                    }
                });
    }

    /**
     * toList waits for every image to be saved before uploading, so one failed compression fails
     * the whole submission; an empty Uri list still yields an upload call with no pictures.
     */
    protected Observable<SmUploadPicResultInfo> buildUploadObservable() {
        return Observable
                .fromIterable(view.getUris())
                .observeOn(Schedulers.io())
                .map(uri -> {
                    // The index, the fixed name part and the millis follow the cache directory
                    // path directly. For index 2, the path is the directory path, then
                    // "2sm_certification_", the millis and ".jpg".
                    String picPath =
                            FileUtils.getCacheDirectory(GuimiApplication.getInstance(), true)
                                    .getAbsolutePath() + photoIndex + "sm_certification_" + System.currentTimeMillis() + ".jpg";
                    // map handles the items one after another, so each Uri in a submission gets
                    // its own index.
                    photoIndex++;
                    return Tools.saveCompressedImage(GuimiApplication.getInstance(), picPath, uri);
                })
                .toList()
                .flatMapObservable(picPaths -> uploadPictures(picPaths));
    }

    /**
     * Only a successful upload's result is sent as the certification data, together with the
     * description read from the view at this moment.
     */
    protected Observable<SmCertificationSubmitInfo> startCertify2(
            SmUploadPicResultInfo uploadResult) {
        if (!uploadResult.isSuccess()) {
            return uploadRefused(uploadResult);
        }
        return SmApi.getInstance()
                .startCertify(view.getCertificationDesc(), uploadResult.getResult());
    }

    /**
     * A refused upload as the error the callback reports, with the server's message, so nothing is
     * sent on with a missing upload result.
     */
    protected <T> Observable<T> uploadRefused(SmUploadPicResultInfo uploadResult) {
        ResponseException exception = new ResponseException();
        exception.setMessage(uploadResult.getErrormsg());
        return Observable.error(exception);
    }



    /**
     * Names the parts new_0, new_1 and so on in list order and also joins them with commas. For
     * three pictures, the joined string is "new_0,new_1,new_2" and the array holds the same three
     * names.
     */
    private Observable<SmUploadPicResultInfo> uploadPictures(List<Uri> picPaths) {
        StringBuilder new_count = new StringBuilder();
        String[] photo_names = new String[picPaths.size()];
        for (int i = 0; i < picPaths.size(); i++) {
            if (i == 0) {
                new_count.append("new_").append(i);
            } else {
                new_count.append(",new_").append(i);
            }
            photo_names[i] = "new_" + i;
        }

        return SmApi.getInstance().uploadPic(new_count.toString(), picPaths, photo_names);
    }
}
