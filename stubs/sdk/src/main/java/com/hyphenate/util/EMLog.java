// Stand-in for Hyphenate's utilities (com.hyphenate.util): the SDK's log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
