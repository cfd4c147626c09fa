/*
 * Plain serializable holder of an album's id, name and artist; only the artist can be read back,
 * while the id and name are write-only here.
 */
package com.lanririo.guimi.media.model;

import java.io.Serializable;

/**
 * 专辑: the album a track is on, and its artist.
 */
public class Album implements Serializable {
    private int id;
    private String name;
    private String artist;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
