/*
 * Receives an Activity's create, pause, resume and destroy events, each call given that Activity.
 */
package com.draviria.tracker.face;

import android.app.Activity;

/**
 * 跟随 Activity 生命周期的回调
 */
public interface ActivityChangeCallback {
    void onCreate(Activity activity);

    void onPause(Activity activity);

    void onDestory(Activity activity);

    void onResume(Activity activity);
}
