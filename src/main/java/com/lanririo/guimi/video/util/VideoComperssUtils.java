package com.lanririo.guimi.video.util;

import android.app.Activity;

/**
 * 视频压缩
 */
public class VideoComperssUtils {

    /**
     * 创建视频压缩Task
     *
     * @param activity      上下文
     * @param inputPath     视频地址
     * @param outputPath    输出地址
     * @param scale         缩放档位
     */
    public static VideoCompressAsynTask createCompressTask(Activity activity, String inputPath, String outputPath, int scale){
        // Output size is chosen from scale in onPreExecute: 2 halves the dimensions, 3 divides
        // them by three, and other values keep two thirds.
        return new VideoCompressAsynTask(activity,inputPath,outputPath,scale);
    }

    /**
     * 创建短视频压缩Task
     *
     * @param activity      上下文
     * @param inputPath     视频地址
     * @param outputPath    输出地址
     */
    public static ShortVideoCompressAsynTask createShortCompressTask(Activity activity, String inputPath, String outputPath){
        // The caller must set any listener and execute the returned task.
        return new ShortVideoCompressAsynTask(activity,inputPath,outputPath);
    }
}
