/*
 * Callbacks for picking up, test-dropping and releasing a dragged item.
 */
package com.lanririo.guimi.ui.widget;

public interface DragListener{
    // 手指触摸拖动该项时触发
    void startDrag();
    // 放下时判断该位置是否可以‘丢弃’该项
    boolean acceptDrop(int x,int y);
    // 拖动项被放下时触发
    void onDrop();
}
