/*
 * Installs a downloaded APK. The download listener acts only on completion: it shows a toast and
 * passes the saved file path to installApk, which opens the system package installer on that file.
 */
package com.lanririo.guimi.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;

import java.io.File;

public class UpdateUtil {

    static void installApk(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data ;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            data = FileProvider.getUriForFile(GuimiApplication.getInstance(), Define.fileProviderAuthority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        GuimiApplication.getInstance().startActivity(intent);

    }

    /**
     * The other callbacks are empty, so pauses, errors and warnings pass silently.
     */
    static class ApkDownLisenter extends FileDownloadListener {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            ToastUtil.showToast(GuimiApplication.getInstance(), "apk下载成功，准备安装");
            String path = task.getPath();
            installApk(path);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    }

}
