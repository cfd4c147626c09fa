/*
 * Holds one row of a function list, with typeView choosing among header, title, normal and
 * more-content layouts; new rows default to normal content.
 */
package com.lanririo.guimi.vo;

import android.net.Uri;

public class ServiceItemInfo {
    /**
     * 功能列表映射对象
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CONTENT_NORMAL = 2;
    public static final int TYPE_CONTENT_MORE = 3;
    public String titleStr;
    public String contentName;
    public Uri contentUri;
    public String anchor;
    public boolean isNormalService = false;
    public int typeView = TYPE_CONTENT_NORMAL;
}
