/*
 * Looks up the build's channel once and caches it in a static field, so the package manager is
 * asked only on the first call.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of this build: the "CHANNEL" meta-data of the manifest, else
 * "official".
 */
public class ChannelUtil {
    private static String channel;

    public static String getChannel(Context context) {
        // The default is set before the lookup, so a failed lookup or absent meta-data still
        // leaves a non-null value, which later calls return without retrying.
        if (channel == null) {
            channel = "official";
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                    // String.valueOf lets a meta-data value that is not a string, such as a
                    // number, still serve as the channel name.
                    channel = String.valueOf(info.metaData.get("CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.info("ChannelUtil", "no package info " + e);
            }
        }
        return channel;
    }
}
