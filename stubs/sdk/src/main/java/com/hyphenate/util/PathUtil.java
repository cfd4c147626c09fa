// Stand-in for Hyphenate's utilities (com.hyphenate.util): the folders of the logged-in user's chat files.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();
    private File userDir = new File(System.getProperty("java.io.tmpdir"), "hyphenate");

    public static PathUtil getInstance() {
        return instance;
    }

    /** Set by the client at each log-in. */
    public void initDirs(Context context, String user) {
        userDir = new File(context.getFilesDir(), "hyphenate/" + user);
    }

    private File dir(String name) {
        File dir = new File(userDir, name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }
}
