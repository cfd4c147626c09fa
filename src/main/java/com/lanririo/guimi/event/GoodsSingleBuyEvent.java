/*
 * No constructor: success defaults to false and goodsId to null until set.
 */
package com.lanririo.guimi.event;

/**
 * 单件购买事件通知
 */
public class GoodsSingleBuyEvent {

    public boolean success;
    public String goodsId;
}
