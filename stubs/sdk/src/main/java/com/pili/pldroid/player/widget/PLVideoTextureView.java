// Stand-in for PLDroid Player's video view (com.pili.pldroid.player.widget): renders no frames; drives a PLMediaPlayer
// stand-in and shows the cover, buffering indicator and controller as the real view does.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;

import java.io.IOException;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final TextureView textureView;
    private AVOptions options;
    private PLMediaPlayer player;
    private View bufferingIndicator, coverView;
    private IMediaController mediaController;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private int aspectRatio;
    private boolean looping, prepared, startWhenPrepared;

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAVOptions(AVOptions options) { this.options = options; }

    public void setBufferingIndicator(View view) { bufferingIndicator = view; }

    public void setCoverView(View view) { coverView = view; }

    /**
     * The level is stored and a layout is requested, but this stub does not override measuring, so
     * the view's size never changes with it; the real view scales the video to the chosen aspect
     * ratio.
     */
    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public int getDisplayAspectRatio() { return aspectRatio; }

    public void setDisplayOrientation(int degree) { textureView.setRotation(degree); }

    public void setMirror(boolean mirror) { textureView.setScaleX(mirror ? -1 : 1); }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        completionListener = l;
        if (player != null) player.setOnCompletionListener(l);
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        errorListener = l;
        if (player != null) player.setOnErrorListener(wrapError());
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        infoListener = l;
        if (player != null) player.setOnInfoListener(wrapInfo());
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(prepared);
        }
    }

    public void setVideoPath(String path) {
        stopPlayback();
        player = new PLMediaPlayer(getContext(), options);
        player.setLooping(looping);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(wrapError());
        player.setOnInfoListener(wrapInfo());
        prepared = false;
        player.setOnPreparedListener(preparedTime -> {
            prepared = true;
            show(bufferingIndicator, false);
            if (mediaController != null) mediaController.setEnabled(true);
            if (startWhenPrepared) start();
        });
        show(coverView, true);
        show(bufferingIndicator, true);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError(PLOnErrorListener.ERROR_CODE_IO_ERROR);
        }
    }

    private PLOnErrorListener wrapError() {
        return code -> {
            show(bufferingIndicator, false);
            return errorListener != null && errorListener.onError(code);
        };
    }

    private PLOnInfoListener wrapInfo() {
        return (what, extra) -> {
            if (what == PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START) show(coverView, false);
            if (infoListener != null) infoListener.onInfo(what, extra);
        };
    }

    private static void show(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void start() {
        if (player == null) return;
        if (prepared) {
            startWhenPrepared = false;
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (player != null) player.pause();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        if (player != null) {
            player.stop();
            player = null;
            prepared = false;
        }
        show(bufferingIndicator, false);
    }

    @Override
    public boolean isPlaying() { return player != null && player.isPlaying(); }

    @Override
    public long getDuration() { return player == null ? 0 : player.getDuration(); }

    @Override
    public long getCurrentPosition() { return player == null ? 0 : player.getCurrentPosition(); }

    @Override
    public void seekTo(long pos) {
        if (player != null) player.seekTo(pos);
    }

    /**
     * This stub gives only 0 before the source is prepared and 100 after; the real view reports
     * how much of the stream the player has actually buffered.
     */
    @Override
    public int getBufferPercentage() { return prepared ? 100 : 0; }

    @Override
    public boolean canPause() { return true; }
}
