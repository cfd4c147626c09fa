/*
 * Plays a local video for preview and lets the user send it. onCreate sets player options from
 * intent extras, loads the path, starts playback and pauses it after 500 ms; the play button
 * resumes it. Each completion restarts playback after 50 ms, so the preview loops. A player error
 * closes the activity. Sending reads the file's duration, posts a SendSmallVideoEvent carrying the
 * path and duration, sets result code 313 and finishes.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SendSmallVideoEvent;
import com.lanririo.guimi.media.MediaController;
import com.lanririo.guimi.util.Tools;

import org.greenrobot.eventbus.EventBus;

public class VideoPreviewActivity extends BaseActionBarActivity implements View.OnClickListener {
    private PLVideoTextureView videoView;
    private Toast toast = null;
    private String videoPath = null;
    private int rotation = 0;
    /**
     * Becomes false in onResume and true in onPause. The reconnect handler finishes the activity
     * when it is true.
     */
    private int scaleMode = 1;
    private boolean paused = true;
    private MediaController mediaController;
    private int liveStreaming = 1;
    private ImageView playButton;
    private TextView sendButton;
    private boolean isRecorder = false;
    private int orientation;

    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            VideoPreviewActivity.this.finish();
            return true;
        }
    };

    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            // Restarts playback 50 ms after it ends, so the preview plays in a loop until the user
            // leaves.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoView.start();
                }
            }, 50);
        }
    };
    /**
     * The player reads these options from `liveStreaming`, so they must be set after that field is
     * read from the intent.
     */
    private void setOptions(int codec){
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10000);
        options.setInteger("live-streaming", liveStreaming);
        options.setInteger("mediacodec", codec);
        videoView.setAVOptions(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_video_preview);
        initTitle();
        videoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        videoPath = getIntent().getStringExtra("videoPath");
        videoPath = getIntent().getStringExtra("videoPath");
        // Overwrites the field's initial value of 1. If the extra is missing it becomes 0, which
        // setOptions and the MediaController both then use.
        liveStreaming = getIntent().getIntExtra("liveStreaming", 0);
        playButton = (ImageView) findViewById(R.id.avp_play_btn);
        sendButton = (TextView)findViewById(R.id.avp_send);
        sendButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // If no codec extra is given, the value 2 is passed.
        setOptions(getIntent().getIntExtra("mediaCodec", 2));
        isRecorder = getIntent().getBooleanExtra("is_recorder", false);
        orientation = getIntent().getIntExtra("oritention", 0);
        mediaController = new MediaController(this, false, liveStreaming == 1);
        mediaController.showEnabled = false;
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setVideoPath(videoPath);
        if (isRecorder) {
            videoView.setDisplayAspectRatio(2);
        }
        // Starting and then pausing after 500 ms leaves the first part of the video on screen.
        // Playback waits for the play button.
        videoView.start();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.pause();
            }
        }, 500);
    }
    void initTitle(){
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText("视频预览");
        getTitleBar().getRightText().setText("发送");
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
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
    }


    private int displayOrientation = -1;
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            Log.i("aoyjOritention", extra + "  " + what);
            // Only the first rotation event is applied: `displayOrientation` is then no longer
            // negative, and the listener is removed. For an extra of 90 the view is set to 270,
            // and for 0 it is set to 360.
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_ROTATION_CHANGED && displayOrientation < 0) {
                displayOrientation = extra;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setDisplayOrientation(360 - displayOrientation);
                        videoView.setOnInfoListener(null);
                    }
                });
            }
        }
    };

    /**
     * Message 1 drives a reconnect loop. While the activity is not paused and Tools.isEnabled()
     * holds, it retries every 500 ms until there is a network connection, then reloads the path
     * and starts playback; otherwise it finishes the activity.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!paused && Tools.isEnabled()) {
                        if (!Tools.isNetworkConnected(VideoPreviewActivity.this)) {
                            VideoPreviewActivity.this.sendReconnectMessage();
                        } else {
                            videoView.setVideoPath(videoPath);
                            videoView.start();
                        }
                    } else {
                        VideoPreviewActivity.this.finish();
                    }
            }
        }
    };

    public void onClickRotate(View v) {
        // Steps through 0, 90, 180 and 270, then wraps back to 0.
        rotation = (rotation + 90) % 360;
        videoView.setDisplayOrientation(rotation);
    }

    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels the toast still showing so the new tip replaces it instead of queuing
                // behind it.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(VideoPreviewActivity.this, tips, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private void sendReconnectMessage() {
        showToastTips("\u6b63\u5728\u91cd\u8fde...");
        // Clears all pending messages first, so only one retry is ever scheduled.
        handler.removeCallbacksAndMessages(null);
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                // Disabling the button stops repeated taps from sending the same video again
                // before the activity finishes.
                v.setEnabled(false);
                sendVideoMessage(videoPath);
                break;
            case R.id.avp_play_btn:
                videoView.start();
                playButton.setVisibility(View.GONE);
                break;
            case R.id.avp_send://发送小视频
                v.setEnabled(false);
                sendVideoMessage(videoPath);
                break;
        }
    }
    private void sendVideoMessage(String path){
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A file without a duration tag is sent with a duration of 0.
        int durationMs = duration == null ? 0 : Integer.valueOf(duration);
        // Adds the path and the duration in milliseconds to the activity's own launching intent,
        // which is then carried in the event.
        Intent data = getIntent().putExtra("path", path).putExtra("dur",durationMs);
        EventBus.getDefault().post(new SendSmallVideoEvent(data));  //聊天-----发送小视频---------------
        // Result code 313 is set before finish so the caller receives it.
        setResult(313);
        finish();
    }

}
