/*
 * Runs one upload through the shared VideoUploadManager as an Observable. Subscribing sets the
 * upload params, registers a listener and starts uploading the file with the given token. The
 * listener emits 1 when the reply is OK, or an error carrying the reply's error text. It never
 * calls onComplete. Disposing clears the manager's listener.
 */
package com.lanririo.guimi.presenter;

import com.qiniu.android.http.ResponseInfo;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.shortvideo.manager.VideoUploadManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceUplaodObservable extends Observable<Integer> {
    private final String voiceDuration;
    private final String audioFile;
    private final String token;

    public VoiceUplaodObservable(String voiceDuration, String audioFile, String token) {
        this.voiceDuration = voiceDuration;
        this.audioFile = audioFile;
        this.token = token;
    }

    private static final class Listener implements VideoUploadManager.OnUploadStateListener,
            Disposable {
        /**
         * Only isDisposed reads this; onUploadState still forwards events after disposal.
         */
        private final AtomicBoolean disposed = new AtomicBoolean();
        private final Observer<? super Integer> observer;

        private Listener(Observer<? super Integer> observer) {
            this.observer = observer;
        }

        @Override
        public void onUploadState(String key, ResponseInfo info) {
            if (info.isOK()) {
                observer.onNext(1);
            } else {
                ResponseException responseException = new ResponseException();
                responseException.setMessage(info.error);
                observer.onError(responseException);
            }
        }

        @Override
        public void dispose() {
            // compareAndSet flips the flag once; repeated dispose calls leave it true and clear
            // the listener again.
            disposed.compareAndSet(false, true);
            VideoUploadManager.getInstance().setOnUploadStateListener((VideoUploadManager.OnUploadStateListener) null);
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }

    /**
     * Values go under "x:" keys with the account's access token and user number, so a logged-in
     * user is required; add_env is always "4".
     */
    private Map<String, String> buildUploadParams() {
        Map<String, String> params = new HashMap<>();
        params.put("x:token", AccountHandler.getInstance().getAccessToken());
        params.put("x:uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
        params.put("x:add_env", "4");
        params.put("x:voice_time", voiceDuration);
        return params;
    }

    @Override
    protected void subscribeActual(Observer<? super Integer> observer) {
        Listener listener = new Listener(observer);
        // onSubscribe comes before the upload starts, so the subscriber holds a disposable before
        // any state callback can arrive.
        observer.onSubscribe(listener);
        VideoUploadManager.getInstance().setParams(buildUploadParams());
        // Registered before upload is called, so an early state report is not missed.
        VideoUploadManager.getInstance().setOnUploadStateListener(listener);
        VideoUploadManager.getInstance().upload(audioFile, token);
    }
}
