/*
 * Serializable link between a Track, its Album and its position in a Playlist. Playlist.remove
 * keeps the position current, and the id only decides the source type.
 */
package com.lanririo.guimi.media.model;

import java.io.Serializable;

/**
 * One place in a playlist: the track, its album and its index. The songs that come with the app
 * have id -1 and are played from the assets (source type -1).
 */
public class PlaylistEntry implements Serializable {
    private int id;
    private int index;
    private Track track;
    private Album album;

    public void setId(int id) {
        this.id = id;
    }

    public int getSourceType() {
        // Any other id counts as source type 0, including 0 when setId was never called.
        return id == -1 ? -1 : 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }
}
