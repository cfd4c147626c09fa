/*
 * Plain holder that pairs a numeric tag id with its display name.
 */
package com.lanririo.guimi.vo;

public class GroupTag {
    public int tagId;
    public String tagName;

}
