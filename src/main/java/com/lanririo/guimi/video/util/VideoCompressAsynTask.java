/*
 * Compresses a video with ffmpeg through LoadJNI when the source is larger than 10 as measured by
 * FileUtils.getFileSize, and reports the result. The constructor fixes the work and log paths.
 * onPreExecute reads rotation, size and bitrate with MediaMetadataRetriever, picks the output
 * resolution and command, and shows a progress dialog. runFfmpeg runs the command under a partial
 * wake lock. handleResult dismisses the dialog, reports through a toast or the listener, and can
 * delete the output file. The validationFailed and isLongVideo fields carry the outcome between
 * these steps.
 */
package com.lanririo.guimi.video.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.util.FileUtils;

import java.io.File;

/**
 * 视频压缩Task
 */
public class VideoCompressAsynTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Set by initPaths from the constructor; runFfmpeg and handleResult read them.
     */
    String workFolder = null;
    String logFilePath = null;
    String outputFolder = null;
    String ffmpegCommand;
    String inputPath;
    String outputPath;
    /**
     * 2 or 3 divides each dimension by that number, and -1 forces a width/height swap; any other
     * value keeps 2/3 of the source size.
     */
    int scale;
    ProgressDialog progressDialog;
    OnCompressFinishlistener listener;

    // 是否执行了压缩(源文件大小超过10时才压缩)
    boolean isLongVideo = false;

    private boolean validationFailed = false;
    Activity activity;

    /**
     * When true, handleResult deletes the file at outputPath after reporting, whether or not
     * compression ran or succeeded.
     */
    boolean deleteSource = false;

    @Override
    protected Integer doInBackground(String... paths) {
        return runFfmpeg(paths);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    /**
     * initPaths runs here so that logFilePath is ready before the task starts.
     */
    public VideoCompressAsynTask(Activity activity, String inputPath, String outputPath, int scale) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.scale = scale;
        initPaths();
    }

    public void setListener(OnCompressFinishlistener listener){
        this.listener = listener;
    }

    void initPaths() {
        workFolder = activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
        logFilePath = workFolder + "vk.log";

        // 这个目录是日志存放的目录
        outputFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+"/videokit/";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //获取视频源信息
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        // A missing rotation tag yields null, and Integer.valueOf then throws
        // NumberFormatException.
        int rotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        // Integer math multiplies before dividing, so 1920x1080 becomes 1280x720.
        int width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) * 2/3;
        int height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) * 2/3;
        // For a 90 or 270 degree rotation, or for scale -1, width and height swap to match the
        // displayed frame: 1920x1080 at rotation 90 gives 720x1280, or 540x960 with scale 2.
        if(scale==-1|| Math.abs(rotation) % 180 == 90){
            width =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) * 2/3;
            height =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) * 2/3;
            if (scale == 2) {
                width =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) / 2;
                height =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) / 2;
            }
            if(scale==3){
                width =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) / 3;
                height =Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) / 3;
            }
        }
        // For rotation 0 or 180, scale 2 or 3 divides without swapping; scale -1 keeps the swapped
        // 2/3 size set above.
        if(Math.abs(rotation) % 180 == 0){
            if(scale==2){
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) / 2;
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) / 2;
            }
            if(scale==3){
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) / 3;
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) / 3;
            }
        }
        if(scale==3 || scale==2) {
        }
        // May be null; the bitrate-based commands below apply only when it is present.
        String bit_rate=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		Log.i("aoyjVideo",bit_rate+":  = bitrate");


        // Default command: H.264 at CRF 28 with 96k stereo AAC; -y overwrites an existing output
        // file.
        ffmpegCommand = "ffmpeg -y -i " + inputPath  + " -strict experimental -vcodec libx264 -preset medium -crf 28 -acodec aac -ar 44100 -ac 2 -b:a 96k -s " + width + "x" + height + " " + outputPath;

        double size = FileUtils.getFileSize(inputPath, 3);
        // E.g. a 3000000 source bitrate gives 2000000 here and 750000 for normalbit.
        int bitrate_=bit_rate==null?0:Integer.valueOf(bit_rate)*2/3;
        int normalbit=bit_rate==null?0:Integer.valueOf(bit_rate)/4;
        //文件大小在11到12之间
        if(bit_rate!=null&&size>=11&&size<=12){
            ffmpegCommand = "ffmpeg -y -i " + inputPath + " -strict experimental -s " + width + "x" + height + " -r 25 -vcodec mpeg4 -b "+bitrate_+" -ab 48000 -ac 1 -ar 22050 " + outputPath;
        }
        //文件大小在24到26之间，再缩小分辨率
        if(bit_rate!=null&&size>=24&&size<26){
            // Shrinks again by 2/3, so 1280x720 becomes 853x480, and uses a quarter of the source
            // bitrate; other sizes keep the default command.
            width=width*2/3;
            height=height*2/3;
            ffmpegCommand = "ffmpeg -y -i " + inputPath + " -strict experimental -s " + width + "x" + height + " -r 25 -vcodec mpeg4 -b "+normalbit+" -ab 48000 -ac 1 -ar 22050 " + outputPath;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("请骚等，正在压缩处理…");

        // Uses the same size threshold as runFfmpeg, so the dialog appears only when compression
        // will run.
        if(FileUtils.getFileSize(inputPath, 3) > 10){
            progressDialog.show();
        }
}

    protected Integer runFfmpeg(String... paths) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        wl.acquire();

        // Smaller sources skip ffmpeg entirely, which leaves isLongVideo false.
        if(FileUtils.getFileSize(inputPath, 3) > 10){
            isLongVideo = true;

            LoadJNI vk = new LoadJNI();
            try {
                String[] complexCommand = GeneralUtils.utilConvertToComplex(ffmpegCommand);
                // Runs the argument array through LoadJNI with the work folder; the log is then
                // copied to outputFolder.
                vk.run(complexCommand, workFolder, activity.getApplicationContext());
                GeneralUtils.copyFileToFolder(logFilePath, outputFolder);
            } catch (CommandValidationException e) {
                Log.e("ffmpeg4android", "vk run exeption.", e);
                validationFailed = true;
            } catch (Throwable e) {
                Log.e("ffmpeg4android", "vk run exeption.", e);
            } finally {
                if (wl.isHeld())
                    wl.release();
                else
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
            }

            Log.i("ffmpeg4android", "doInBackground finished");
        } else if (wl.isHeld()) {
            // 不需要压缩时也要释放唤醒锁
            wl.release();
        }
        // The result integer is always 0; the outcome lives in validationFailed, isLongVideo and
        // the log.
        return 0;
    }

    @Override
    protected void onCancelled() {
        Log.i("ffmpeg4android", "onCancelled");
        super.onCancelled();
    }

    /**
     * With no listener, a successful run reports nothing and only failures show a toast.
     */
    public void clearListener(){
        this.listener = null;
    }

    public void setDeleteSource(boolean deleteSource){
        this.deleteSource = deleteSource;
    }

    protected void handleResult(final Integer result) {
        try {
            Log.i("ffmpeg4android", "onPostExecute");
            // The dialog is dismissed first, whether or not it was shown.
            progressDialog.dismiss();
            super.onPostExecute(result);
            final String result2;
            if (validationFailed)
                result2 = "Command Vaidation Failed";
            else {
                // When no compression ran, there is no status to read from vk.log.
                result2 = isLongVideo ? GeneralUtils.getReturnCodeFromLog(logFilePath) : "";
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A skipped compression arrives here with an empty status and calls the
                        // listener with false.
                        if (validationFailed || result2.equals("Transcoding Status: Failed")) {
                            Toast.makeText(GuimiApplication.getInstance(), "Check: " + logFilePath + " for more information.", Toast.LENGTH_LONG).show();
                        } else {
                            if(listener != null){
                                listener.onCompressFinish(isLongVideo);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e1) {
        }

        // 设置了deleteSource时删除输出文件
        if(deleteSource) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 视频压缩完成回调
     */
    public interface OnCompressFinishlistener {
        /**
         * isLongVideo is true only when ffmpeg was run on the source.
         */
        void onCompressFinish(boolean isLongVideo);
    }
}
