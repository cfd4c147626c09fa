/*
 * Saves the user's call settings, uploading a recorded voice clip first when the view has one.
 * With a clip, the chain fetches an upload token and runs VoiceUplaodObservable on the io
 * scheduler; its emission then triggers updateCallSetting with the switches, prices and display
 * status from the view. Without a clip, only the settings call is made. Either way the view gets
 * requestSuccess or requestFail; clearVoiceMessages is a separate request whose outcome is
 * ignored.
 */
package com.lanririo.guimi.presenter;

import android.text.TextUtils;

import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IVoiceSettingView;
import com.lanririo.guimi.vo.sm.BaseNetModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class VoiceSettingPresenter extends BaseNetPresenter {
    final IVoiceSettingView view;

    public VoiceSettingPresenter(IVoiceSettingView view) {
        this.view = view;
    }

    public void submitSettings() {
        // TextUtils.isEmpty treats null and "" alike, so either one skips the upload.
        if (!TextUtils.isEmpty(view.getAudioFile())) {
            uploadVoiceThenUpdate();
        } else {
            updateSettingsOnly();
        }
    }

    /**
     * A success reply continues to the settings call; a failed one becomes an error with the
     * server's message, so the chain stops before any settings are sent.
     */
    final ObservableSource handleUploadResult(BaseNetModel netModel) throws Exception {
        Observable<BaseNetModel> source;
        if (netModel.isSuccess()) {
            source = buildUpdateCallSettings();
        } else {
            String errormsg = netModel.getErrormsg();
            ResponseException responseException = new ResponseException();
            responseException.setMessage(errormsg);
            source = Observable.error(responseException);
        }
        return source;
    }

    private void uploadVoiceThenUpdate() {
        SmApi.getInstance().getUploadVoiceToken().flatMap(voiceUploadTokenInfo -> {
            Observable<Integer> source;
            // The upload runs only with a valid token. Otherwise a fixed message replaces whatever
            // the server returned, and the settings call is skipped.
            if (voiceUploadTokenInfo.isSuccess()) {
                source =
                        new VoiceUplaodObservable(view.getAudioDuration(), view.getAudioFile(),
                                voiceUploadTokenInfo.getResult().getToken()).subscribeOn(Schedulers
                                .io());
            } else {
                ResponseException responseException = new ResponseException();
                responseException.setMessage("上传音频失败");
                source = Observable.error(responseException);
            }
            return source;
        }).flatMap(integer -> buildUpdateCallSettings())
                .subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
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

    private void updateSettingsOnly() {
        buildUpdateCallSettings()
                .subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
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

    /**
     * On the upload path this runs inside flatMap, so the view is read after the upload has
     * finished, not when submitSettings was called.
     */
    private Observable<BaseNetModel> buildUpdateCallSettings() {
        return SmApi.getInstance().updateCallSetting(view.getVoiceSwitch(), view.getVideoSwitch(),
                view.getVoicePrice(), view.getVideoPrice(), view.getDisplayStatus());
    }

    /**
     * Both callbacks are empty, so the view is told nothing whether deletion succeeds or fails.
     */
    public void clearVoiceMessages() {
        SmApi.getInstance()
                .deleteVoiceMessage(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {

                    @Override
                    protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {

                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {

                    }
                });
    }

    /**
     * Sends results to the view through presenter, which must be set before any callback. The
     * constructor passes null as the lifecycle manager.
     */
    static class SettingsResultCallback extends CommonNetworkCallback<BaseNetModel> {
        VoiceSettingPresenter presenter;

        @Override
        protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
            presenter.view.requestSuccess();
        }

        @Override
        protected void onRealNetRequestFail(String errorMsg) {
            presenter.view.requestFail(errorMsg);
        }

        protected SettingsResultCallback() {
            super(null);
        }

    }

    /**
     * A raw Function that hands each item to handleUploadResult as a BaseNetModel; presenter must
     * be set before apply is called.
     */
    static final class UploadResultFunction implements Function {
        private VoiceSettingPresenter presenter;

        @Override
        public Object apply(Object obj) throws Exception {
            return presenter.handleUploadResult((BaseNetModel) obj);
        }

    }
}
