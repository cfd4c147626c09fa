/*
 * Plays the selected entry of a Playlist through one MediaPlayer subclass at a time. play() builds
 * a player for the selected entry, or replaces it when the selection changes, and prepares it
 * asynchronously. A play request made during preparation is replayed from onPrepared. The
 * completion listener picks replay, stop or next from the playback mode. A Handler bound to the
 * constructing thread's Looper reports progress to the listener once a second.
 */
package com.lanririo.guimi.media.core;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.media.model.Playlist;
import com.lanririo.guimi.media.model.PlaylistEntry;

import java.io.IOException;

public class PlayerEngineImpl implements PlayerEngine {

    private PlayerEngineListener listener;
    private Playlist playlist = null;
    private Playlist lastPlaylist = null;
    /**
     * Reposts itself every 1000 ms while a listener is set, and reports whole seconds by integer
     * division; a position of 61500 ms reports 61.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (PlayerEngineImpl.this.listener != null) {
                if (mediaPlayer != null) {
                    listener.onTrackProgress(mediaPlayer.getCurrentPosition() / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };
    private InternalMediaPlayer mediaPlayer;
    /**
     * lastErrorTime marks the start of the current error window and errorCount the what == -1
     * errors counted in it; only onError uses them.
     */
    private long lastErrorTime = 0;
    private long errorCount = 0;
    private Handler handler = new Handler();

