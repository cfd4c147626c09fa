/*
 * Playback control over a Playlist: transport commands, seeking, selection by index, play state, a
 * listener and a playback mode. PlayerEngineImpl implements it on MediaPlayer.
 */
package com.lanririo.guimi.media.core;

import com.lanririo.guimi.media.model.Playlist;

public interface PlayerEngine {
    public void pause();

    public void play();

    public void stop();

    public void seekTo(int position);

    public void seekForward(int ms);

    public void seekBackward(int ms);

    public void next();

    public void previous();

    public void playItem(int index);

    public boolean isPlaying();

    public void setListener(PlayerEngineListener listener);

    public void setPlaylist(Playlist items);

    public Playlist getPlaylist();

    public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode);

    public Playlist.PlaylistPlaybackMode getPlaybackMode();
}
