/*
 * Fixes the scale passed to VideoCompressAsynTask at 2; the activity and both paths come from the
 * caller.
 */
package com.lanririo.guimi.video.util;

import android.app.Activity;

/**
 * 短视频压缩Task: a recorded short video compressed to half its width and height.
 */
public class ShortVideoCompressAsynTask extends VideoCompressAsynTask {

    public ShortVideoCompressAsynTask(Activity activity, String inputPath, String outputPath) {
        super(activity, inputPath, outputPath, 2);
    }
}
