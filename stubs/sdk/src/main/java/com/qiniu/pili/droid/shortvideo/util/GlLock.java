// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the lock around GL drawing.
package com.qiniu.pili.droid.shortvideo.util;

public final class GlLock {
    public static final Object LOCK = new Object();
}
