// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the built-in filters found under assets/filters; without GL a chosen filter leaves frames as they are.
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;

import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;
import com.qiniu.pili.droid.shortvideo.util.Logger;

import java.io.IOException;

public final class BuiltinFilterManager {
    private final Context context;
    private PLBuiltinFilter[] filters;
    private String current;
    private boolean setup;
    private int width, height;

    public BuiltinFilterManager(Context context) {
        this.context = context;
    }

    public PLBuiltinFilter[] getBuiltinFilters() {
        if (filters == null) {
            String[] names;
            try {
                names = context.getAssets().list("filters");
            } catch (IOException e) {
                names = null;
            }
            if (names == null) names = new String[0];
            filters = new PLBuiltinFilter[names.length];
            for (int i = 0; i < names.length; i++) filters[i] = new PLBuiltinFilter(names[i]);
        }
        return filters;
    }

    public void setBuiltinFilter(String type) {
        current = null;
        for (PLBuiltinFilter f : getBuiltinFilters()) if (f.getName().equals(type)) current = type;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setup(int width, int height) {
        this.width = width;
        this.height = height;
        setup = true;
    }

    public int drawFrame(int texId) {
        if (current != null) Logger.RECORDER.verbose("BuiltinFilterManager", current + " on " + width + "x" + height + " (not drawn)");
        return texId;
    }

    public void release() {
        setup = false;
    }
}
