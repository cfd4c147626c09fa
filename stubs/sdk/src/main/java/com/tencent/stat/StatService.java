// Stand-in for MTA analytics (com.tencent.stat): logs the events locally, sends nothing.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class StatService {
    private static final String TAG = "StatService";

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (context == null) throw new MtaSDkException("context is null");
        Log.d(TAG, "start " + appKey + " " + sdkVersion + " channel " + StatConfig.getInstallChannel());
        return true;
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        Log.d(TAG, event + " " + properties);
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
        Log.d(TAG, event + " " + Arrays.toString(args));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void reportAppMonitorStat(Context context, StatAppMonitor monitor) {
        Log.d(TAG, "monitor " + monitor);
    }
}
