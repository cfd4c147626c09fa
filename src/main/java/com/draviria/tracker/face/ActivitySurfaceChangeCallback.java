/*
 * Extends the activity lifecycle callback with GL surface events, so one listener can follow both
 * activity and surface state.
 */
package com.draviria.tracker.face;

import android.content.Context;

/**
 * 在生命周期之外还跟随 GL surface 的创建、尺寸变化和销毁
 */
public interface ActivitySurfaceChangeCallback extends ActivityChangeCallback {
    void onSurfaceCreated(Context context);

    void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight);

    void onSurfaceDestroyed();
}
