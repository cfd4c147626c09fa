// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the source and output files of an edit.
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {
    private String sourceFilepath;
    private String destFilepath;

    public void setSourceFilepath(String path) {
        sourceFilepath = path;
    }

    public String getSourceFilepath() {
        return sourceFilepath;
    }

    public void setDestFilepath(String path) {
        destFilepath = path;
    }

    public String getDestFilepath() {
        return destFilepath;
    }
}
