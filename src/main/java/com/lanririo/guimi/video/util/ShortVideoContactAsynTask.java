/*
 * Holds only the listener type through which the joining work reports its output file.
 */
package com.lanririo.guimi.video.util;

/**
 * 短视频拼接: the recorded parts of a short video joined into one file.
 */
public class ShortVideoContactAsynTask {

    /**
     * 拼接完成回调: path is the joined file.
     */
    public interface ContactVideoListener {
        void onContactFinished(String path);
    }
}
