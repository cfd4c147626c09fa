/*
 * Plain holder of a background image's description text and its full-size and thumbnail Uris.
 */
package com.lanririo.guimi.vo;

import android.net.Uri;

public class DefaultBgInfo {
    /*描述文本*/
    public String descriptionTxt;
    /*原始图地址*/
    public Uri originalUrl;
    /*缩略图地址*/
    public Uri thumImgUrl;
}
