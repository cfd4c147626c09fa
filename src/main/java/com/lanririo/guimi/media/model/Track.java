/*
 * Serializable track data; of what is set, only the name and the path (as getStream) are read
 * back, and the id and duration have no getters.
 */
package com.lanririo.guimi.media.model;

import java.io.Serializable;

/**
 * 歌曲: its name, length (ms) and where it is played from (a file, or an asset name).
 */
public class Track implements Serializable {
    private int id;
    private String name;
    private String path;
    private int duration;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * What the player opens.
     */
    public String getStream() {
        // Returns the path unchanged, or null if setPath was never called.
        return path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
