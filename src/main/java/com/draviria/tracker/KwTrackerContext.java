/*
 * Fans lifecycle and surface events out to registered listeners: each on* method calls the
 * matching method on every callback in that event kind's list, in registration order. Both lists
 * are copy-on-write, so registering or clearing while a dispatch runs does not disturb it; each
 * dispatch walks the list as it was when the loop started.
 */
package com.draviria.tracker;

import android.app.Activity;
import android.content.Context;

import com.draviria.tracker.face.ActivityChangeCallback;
import com.draviria.tracker.face.ActivitySurfaceChangeCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把生命周期和 surface 事件分发给登记的回调
 */
public class KwTrackerContext implements ActivitySurfaceChangeCallback {
    /**
     * The same callback added twice is called twice; there is no single removal, only clearing the
     * whole list.
     */
    private final List<ActivityChangeCallback> activityCallbacks = new CopyOnWriteArrayList<>();
    private final List<ActivitySurfaceChangeCallback> surfaceCallbacks = new CopyOnWriteArrayList<>();

    public void addActivityChangeCallback(ActivityChangeCallback callback) {
        activityCallbacks.add(callback);
    }

    public void removeAllActivityChangeCallback() {
        activityCallbacks.clear();
    }

    public void addSurfaceChangeCallback(ActivitySurfaceChangeCallback callback) {
        surfaceCallbacks.add(callback);
    }

    public void removeAllSurfaceChangeCallback() {
        surfaceCallbacks.clear();
    }

    @Override
    public void onCreate(Activity activity) {
        // A callback that throws ends the loop, so callbacks later in the list miss that event.
        for (ActivityChangeCallback callback : activityCallbacks) {
            callback.onCreate(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (ActivityChangeCallback callback : activityCallbacks) {
            callback.onPause(activity);
        }
    }

    @Override
    public void onDestory(Activity activity) {
        for (ActivityChangeCallback callback : activityCallbacks) {
            callback.onDestory(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ActivityChangeCallback callback : activityCallbacks) {
            callback.onResume(activity);
        }
    }

    @Override
    public void onSurfaceCreated(Context context) {
        // Surface events use their own list; a callback registered only for activity events does
        // not receive them.
        for (ActivitySurfaceChangeCallback callback : surfaceCallbacks) {
            callback.onSurfaceCreated(context);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        for (ActivitySurfaceChangeCallback callback : surfaceCallbacks) {
            callback.onSurfaceChanged(width, height, previewWidth, previewHeight);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        for (ActivitySurfaceChangeCallback callback : surfaceCallbacks) {
            callback.onSurfaceDestroyed();
        }
    }
}
