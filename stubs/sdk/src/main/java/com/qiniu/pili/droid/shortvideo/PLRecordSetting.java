// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): recording limits and files.
package com.qiniu.pili.droid.shortvideo;

public class PLRecordSetting {
    private long maxRecordDuration = 10 * 1000;
    private String videoCacheDir;
    private String videoFilepath;

    public void setMaxRecordDuration(long maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public long getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setVideoCacheDir(String dir) {
        videoCacheDir = dir;
    }

    public void setVideoCacheDir(java.io.File dir) {
        videoCacheDir = dir.getPath();
    }

    public String getVideoCacheDir() {
        return videoCacheDir;
    }

    public void setVideoFilepath(String path) {
        videoFilepath = path;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    /**
     * This stub always returns FULL and has no setter; the real record setting lets the app choose
     * the display mode.
     */
    public PLDisplayMode getDisplayMode() {
        return PLDisplayMode.FULL;
    }
}
