package com.lanririo.guimi.event;

/**
 * 商城大分类栏目展开状态发生变化
 */
public class MallCategoryExpandEvent {
}
