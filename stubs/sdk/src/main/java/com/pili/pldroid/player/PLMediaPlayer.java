// Stand-in for PLDroid Player (com.pili.pldroid.player): decodes nothing; keeps the play state and a position clock over the
// source's length (read from its metadata when it can be), with the listeners called as a player calls them.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class PLMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private PowerManager.WakeLock wakeLock;
    private String path;
    private boolean prepared, playing, looping;
    private long duration, position, startedAt;
    private final Runnable complete = this::onReachEnd;

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options == null ? new AVOptions() : options;
    }

    public void setOnPreparedListener(PLOnPreparedListener l) { preparedListener = l; }

    public void setOnCompletionListener(PLOnCompletionListener l) { completionListener = l; }

    public void setOnErrorListener(PLOnErrorListener l) { errorListener = l; }

    public void setOnInfoListener(PLOnInfoListener l) { infoListener = l; }

    public void setWakeMode(Context context, int mode) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) wakeLock = pm.newWakeLock(mode, PLMediaPlayer.class.getName());
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IOException("empty data source");
        stop();
        this.path = path;
        prepared = false;
    }

    public void prepareAsync() throws IllegalStateException {
        if (path == null) throw new IllegalStateException("no data source");
        final String source = path;
        final long begin = SystemClock.elapsedRealtime();
        info(PLOnInfoListener.MEDIA_INFO_BUFFERING_START, 0);
        handler.post(() -> {
            if (!source.equals(path)) return;
            // Only a missing local file fails to prepare; a URL is never opened for media data, so
            // an unreachable stream still prepares, with duration 0 when its metadata can't be
            // read, where a real player would report an error.
            if (!source.contains("://") && !new File(source).exists()) {
                if (errorListener != null) errorListener.onError(PLOnErrorListener.ERROR_CODE_IO_ERROR);
                return;
            }
            duration = readDuration(source);
            position = Math.min(options.getInteger("start-position", 0), duration);
            prepared = true;
            info(PLOnInfoListener.MEDIA_INFO_BUFFERING_END, 0);
            if (preparedListener != null) preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - begin));
        });
    }

    private static long readDuration(String source) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            if (source.contains("://")) r.setDataSource(source, new HashMap<String, String>());
            else r.setDataSource(source);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void start() throws IllegalStateException {
        if (!prepared) throw new IllegalStateException("not prepared");
        if (playing) return;
        if (duration > 0 && position >= duration) position = 0;
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
        info(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        if (duration > 0) handler.postDelayed(complete, duration - position);
    }

    public void pause() throws IllegalStateException {
        if (!playing) return;
        position = getCurrentPosition();
        halt();
    }

    public void stop() throws IllegalStateException {
        halt();
        prepared = false;
        position = 0;
    }

    private void halt() {
        playing = false;
        handler.removeCallbacks(complete);
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
    }

    private void onReachEnd() {
        position = duration;
        if (looping) {
            playing = false;
            position = 0;
            start();
            return;
        }
        halt();
        if (completionListener != null) completionListener.onCompletion();
    }

    private void info(int what, int extra) {
        if (infoListener != null) infoListener.onInfo(what, extra);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        // Position is wall-clock time since start, so it keeps advancing where a real player would
        // stall while buffering; with duration 0 it grows without bound.
        long p = playing ? position + SystemClock.elapsedRealtime() - startedAt : position;
        return duration > 0 ? Math.min(p, duration) : p;
    }

    /**
     * The seek takes effect at once and reports nothing, where a real player seeks asynchronously
     * and notifies a seek-complete listener, which this stub does not have.
     */
    public void seekTo(long pos) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, duration > 0 ? Math.min(pos, duration) : pos);
        if (wasPlaying) start();
    }
}
