/*
 * Stores and reads int values in a private SharedPreferences file whose name is chosen per call by
 * the str argument.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sharepreferece 存取封装类
 */
public class SharePreUtil {

    public static String audioSignature = "aduio_signature";

    public static void putPrefInt(Context context, String str, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(str,
				Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is persisted before this method returns.
        editor.commit();
    }

    public static int getPrefInt(Context context, String str, String key) {
        SharedPreferences pref = context.getSharedPreferences(str,
				Context.MODE_PRIVATE);
        // A missing key reads as 0, indistinguishable from a stored 0.
        return pref.getInt(key, 0);
    }
}
