// Stand-in for superrtc's video renderer (com.superrtc.sdk): draws nothing; disposing it frees the view for no more frames.
package com.superrtc.sdk;

public class VideoViewRenderer {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
