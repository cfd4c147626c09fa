/*
 * Holds one process-wide context, the application context of the one passed to init; getContext
 * returns null until init has run.
 */
package com.draviria.filter.utils;

import android.content.Context;

/**
 * 滤镜库的全局参数
 */
public class MagicParams {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
