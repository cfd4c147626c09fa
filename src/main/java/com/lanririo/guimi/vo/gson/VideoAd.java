/*
 * Builds a Serializable ad record from a JSONObject through the static parseJsonObject. That
 * method copies the picture URL, description and topic id. It then reads the image size from the
 * width and height query parameters of that URL, falling back to a square size.
 */
package com.lanririo.guimi.vo.gson;

import android.net.Uri;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoAd implements Serializable {
    public String adUrl;
    public String adDesc;
    public int adImageWidth;
    public int adImageHeight;
    public int topicId;
    public static VideoAd parseJsonObject(JSONObject paramsJSONObject) {
        // A null input gives null rather than an empty ad, so callers must check the result.
        if(paramsJSONObject == null) return null;
        VideoAd videoAd = new VideoAd();

        // optString gives an empty string and optInt gives 0 for a missing key, so a sparse object
        // still yields an ad without throwing.
        videoAd.adUrl = paramsJSONObject.optString("ad_pic");
        videoAd.adDesc = paramsJSONObject.optString("ad_description");
        videoAd.topicId = paramsJSONObject.optInt("topic_id");
        // Image size comes from the URL's query; fall back to a square default
        try {
            // Both sizes share one try. If either parameter is missing or not an integer the parse
            // throws, and both fall back together, so a URL with width=640 and no height ends up
            // 360 by 360, not 640 by 360.
            videoAd.adImageWidth = Integer.parseInt(Uri.parse(videoAd.adUrl).getQueryParameter("width"));
            videoAd.adImageHeight = Integer.parseInt(Uri.parse(videoAd.adUrl).getQueryParameter("height"));
        } catch (Exception e) {
            // The fallback is a square of 360 in each dimension.
            videoAd.adImageWidth = 360;
            videoAd.adImageHeight = 360;
        }

        return videoAd;
    }
}
