// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): its log channels, over android.util.Log.
package com.qiniu.pili.droid.shortvideo.util;

import android.util.Log;

public final class Logger {
    public static final Logger RECORDER = new Logger("Recorder");
    public static final Logger CAPTURE = new Logger("Capture");
    public static final Logger ENCODER = new Logger("Encoder");
    public static final Logger MUXER = new Logger("Muxer");
    public static final Logger AUTH = new Logger("Auth");

    private final String channel;

    private Logger(String channel) {
        this.channel = channel;
    }

    public void verbose(String tag, String msg) { Log.v(channel, tag + ": " + msg); }

    public void debug(String tag, String msg) { Log.d(channel, tag + ": " + msg); }

    public void info(String tag, String msg) { Log.i(channel, tag + ": " + msg); }

    public void warn(String tag, String msg) { Log.w(channel, tag + ": " + msg); }

    public void error(String msg) { Log.e(channel, msg); }
}
