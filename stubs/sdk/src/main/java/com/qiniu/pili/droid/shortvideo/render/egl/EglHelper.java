// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): EGL access; no EGL context is made here.
package com.qiniu.pili.droid.shortvideo.render.egl;

public final class EglHelper {
    /** The renderer stand-ins draw without EGL, so there is no current context to share. */
    public static Object getCurrentContext() {
        return null;
    }
}
