// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): how the picture fills the view.
package com.qiniu.pili.droid.shortvideo;

public enum PLDisplayMode {
    FULL, FIT
}
