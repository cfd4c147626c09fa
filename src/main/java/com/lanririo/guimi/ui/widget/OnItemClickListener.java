/*
 * Single-method callback that receives the tapped Item.
 */
package com.lanririo.guimi.ui.widget;

import com.lanririo.guimi.vo.Item;

/**
 * Click on an entry of a BottomDialog.
 */
public interface OnItemClickListener {
    void click(Item item);
}
