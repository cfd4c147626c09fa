package com.lanririo.guimi.event;

/**
 * 购买表情权限
 */
public class BuyEmotionPerssionEvent {
}
