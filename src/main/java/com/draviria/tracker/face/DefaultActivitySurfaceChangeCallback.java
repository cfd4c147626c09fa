/*
 * Implements every activity and surface callback as a no-op, so a listener can extend it and
 * override only the events it needs.
 */
package com.draviria.tracker.face;

import android.app.Activity;
import android.content.Context;

/**
 * 空实现，子类只覆盖需要的回调
 */
public class DefaultActivitySurfaceChangeCallback implements ActivitySurfaceChangeCallback {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * The spelling onDestory comes from the interface, and an override must use the same spelling
     * to replace this no-op.
     */
    @Override
    public void onDestory(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSurfaceCreated(Context context) {
    }

    @Override
    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}
