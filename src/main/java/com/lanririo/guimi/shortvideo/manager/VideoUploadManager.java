/*
 * Sends one local file to Qiniu storage through a single shared UploadManager whose zone is the
 * one host taken from UPLOAD_URL. Callers set the custom fields and the listeners first, then call
 * upload with the server's token. The listener fields are read when each callback fires, not when
 * the upload starts. cancelUpload sets a flag that the SDK polls through the cancellation signal,
 * and each new upload clears that flag, so a cancel only reaches the upload in flight.
 */
package com.lanririo.guimi.shortvideo.manager;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.net.URI;
import java.util.Map;

/**
 * Uploads one file at a time to the Qiniu store with the token the server gave, with the custom
 * fields ("x:...") set before; the listeners hear of the progress and of the end.
 */
public class VideoUploadManager {
    /** Qiniu's upload host: the system property guimi.uploadUrl, by default the served SDK's first host of zone 0. */
    private static final URI UPLOAD_URL = URI.create(System.getProperty("guimi.uploadUrl", "https://upload.qiniup.com/"));

    private static final VideoUploadManager instance = new VideoUploadManager();

    public interface OnUploadProgressListener {
        void onUploadProgress(String key, double percent);
    }

    public interface OnUploadStateListener {
        void onUploadState(String key, ResponseInfo info);
    }

    private final UploadManager uploadManager = new UploadManager(new Configuration.Builder()
            .zone(new FixedZone(new String[]{UPLOAD_URL.getAuthority()})).useHttps("https".equals(UPLOAD_URL.getScheme())).build());
    /**
     * Holds the caller's own map and passes it into each upload's options as is, so it must be set
     * before upload is called.
     */
    private Map<String, String> params;
    private OnUploadProgressListener progressListener;
    private OnUploadStateListener stateListener;
    /**
     * Volatile so that a write from cancelUpload on one thread is seen when the SDK checks
     * isCancelled on another.
     */
    private volatile boolean cancelled;

    public static VideoUploadManager getInstance() {
        return instance;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setOnUploadProgressListener(OnUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setOnUploadStateListener(OnUploadStateListener listener) {
        stateListener = listener;
    }

    public void upload(String filePath, String token) {
        // Cleared first so that a cancel aimed at an earlier upload doesn't stop this one. The
        // flag is shared, so one cancel stops every upload still running.
        cancelled = false;
        // The null and false are the SDK's mime type and CRC check arguments. The progress
        // callback forwards key and percent to whichever listener is set at that moment.
        UploadOptions options = new UploadOptions(params, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (progressListener != null) {
                    progressListener.onUploadProgress(key, percent);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });
        // A null key leaves the stored name to the server side. The completion handler forwards
        // only the key and ResponseInfo and drops the JSON response body.
        uploadManager.put(filePath, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (stateListener != null) {
                    stateListener.onUploadState(key, info);
                }
            }
        }, options);
    }

    /**
     * Not immediate: the upload stops when the SDK next checks isCancelled.
     */
    public void cancelUpload() {
        cancelled = true;
    }
}
