/*
 * Plain holder for a gift category's name, type, counts and page range.
 */
package com.lanririo.guimi.vo;

public class GiftTypeModel {
    public String giftGroupTypeName;
    public int giftGroupType;
    public int giftAmount;
    public int pageAmount;
    public int startPage;
    public int endPage;
}
