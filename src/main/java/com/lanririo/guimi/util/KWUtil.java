/*
 * Makes sure the tracker model file exists under the app's external files directory, and starts a
 * one-off FileDownloader download when it is missing. The static downloading flag is set before a
 * download starts and cleared by the listener on completion or error, so repeated checks while a
 * download runs do not start another. Completion posts KwDownFinishEvent on the default EventBus
 * for any waiting code. An error deletes whatever partial file was written, so the next check
 * downloads again from scratch.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.event.KwDownFinishEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class KWUtil {

    /** The tracker's model file: the system property guimi.modelUrl, by default the given address. */
    public static String modelUrl = System.getProperty("guimi.modelUrl", "http://files.example/KW_Track.bin");
    public static String modelFileName = "KW_Track.bin";
    public static boolean downloading = false;

    public static String getModelPath(Context ctx) {
        // Returns null when external storage is unavailable; otherwise the path is the files
        // directory, then models, then modelFileName.
        File dir = ctx.getApplicationContext().getExternalFilesDir("");
        if (dir != null) {
            return dir.getAbsolutePath() + File.separator + "models" + File.separator + modelFileName;
        }
        return null;
    }

    /**
     * 下载kw模型文件
     */
    public static void downloadModelIfMissing() {
        try{
            String modelPath = KWUtil.getModelPath(GuimiApplication.getInstance());
            if (modelPath != null) {
                File f = new File(modelPath);
                // Both conditions are needed: an existing file means there is nothing to fetch,
                // and a set flag means a download is already in flight.
                if (!f.exists() && !downloading) {
                    LogUtils.debug("GuimiLog", "kw文件不存在，从网路下载" + System.currentTimeMillis());
                    downloading = true;
                    FileDownloader.setup(GuimiApplication.getInstance());
                    FileDownloader.getImpl().create(modelUrl)
                            .setPath(KWUtil.getModelPath(GuimiApplication.getInstance()))
                            .setListener(new KwModelDownLoadListener())
                            .start();
                } else {
                    LogUtils.debug("GuimiLog", "kw文件已存在，文件路径名：" + f.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class KwModelDownLoadListener extends FileDownloadListener {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            downloading = false;
            Log.i("GuimiLog", "下载完成" + System.currentTimeMillis());
            EventBus.getDefault().post(new KwDownFinishEvent());
            // The downloader service is released once the single model file has arrived.
            FileDownloader.getImpl().unBindService();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            downloading = false;
            Log.i("GuimiLog", KWUtil.getModelPath(GuimiApplication.getInstance()) + "  下载失败:\n" + e.toString());
            e.printStackTrace();
            try {
                // Removing the partial file keeps isModelExists from mistaking a failed download
                // for a finished one.
                File f = new File(KWUtil.getModelPath(GuimiApplication.getInstance()));
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    }

    /**
     * Returns true only if the file is present; otherwise it starts the download as a side effect
     * and returns false, so callers can check again or wait for KwDownFinishEvent.
     */
    public static boolean isModelExists() {
        File f = new File(KWUtil.getModelPath(GuimiApplication.getInstance()));
        if (f.exists()) {
            return true;
        } else {
            KWUtil.downloadModelIfMissing();
            return false;
        }
    }

}
