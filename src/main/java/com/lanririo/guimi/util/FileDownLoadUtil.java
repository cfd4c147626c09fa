/*
 * Names and locates the audio files kept on the phone, and fetches one URL to disk. Local names
 * come from an MD5 of the URL under the app's files/audio folder, so the same URL always maps to
 * the same file and getAudioFilePath can tell whether it is already there. download streams the
 * response into a .part file on a new thread, then renames it to the final name. It reports each
 * step to the listener through a main-looper Handler.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanririo.guimi.util.math.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 音频下载: the folder and names of the audio signatures kept on the phone, and the download of
 * one file with its progress.
 */
public class FileDownLoadUtil {

    public interface OnDownLoadListener {
        void onStart();

        void onLoadding(int progress);

        void onFail();

        void onSuccess();

        void onFinish();
    }

    /**
     * One client is shared by every instance and every download.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posts listener callbacks to the main thread; each instance has its own handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static String getAudioDir(Context context) {
        // The folder is created on demand, so callers can write into the returned path at once.
        File dir = new File(context.getFilesDir(), "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * The local name of the audio at url: the server's signature, or a recording of one's own.
     */
    public static String getAudioFileName(String url, boolean fromServer) {
        // A null url is hashed like an empty one instead of throwing. The prefix keeps server
        // signatures and own recordings of the same url in different files.
        return (fromServer ? "audio_signature_" : "audio_") + MD5.md5(url == null ? "" : url) + ".amr";
    }

    /**
     * The path of the audio at url when it is on the phone, else null.
     */
    public static String getAudioFilePath(Context context, String url, boolean fromServer) {
        File file = new File(getAudioDir(context), getAudioFileName(url, fromServer));
        return file.exists() ? file.getPath() : null;
    }

    public static boolean renameFile(String from, String to) {
        // Returns false when from is null or File.renameTo fails; no bytes are copied as a
        // fallback.
        return from != null && new File(from).renameTo(new File(to));
    }

    /**
     * Downloads url into dir/fileName on a background thread; the listener is called on the main
     * thread.
     */
    public void download(final String url, final String dir, final String fileName, final OnDownLoadListener listener) {
        // onStart runs on the caller's thread before the worker starts, unlike every later
        // callback.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(dir, fileName);
                // Bytes are written to a .part file first, so the target name only appears through
                // the rename after the loop has finished.
                File part = new File(dir, fileName + ".part");
                boolean ok = false;
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        // OkHttp gives -1 when the server sends no length; in that case no
                        // progress is reported at all.
                        long total = response.body().contentLength();
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                                done += n;
                                if (total > 0) {
                                    // Percentage of bytes written so far, e.g. 4096 of 16384 gives
                                    // 25. The product is a long, so large files do not overflow
                                    // before the division.
                                    final int progress = (int) (done * 100 / total);
                                    // One post per buffer read, each carrying its own final copy
                                    // of progress.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onLoadding(progress);
                                        }
                                    });
                                }
                            }
                        }
                        // Only a successful rename counts as success. A non-2xx answer or a null
                        // body leaves ok false.
                        ok = part.renameTo(target);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    LogUtils.info("FileDownLoadUtil", "download failed " + url + " " + e);
                }
                // Copied into a final variable so the posted Runnable can read it.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                        // onFinish comes after onSuccess or onFail, once per download.
                        listener.onFinish();
                    }
                });
            }
        }).start();
    }
}
