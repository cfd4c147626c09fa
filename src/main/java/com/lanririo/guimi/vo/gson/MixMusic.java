/*
 * Holds a music entry whose name and netUrl are read from the answer, while localUrl and
 * isDownloading are transient, so the parser neither reads nor writes them and they start as null
 * and false.
 */
package com.lanririo.guimi.vo.gson;

/**
 * A music that can be mixed into a short video; localUrl is set once it is downloaded.
 */
public class MixMusic {

    private String name;
    private String netUrl;

    public transient String localUrl;
    public transient boolean isDownloading;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNetUrl() {
        return netUrl;
    }
}
