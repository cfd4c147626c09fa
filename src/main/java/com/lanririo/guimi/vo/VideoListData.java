/*
 * One row of a topic's video list, where type is TYPE_VIDEO or TYPE_AD and tells whether
 * videoDetail or videoAd is filled.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.vo.gson.VideoAd;
import com.lanririo.guimi.vo.gson.VideoDetail;

public class VideoListData {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 2;

    public int type;
    public VideoDetail videoDetail;
    public VideoAd videoAd;
    public int totalNum = 0;
}
