/*
 * Reads the three chat notification switches from PrefUtils, each on by default, and turns them
 * into what a notification builder takes: a sound URI or null, and a vibration pattern or null.
 */
package com.lanririo.guimi;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lanririo.guimi.util.PrefUtils;

/**
 * The chat notification settings that CommonSetActivity stores: on/off, sound and vibration.
 */
public class NotificationConfig {
    /**
     * Android pattern of alternating off and on times in milliseconds: start at once, vibrate 180,
     * pause 80, vibrate 120. Every caller gets this same array, so it must not be modified.
     */
    private static final long[] VIBRATE_PATTERN = {0, 180, 80, 120};

    public static boolean isNotifyEnable(Context context) {
        return PrefUtils.getBoolean("chat_notify_is_enable", true);
    }

    /**
     * The default notification sound, or null (silent) when sound is off.
     */
    public static Uri getChatSound(Context context) {
        if (!PrefUtils.getBoolean("chat_is_sound", true)) {
            return null;
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * The vibration pattern, or null (no vibration) when vibration is off.
     */
    public static long[] getChatVibrate(Context context) {
        if (!PrefUtils.getBoolean("chat_is_vibrate", true)) {
            return null;
        }
        return VIBRATE_PATTERN;
    }
}
