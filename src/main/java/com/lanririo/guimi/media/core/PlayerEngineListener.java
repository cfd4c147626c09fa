package com.lanririo.guimi.media.core;

import com.lanririo.guimi.media.model.PlaylistEntry;

public interface PlayerEngineListener {
    /**
     * Called about once a second during playback, with the position truncated to whole seconds.
     */
    public void onTrackProgress(int seconds);

    /**
     * track started
     */
    public boolean onTrackStart();

    /**
     * Track paused
     */
    public void onTrackPause();

    /**
     * Track stopped
     */
    public void onTrackStop();

    /**
     * Track changed
     */
    public void onTrackChanged(PlaylistEntry entry);

    /**
     * Track buffering progress
     *
     * @param percent: Between 0 and 100
     */
    public void onTrackBuffering(int percent);

    /**
     * Track streaming error
     */
    public void onTrackStreamError();
}
