/*
 * Trims part of a video by stream copy with ffmpeg through LoadJNI, then reports the outcome.
 * onPreExecute builds the command from startTime, duration, inputPath and outputPath, so these
 * must be set before the task starts. runFfmpeg runs that command under a partial wake lock, and
 * handleResult reads the outcome. The commandFailed field and the status in the ffmpeg log decide
 * between a toast and onCutFinish; the returned integer does not.
 */
package com.lanririo.guimi.video.util;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.util.LogUtils;

/**
 * 短视频裁剪逻辑类
 */
public class ShortVideoCutAsynTask extends AsyncTask<java.lang.String, java.lang.Integer, java.lang.Integer> {
    Activity activity;
    String workFolder;          // 工作目录
    String logFilePath;

    String command;             // FFmpeg命令
    String outputFolder;
    long startTime;             // 视频开始截取时间（单位：秒）
    long duration;              // 截取长度（单位：秒）
    String inputPath;
    String outputPath;
    /**
     * Set only on a CommandValidationException; handleResult then skips reading the log and treats
     * the run as failed.
     */
    private boolean commandFailed;

    CutVideoListener listener;

    @Override
    protected java.lang.Integer doInBackground(java.lang.String... paths) {
        return runFfmpeg(paths);
    }

    @Override
    protected void onPostExecute(java.lang.Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // -ss 视频开始截取的时间点， -t 截取的长度。
        // 使用-vcodec copy和-acodec copy时，ffmpeg只能从关键帧处截取，截取位置往往不特别精确。
        command = String.format("ffmpeg -ss %s -t %s -i %s -vcodec copy -acodec copy %s", startTime + "", duration + "", inputPath, outputPath);
        LogUtils.info("sss", "video operation ffmpeg command : " + command);
    }

    protected java.lang.Integer runFfmpeg(java.lang.String... paths) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        // The partial wake lock keeps the CPU running while ffmpeg works; the finally block
        // releases it.
        wl.acquire();

        LoadJNI vk = new LoadJNI();
        try {
            String[] complexCommand = GeneralUtils.utilConvertToComplex(command);
            vk.runNocheck(complexCommand, workFolder, activity.getApplicationContext());
            GeneralUtils.copyFileToFolder(logFilePath, outputFolder);
        } catch (CommandValidationException e) {
            Log.e("ffmpeg4android", "vk run exeption.", e);
            commandFailed = true;
        } catch (Throwable e) {
            Log.e("ffmpeg4android", "vk run exeption.", e);
        } finally {
            // Releasing a reference-counted wake lock that is no longer held throws, hence the
            // isHeld check.
            if (wl.isHeld())
                wl.release();
            else
                Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
        }

        // Always 0; the outcome is read from commandFailed and the log instead.
        return 0;
    }

    protected void handleResult(final Integer result) {
        try {
            super.onPostExecute(result);
            final String result2;
            if (commandFailed)
                result2 = "Command Vaidation Failed";
            else {
                // Reads the ffmpeg return status from the log at logFilePath.
                result2 = GeneralUtils.getReturnCodeFromLog(logFilePath);
            }

            // The toast and the listener run on the UI thread through runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A validation failure or this exact status string counts as failure; any other
                    // text, including a read error result, reaches onCutFinish.
                    if (commandFailed || result2.equals("Transcoding Status: Failed")) {
                        Toast.makeText(GuimiApplication.getInstance(), "Check: " + logFilePath + " for more information.", Toast.LENGTH_LONG).show();
                    } else {
                        if(listener != null){
                            listener.onCutFinish(outputPath);
                        }
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * 截取完成回调
     */
    public interface CutVideoListener {
        void onCutFinish(String outputPath);
    }
}