    @Override
    public void next() {
        if (playlist != null) {
            playlist.selectNext();
            play();
        }
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        // The argument must be non-null, since isEmpty is called on it; an empty playlist clears
        // the current one, so play() then returns at once.
        if (!playlist.isEmpty()) {
            lastPlaylist = this.playlist;
            this.playlist = playlist;
        } else {
            this.playlist = null;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            // A player that is still preparing is not paused; only its pending auto-start is
            // cancelled, and onTrackPause fires only when a started track actually pauses.
            if (mediaPlayer.preparing) {
                mediaPlayer.resumeOnPrepared = false;
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onTrackPause();
                }
            }
        }
    }

    @Override
    public void play() {
        // The listener must be set, since onTrackStart is called without a null check; a false
        // return stops playback from starting.
        if (!listener.onTrackStart())
            return;
        if (playlist == null)
            return;
        // createPlayer returns null for an empty stream path or a setup exception, so each later
        // step checks for null.
        if (mediaPlayer == null)
            mediaPlayer = createPlayer(playlist.getSelectedTrack());
        // Entries are compared by reference, so a different selected entry object releases the old
        // player and builds a new one.
        if (mediaPlayer != null && mediaPlayer.entry != playlist.getSelectedTrack()) {
            releasePlayer();
            mediaPlayer = createPlayer(playlist.getSelectedTrack());
        }
        if (mediaPlayer != null) {
            if (!mediaPlayer.preparing) {
                if (mediaPlayer.isPlaying() == false) {
                    Log.i(GuimiApplication.logTag, "Player [playing] " + mediaPlayer.entry.getTrack().getName());
                    // Removing any pending tick first keeps a single ticker pending however often
                    // play() is called.
                    handler.removeCallbacks(progressTicker);
                    handler.postDelayed(progressTicker, 1000);
                    mediaPlayer.start();
                }
            } else {
                // The start is deferred: onPrepared sees this flag and calls play() again once the
                // player is ready.
                mediaPlayer.resumeOnPrepared = true;
                listener.onTrackProgress(0);
            }
        }
    }

    @Override
    public void previous() {
        if (this.playlist != null) {
            this.playlist.selectPrev();
            this.play();
        }
    }

    @Override
    public void playItem(int index) {
        // The playlist must already be set, since it is used here without a null check.
        this.playlist.select(index);
        this.play();
    }

    @Override
    public void stop() {
        releasePlayer();
        if (listener != null)
            listener.onTrackStop();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // stop() can throw IllegalStateException in some MediaPlayer states; the exception is
            // swallowed so that release and clearing the field still happen.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private InternalMediaPlayer createPlayer(final PlaylistEntry entry) {
        InternalMediaPlayer mp = null;
        try {
            final InternalMediaPlayer current = mp = new InternalMediaPlayer();
            String path = entry.getTrack().getStream();
            // An empty path is reported as a stream error and a track change, then stop() releases
            // the current player and fires onTrackStop.
            if (path.length() == 0) {
                if (listener != null) {
                    listener.onTrackStreamError();
                    listener.onTrackChanged(playlist.getSelectedTrack());
                }
                stop();
                return null;
            } else if (entry.getSourceType() == -1) {
                // entries of this source type are bundled in the app assets
                AssetFileDescriptor afd = GuimiApplication.getInstance().getApplicationContext().getAssets().openFd(path);
                // The asset descriptor covers a region of a larger file, so its offset and length
                // are passed with it.
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } else {
                mp.setDataSource(path);
            }
            mp.entry = entry;
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Traced: with no playlist it stops; in SINGLE mode play() restarts the same
                    // entry, since a completed player is not playing; on the last entry it stops
                    // unless the mode is REPEAT; otherwise next() advances.
                    if (playlist == null)
                        stop();
                    else if (playlist.getPlaylistPlaybackMode() == Playlist.PlaylistPlaybackMode.SINGLE)
                        play();
                    else if (playlist.isLastTrackOnList() && playlist.getPlaylistPlaybackMode() != Playlist.PlaylistPlaybackMode.REPEAT)
                        stop();
                    else
                        next();
                }
            });
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    current.preparing = false;
                    // Only a player whose entry is still selected starts itself. The flag is
                    // cleared before play() so that the call starts it exactly once.
                    if (playlist != null && playlist.getSelectedTrack() == current.entry && current.resumeOnPrepared) {
                        current.resumeOnPrepared = false;
                        play();
                    }
                }
            });
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (listener != null) {
                        listener.onTrackBuffering(percent);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(GuimiApplication.logTag, "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");
                    // Returning true marks the error as handled; returning false lets MediaPlayer
                    // go on to call the completion listener, which moves through the playlist.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        if (listener != null) {
                            listener.onTrackStreamError();
                        }
                        stop();

                        return true;
                    } else if (what == -1) {
                        long curTime = System.currentTimeMillis();
                        if (curTime - lastErrorTime > 1000) {
                            errorCount = 1;
                            lastErrorTime = curTime;
                            Log.w(GuimiApplication.logTag, "PlayerEngineImpl " + errorCount + " fail within FAIL_TIME_FRAME");
                        } else {
                            errorCount++;
                            if (errorCount > 2) {
                                Log.w(GuimiApplication.logTag, "PlayerEngineImpl too many fails, aborting playback");
                                if (listener != null) {
                                    listener.onTrackStreamError();
                                }
                                stop();

                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
            Log.i(GuimiApplication.logTag, "Player [buffering] " + mp.entry.getTrack().getName());
            // Set before prepareAsync so that a play() arriving before onPrepared defers through
            // resumeOnPrepared instead of starting an unprepared player.
            current.preparing = true;
            mp.prepareAsync();
            if (listener != null) {
                listener.onTrackChanged(playlist.getSelectedTrack());
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return mp;
    }

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public boolean isPlaying() {
        // A player that is still preparing counts as not playing, and isPlaying is never asked of
        // it.
        return mediaPlayer != null && !mediaPlayer.preparing && mediaPlayer.isPlaying();
    }

    @Override
    public void setListener(PlayerEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
        // The mode is read and written on the playlist itself, so a playlist must be set, here and
        // in getPlaybackMode.
        playlist.setPlaylistPlaybackMode(mode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return playlist.getPlaylistPlaybackMode();
    }

    @Override
    public void seekTo(int ms) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(ms);
    }

    @Override
    public void seekForward(int ms) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + ms);
    }

    @Override
    public void seekBackward(int ms) {
        // Neither seek clamps its target; seekBackward(8000) at 5000 ms passes -3000 to seekTo.
        if (mediaPlayer != null)
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - ms);
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getAudioSession() {
        if (this.mediaPlayer != null) {
            return this.mediaPlayer.getAudioSessionId();
        }
        return 0;
    }

    /**
     * Carries the entry it was built for and the two flags that play, pause and onPrepared use to
     * coordinate asynchronous preparation.
     */
    private class InternalMediaPlayer extends MediaPlayer {
        public PlaylistEntry entry;
        public boolean preparing = false;
        public boolean resumeOnPrepared = false;
    }
}
