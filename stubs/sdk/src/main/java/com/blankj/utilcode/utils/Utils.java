// Stand-in for blankj's utilcode 1.x (com.blankj.utilcode.utils): keeps the application context for the other utils.
package com.blankj.utilcode.utils;

import android.content.Context;

public class Utils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new NullPointerException("Utils.init(context) was not called");
        return context;
    }
}
