// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the app's hook on each preview frame.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoFilterListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs);
}
