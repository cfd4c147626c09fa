/*
 * Plays a local video on a texture view so the user can preview it, then hands the file on
 * according to the mode read from VideoPreviewUtils in onCreate. Mode 0 sends it as a chat video,
 * compressing large files first, and mode 1 returns it as a selected local video. Results leave
 * through EventBus events plus setResult before finishing. Playback listeners loop the clip, close
 * the screen on error and correct the orientation once from the first rotation report. The
 * compression task and its output path are shared with onDestroy, which cancels the task and
 * deletes the output file if it exists while compressing is still true.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SelectLocalVideoEvent;
import com.lanririo.guimi.event.SendSmallVideoEvent;
import com.lanririo.guimi.media.MediaController;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.DeviceUtils;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.VideoPreviewUtils;
import com.lanririo.guimi.video.util.VideoComperssUtils;
import com.lanririo.guimi.video.util.VideoCompressAsynTask;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PreviewVideoTextureActivity extends BaseActionBarActivity{

    private MediaController mediaController;
    private ImageView playButton;
    private Toast toast = null;
    private String videoPath = null;
    private int duration = 0;
    private int rotation = 0;
    /**
     * Index into the five display aspect ratios that onClickSwitchScreen cycles through; it starts
     * at 1, so the first click selects 2.
     */
    private int aspectRatioIndex = 1;
    private View coverView = null;
    /**
     * Starts true and is cleared only in onResume; the reconnect handler finishes the activity
     * instead of retrying while it is true.
     */
    private boolean paused = true;
    /**
     * The field default of 1 is replaced in onCreate by the intent extra, which defaults to 0; a
     * value of 1 also tells the MediaController it is a live stream.
     */
    private int liveStreaming = 1;
    /**
     * True from the moment compression starts until onCompressFinish; onDestroy uses it to decide
     * whether to delete the output file.
     */
    private boolean compressing = false;
    private PLVideoTextureView videoView;

    /**
     * Builds the player options from the codec value and the liveStreaming field, so liveStreaming
     * must be read from the intent before this is called.
     */
    private void setOptions(int codec) {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", liveStreaming);
        options.setInteger("mediacodec", codec);
        videoView.setAVOptions(options);
    }

    private EMMessage message;
    /**
     * Read from VideoPreviewUtils in onCreate; 0 makes the right title button send to chat, 1
     * makes it confirm a local selection, and any other value leaves that button with no text and
     * no action.
     */
    private int actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pv_video_texture);
        // Must be read before initActionBar, which picks the right button's label and action from
        // it.
        actionMode = VideoPreviewUtils.getInstance().getIndex();
        initActionBar();
        videoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        coverView = (ImageView) findViewById(R.id.CoverView);
        playButton = (ImageView) findViewById(R.id.avp_play_btn);
        videoView.setCoverView(coverView);
        message = getIntent().getParcelableExtra("EMVideoMessage");
        videoPath = getIntent().getStringExtra("videoPath");
        videoPath = getIntent().getStringExtra("videoPath");
        duration = getIntent().getIntExtra("duration", 0);
        liveStreaming = getIntent().getIntExtra("liveStreaming", 0);
        // The codec defaults to 2 when the caller gives none; options are applied before the video
        // path is set below.
        int mediaCodec = getIntent().getIntExtra("mediaCodec", 2);
        setOptions(mediaCodec);

        mediaController = new MediaController(this, false, (liveStreaming == 1));
        mediaController.showEnabled = false;
        videoView.setMediaController(mediaController);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.start();
                playButton.setVisibility(View.GONE);       //隐藏显示的播放按钮
            }
        });
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setVideoPath(videoPath);
        // The view starts playing at once; together with the delayed pause below, this leaves the
        // first frame showing with the play button visible.
        videoView.start();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.pause();      //因为视频会自动播放，所以默认让视频停在第一帧
            }
        }, 400);
    }

    private void initActionBar() {

        getTitleBar().display(5);
        getTitleBar().getLeftText().setText("视频");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 311 marks leaving through the back button; the send and select paths
                // use 412 instead.
                setResult(311);
                finish();
            }
        });

        getTitleBar().getRightText().setVisibility(View.VISIBLE);



        switch (actionMode){
            case 0:
                getTitleBar().getRightText().setText("发送");
                break;
            case 1:
                getTitleBar().getRightText().setText("确定");
                break;
            default:
                break;
        }



        getTitleBar().getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (actionMode){
                    case 0:
                        sendSmallVideoMessageInChat(v);
                        break;
                    case 1:
                        selectVideoComplete();
                        break;
                    default:
                        break;
                }


            }
        });

        getTitleBar().getTitleText().setText("视频预览");

    }

    /**
     * 根据视频大小获取视频压缩程度
     */
    public int getCompressLevel(String filePath) {
        // The level comes only from the CPU count and the size of videoPath as returned by
        // FileUtils.getFileSize with unit argument 3. Fewer than 8 cores always gives 0. Otherwise
        // sizes above 10 up to 15 give 1, up to 27 give 2, and up to 40 give 3; anything else
        // gives 0, which the caller treats as too large. For example, size 20 on an 8-core device
        // gives 2.
        if (DeviceUtils.getCpuCount() < 8) {
            return 0;
        } else {
            double fileSize = FileUtils.getFileSize(videoPath, 3);
            if (fileSize > 10 && fileSize <= 15) {
                return 1;
            } else if (fileSize > 15 && fileSize <= 27) {
                return 2;
            } else if (fileSize > 27 && fileSize <= 40) {
                return 3;
            } else {
                return 0;
            }
        }
    }


    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Any playback error closes the preview, whatever the error code.
            finish();
            return true;
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Restarting 50 ms after completion makes the preview loop continuously.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.start();
                }
            }, 50);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the toast reference so showToastTips will not cancel a toast shown before the
        // pause.
        toast = null;
        videoView.pause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        // Cancelling and clearing the listener keeps onCompressFinish from posting a send event or
        // calling finish after the activity is gone.
        if(compressTask!=null){
            compressTask.cancel(true);
            compressTask.clearListener();
        }

        // compressing is still true only if the task never reported completion, so any file
        // already at compressOutputPath is deleted.
        if(compressing){
            compressTask.setDeleteSource(true);
            File outputFile = new File(compressOutputPath);
            if(outputFile.exists()){
                outputFile.delete();
            }
        }
    }

    public void onClickRotate(View v) {
        // Steps through 0, 90, 180, 270 and back to 0.
        rotation = (rotation + 90) % 360;
        videoView.setDisplayOrientation(rotation);
    }

    public void onClickSwitchScreen(View v) {
        aspectRatioIndex = (aspectRatioIndex + 1) % 5;
        videoView.setDisplayAspectRatio(aspectRatioIndex);
        // The label comes from the value the view reports back, not from aspectRatioIndex.
        switch (videoView.getDisplayAspectRatio()) {
        case 0:
            showToastTips("Origin mode");
            break;
        case 1:
            showToastTips("Fit parent !");
            break;
        case 2:
            showToastTips("Paved parent !");
            break;
        case 3:
            showToastTips("16 : 9 !");
            break;
        case 4:
            showToastTips("4 : 3 !");
            break;
        default:
            break;
        }
    }

    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast lets rapid clicks replace the message instead of
                // queuing several toasts.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(PreviewVideoTextureActivity.this, tips, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 1, posted by sendReconnectMessage, retries playback of the same path; it
            // re-posts itself every 500 ms while the network is down and finishes the screen if it
            // is paused or Tools.isEnabled returns false.
            switch (msg.what) {
            case 1:
                if (paused || !Tools.isEnabled()) {
                    finish();
                    return;
                }

                if (!Tools.isNetworkConnected(PreviewVideoTextureActivity.this)) {
                    sendReconnectMessage();
                    return;
                }

                videoView.setVideoPath(videoPath);
                videoView.start();
                break;
            default:
                break;
            }
        }
    };

    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        // Removing pending messages first keeps at most one retry queued, however often this is
        // called.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(1), 500);
    }

    VideoCompressAsynTask compressTask;
    private String compressOutputPath;
    /**
     * -1 means no rotation report has arrived yet; the info listener uses it to act only once.
     */
    private int videoInfoRotation = -1;

    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(final int how, int extra) {
            Log.i("aoyjOritention",extra+"  "+how);
            // For info code 10001 the extra value is treated as the video rotation in degrees; 270
            // also turns on mirroring.
            if (how == 10001) {

                if(videoInfoRotation<0){//避免重复调用
                    videoInfoRotation = extra;
                    if(videoInfoRotation == 270){
                        videoView.setMirror(true);
                    }else {
                        videoView.setMirror(false);
                    }
                    PreviewVideoTextureActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The orientation is the complement of the reported rotation: 90 gives
                            // 270, 270 gives 90, and 0 gives 360. The listener is then removed so
                            // later reports are ignored.
                            videoView.setDisplayOrientation(360 - videoInfoRotation);
                            videoView.setOnInfoListener(null);

                        }
                    });
                }
            }
        }
    };

    private void sendSmallVideoMessageInChat(final View v) {

        // Files not above 10 by this size measure are sent unchanged; larger ones need a nonzero
        // compress level, otherwise the user is only told the file is too large.
        if (FileUtils.getFileSize(videoPath, 3) > 10) {
            final int level = getCompressLevel(videoPath);
            if (level == 0) {
                Tools.showToast(PreviewVideoTextureActivity.this, "视频文件过大");
            } else {
                // The output name is a fixed prefix plus the source file name: for
                // "/sdcard/DCIM/clip.mp4" the text after the last slash is "clip.mp4", giving
                // "xaa_video_compress_outclip.mp4" in the video cache directory.
                int Sposotion = videoPath.lastIndexOf("/") + 1;
                int Eposotion = videoPath.length();
                final String miniVideoPath = "xaa_video_compress_out" + videoPath.substring(Sposotion, Eposotion);
                if (!FileUtils.getVideoCacheDir(this).exists()) {
                    FileUtils.getVideoCacheDir(this).mkdir();
                }
                final File outputFile = new File(FileUtils.getVideoCacheDir(this), miniVideoPath);

                // A zero-size output left by an earlier run is deleted so it is not mistaken for a
                // finished compression.
                if (outputFile.exists() && FileUtils.getFileSize(outputFile.getPath(), 3) == 0) {
                    outputFile.delete();              //删除0kb文件
                }
                final ComDialog dialog = new ComDialog(this, "提示"
                        , "视频文件过大，需要压缩处理，这可能会需要一点比较长的时间", 0, "取消", "继续", true);
                dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        // The output may have appeared while the dialog was open, so its existence
                        // is checked again before compressing.
                        if(outputFile.exists()){
                            Intent intent = getIntent()
                                    .putExtra("path",outputFile.getPath())
                                    .putExtra("dur",duration);
                            EventBus.getDefault().post(new SendSmallVideoEvent(intent));
                            setResult(412);
                            finish();
                        }else {
                            if (videoView.isPlaying()){
                                videoView.pause();
                            }

                            // Stored in a field because onDestroy and onCompressFinish both read
                            // it.
                            compressOutputPath = new File(FileUtils.getVideoCacheDir(PreviewVideoTextureActivity.this), miniVideoPath).getPath();
                            compressTask = VideoComperssUtils.createCompressTask(PreviewVideoTextureActivity.this, videoPath, compressOutputPath,
                                    level);
                            compressTask.setListener(new VideoCompressAsynTaskListener());
                            compressTask.execute();
                            compressing = true;
                            // Disabling the button stops a second compression from being started
                            // on this screen.
                            v.setEnabled(false);
                        }

                    }
                });
                // A non-empty output from an earlier run is reused without asking or compressing
                // again.
                if (!outputFile.exists() || FileUtils.getFileSize(outputFile.getPath(), 3) == 0) {  //文件不存在或者为0kb
                    dialog.show();
                }else {     //压缩文件已经生成,视为压缩成功
                    // The path and duration are written into this activity's own intent, which the
                    // SendSmallVideoEvent carries.
                    Intent intent = getIntent()
                            .putExtra("path",outputFile.getPath())
                            .putExtra("dur",duration);
                    EventBus.getDefault().post(new SendSmallVideoEvent(intent));
                    setResult(412);
                    finish();
                }

            }
        } else {
            Intent intent = getIntent()
                    .putExtra("path",videoPath)
                    .putExtra("dur",duration);
            EventBus.getDefault().post(new SendSmallVideoEvent(intent));
            setResult(412);
            finish();
        }
    }

    /**
     * 选择视频完成此Activity
     */
    private void selectVideoComplete() {
        // Files above 100 by this size measure and clips whose duration is under 5000 are rejected
        // with a toast; anything else is posted as the selected video.
        if (FileUtils.getFileSize(videoPath, 3) > 100) {
            ToastUtil.showToast(PreviewVideoTextureActivity.this, "视频文件过大");
        } else if (duration < 5000) {
            ToastUtil.showToast(PreviewVideoTextureActivity.this, "视频不能少于5秒");
        } else if (FileUtils.getFileSize(videoPath, 3) <= 100) {
            // Resetting the shared index to 0 means the next preview opened starts in send mode
            // unless its caller sets the index again.
            VideoPreviewUtils.getInstance().setIndex(0);
            EventBus.getDefault().post(new SelectLocalVideoEvent(videoPath));
            setResult(412);

            finish();
        }
    }


    /**
     * Receives the end of the compression task and sends the file at compressOutputPath to chat.
     */
    class VideoCompressAsynTaskListener implements VideoCompressAsynTask.OnCompressFinishlistener {

        @Override
        public void onCompressFinish(boolean cancel) {
            Intent intent = getIntent()
                    .putExtra("path", compressOutputPath)
                    .putExtra("dur", duration);
            EventBus.getDefault().post(new SendSmallVideoEvent(intent));
            setResult(412);
            finish();
            // compressing is cleared after finish, but onDestroy runs only later, so it sees false
            // and keeps the finished file.
            compressing = false;
        }

    }


}
