// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the recorder's set-up with the application context.
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;

public final class RecorderEnvironment {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
