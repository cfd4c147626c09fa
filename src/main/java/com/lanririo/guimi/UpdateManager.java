/*
 * Checks a server for a newer app build, offers it in an upgrade dialog, downloads the package on
 * a background thread and launches the system installer. checkNewVersion posts signed parameters
 * and, when ret is 0, fills the public fields; it calls showNoticeDialog only when the installed
 * version code is lower than currentver. Choosing upgrade switches the dialog to its download view
 * and starts downloadRunnable, which writes to saveDir/fileName and reports through
 * CallbackHandler: code 1 updates the bar, 2 dismisses and installs, and 3 dismisses. downloadUrl
 * and fileName must be set before downloading, because the download and installApk build the same
 * path from them.
 */
package com.lanririo.guimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.processor.impl.XAAHttpClient;
import com.lanririo.guimi.ui.widget.XAAUpgradeDialog;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.NetUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    XAAUpgradeDialog upgradeDialog;

    /**
     * Starts as the string resource and is replaced by the server's title after a successful
     * check.
     */
    public String title = GuimiApplication.getInstance().getString(R.string.dialog_title);
    public int currentVersion;
    public String content = "";
    public String downloadUrl = "";
    /**
     * A value of 1 makes the dialog forced, as passed in showNoticeDialog; it comes from isforce,
     * and optInt gives 0 when that key is absent.
     */
    public int forceUpdate = 0;
    public String appVersion;
    private CallbackHandler handler;
    private Context context;
    private String saveDir = "";
    private Thread downloadThread;
    /**
     * Percentage written by the download thread and read on the handler's thread when message 1
     * arrives.
     */
    private int progress;
    public String fileName = "";
    /**
     * Set to true by the dialog's cancel button during a download; the download loop stops after
     * the chunk it is on.
     */
    private boolean cancelled = false;
    private Activity activity;

    /**
     * Takes the codes 1, 2 and 3 posted by the download thread and runs them on the Looper of the
     * thread that built the manager. It reaches the manager through a SoftReference, so a message
     * that arrives after the manager has been collected is dropped.
     */
    private static class CallbackHandler extends Handler {
        SoftReference<UpdateManager> manager;

        public CallbackHandler(UpdateManager m) {
            manager = new SoftReference<UpdateManager>(m);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateManager m = manager.get();
            if (m != null) {
                switch (msg.what) {
                    case 1:
                        m.upgradeDialog.updateProgressBar(m.progress);
                        break;
                    case 2:
                        // 下载完成
                        m.upgradeDialog.dismiss();
                        m.installApk(); // 安装应用程序
                        break;
                    case 3:
                        // 下载失败
                        m.upgradeDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public UpdateManager(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        // The downloaded package is saved in this cache directory, and installApk reads it back
        // from the same path.
        saveDir = FileUtils.getCacheDirectory(context, true).getPath();
        // Built here, so the handler binds to the constructing thread's Looper, which is where the
        // dialog is updated.
        handler = new CallbackHandler(this);
    }

    public void checkNewVersion() {
        // With no network, the manager drops its handler, context and activity instead of
        // checking.
        if (NetUtils.isNetworkUnavailable(context)) {
            disconnect();
        } else {
            AsyncHttpClient httpClient = XAAHttpClient.getInstance();
            // The map is empty, so the request carries only what buildSignedParams adds.
            TreeMap<String, String> map = new TreeMap<String, String>();
            RequestParams p = ParamsUtils.buildSignedParams(map, context);
            httpClient.post(Define.checkVerUrl, p, new NativeJsonHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response.getInt("ret") == 0) {
                            JSONObject jObj = response.getJSONObject("result");
                            currentVersion = jObj.getInt("currentver");
                            title = jObj.getString("title");
                            // This local shadows the content field, so the field is assigned
                            // through UpdateManager.this further down.
                            String content = jObj.getString("content");
                            forceUpdate = jObj.optInt("isforce");
                            if (jObj.has("app_ver")) {
                                appVersion = jObj.optString("app_ver");
                            }
                            // The server's version code is stored as a string even when no update
                            // is offered.
                            PrefUtils.putString("key_version_code", "" + currentVersion);

                            downloadUrl = jObj.getString("url");
                            String[] ss = downloadUrl.split("/");
                            // The file name is the last segment after '/', so "files/app-2.apk"
                            // gives "app-2.apk".
                            fileName = ss[ss.length - 1];
                            UpdateManager.this.content = content;
                            // Equal version codes show nothing; the dialog appears only when the
                            // installed code is strictly lower.
                            if (Tools.getVersionCode(UpdateManager.this.context) < currentVersion) {
                                showNoticeDialog();
                            }
                        } else {
                            String errormsg = response.optString("errormsg");
                            Log.d("check version", "check version error : " + errormsg);
                        }
                    } catch (JSONException e) {
                        Log.e("UpdateManager", e.getMessage());
                    }
                }
            });
        }
    }

    public void showNoticeDialog() {
        // The dialog is built once from the values present on the first call; later calls only
        // show it again.
        if (upgradeDialog == null) {
            upgradeDialog = new XAAUpgradeDialog(activity, appVersion, content.trim(), forceUpdate == 1);
            upgradeDialog.setListener(new XAAUpgradeDialog.onBtnClickListener() {
                @Override
                public void onUpgradeClick() {
                    // Both buttons record the current time under key_check_version_time.
                    WriteCheckVersionTime();
                    showDownloadDialog();
                }

                @Override
                public void onCancelClick() {
                    WriteCheckVersionTime();
                }
            });
        }
        upgradeDialog.show();

    }

    private void WriteCheckVersionTime() {
        PrefUtils.putLong("key_check_version_time",
                System.currentTimeMillis());
    }

    /**
     * Needs upgradeDialog, which exists only after showNoticeDialog; without it nothing is
     * downloaded.
     */
    private void showDownloadDialog() {// 显示下载对话框
        if (upgradeDialog != null) {
            upgradeDialog.showDownView();
            // Replaces the earlier listener: cancel now stops the download instead of recording a
            // time, and upgrade does nothing.
            upgradeDialog.setListener(new XAAUpgradeDialog.onBtnClickListener() {
                @Override
                public void onCancelClick() {
                    cancelled = true;
                }

                @Override
                public void onUpgradeClick() {

                }
            });
            if (!upgradeDialog.isShowing()) {
                upgradeDialog.show();
            }
            downloadApk();
        }
    }

    private void downloadApk() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The reported size is used as the denominator for progress.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();
                File saveFile = new File(saveDir + File.separator + fileName);

                FileOutputStream fos = new FileOutputStream(saveFile);
                int count = 0;
                byte[] buf = new byte[1024];

                do {
                    int numread = ins.read(buf);
                    count += numread;
                    // For example, 512 bytes read of 2048 gives 25; a progress message is posted
                    // for every chunk.
                    progress = (int) (((float) count / length) * 100);
                    handler.sendEmptyMessage(1);
                    // read returns -1 at end of stream, so a non-positive count posts message 2
                    // and leaves the loop before writing.
                    if (numread <= 0) {
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelled);
                fos.close();
                ins.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } finally {
                // The connection is closed on every exit path, including after failures.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Runs on the handler's thread after message 2 and does nothing if the file does not exist.
     */
    private void installApk() {
        File apkFile = new File(saveDir + File.separator + fileName);
        if (apkFile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Needed because the installer is started from the application context, not from an
            // Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7.0, file URIs cannot be passed to other apps, so a FileProvider
            // content URI with read and write grants is used; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(GuimiApplication.getInstance(),
                        Define.fileProviderAuthority, apkFile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(new File(apkFile.getPath())),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(i);
        }

    }

    public void disconnect() {
        handler = null;
        context = null;
        activity = null;
    }
}
