/*
 * Plays one video, taken from the "videoPath" extra, in a PLVideoTextureView with the app's
 * MediaController. Options from the intent are applied, the listeners are attached, then the path
 * is set and playback starts at once. When playback completes, the play button appears and
 * restarts it. Any player error shows a toast and closes the screen. The player is paused in
 * onPause and stopped in onDestroy.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.media.MediaController;
import com.lanririo.guimi.util.ToastUtil;

/**
 * 播放一段视频：聊天里的视频消息（本地路径）或动态里的视频（网络地址），播完可点按钮重播
 */
public class PLVideoTextureActivity extends BaseActionBarActivity {
    private PLVideoTextureView videoView;
    private ImageView playButton;

    public static Intent buildIntentFromVideoFeed(Activity activity, String videoUrl) {
        Intent intent = new Intent(activity, PLVideoTextureActivity.class);
        intent.putExtra("videoPath", videoUrl);
        // Passed straight into the player's "live-streaming" option in onCreate.
        intent.putExtra("liveStreaming", 0);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_texture);
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("视频");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        playButton = (ImageView) findViewById(R.id.apvt_play_btn);
        AVOptions options = new AVOptions();
        // The options are set on the view before the path is given to it.
        options.setInteger("timeout", 10000);
        options.setInteger("live-streaming", getIntent().getIntExtra("liveStreaming", 0));
        // An intent without "mediaCodec" gets 2, and buildIntentFromVideoFeed never sets that
        // extra.
        options.setInteger("mediacodec", getIntent().getIntExtra("mediaCodec", 2));
        videoView.setAVOptions(options);
        videoView.setMediaController(new MediaController(this, false, false));
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // The button stays hidden until playback completes. Clicking it hides the button
                // again and calls start on the same source.
                playButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new PLOnErrorListener() {
            @Override
            public boolean onError(int errorCode) {
                ToastUtil.showToast(PLVideoTextureActivity.this, getString(R.string.video_play_failed));
                finish();
                // Returning true marks the error as handled. Because the screen closes, there is
                // no retry.
                return true;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                videoView.start();
            }
        });
        String videoPath = getIntent().getStringExtra("videoPath");
        // Checked after the views and listeners are set up, so onPause and onDestroy still find a
        // non-null videoView when a missing path closes the screen.
        if (videoPath == null) {
            finish();
            return;
        }
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is only paused here. No onResume starts it again, so after returning the user
        // restarts it through the controller.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
