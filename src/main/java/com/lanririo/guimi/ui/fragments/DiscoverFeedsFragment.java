package com.lanririo.guimi.ui.fragments;

/**
 * 发现页动态列表共用的状态
 */
public class DiscoverFeedsFragment {
    /**
     * 发布短视频时默认的话题id，与ShortVideoRecordActivity缺省的话题一致
     */
    public static final String SHORT_VIDEO_TOPIC_ID = "0";
    /**
     * 置为true后，最新动态页在下次显示时刷新一次
     */
    public static boolean isRefreshing = false;
    /**
     * 视频列表首页返回的话题id
     */
    public static String lastQueryText = "";
}
