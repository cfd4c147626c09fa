/*
 * Resizes a content view to fit the window's visible area, so content stays above the soft
 * keyboard. The constructor requires the view's layout params to be FrameLayout.LayoutParams, or
 * the cast throws. ContentLayoutListener calls possiblyResizeChildOfContent on each global layout
 * pass, and it acts only when the visible height has changed.
 */
package com.lanririo.guimi.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.util.Tools;

/**
 * 根据窗口可见区域的高度调整内容布局的高度
 */
public class AndroidBug5497Workaround {
    private View contentView;
    /**
     * Last visible height acted on. It starts at 0, so the first call resizes unless the computed
     * height is also 0.
     */
    private int usableHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    AndroidBug5497Workaround(View contentView) {
        this.contentView = contentView;
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    final void possiblyResizeChildOfContent() {
        int newUsableHeight = computeUsableHeight();
        if (newUsableHeight != usableHeight) {
            //可见高度减少超过根布局的1/4时，把布局高度设为可见高度
            int rootheight = contentView.getRootView().getHeight();
            int overhang = rootheight - newUsableHeight;

            // With a root of 1920 px and 1000 px visible, the overhang is 920, which is more than
            // 480, so the height becomes 1000. With 1800 px visible the overhang is 120, so the
            // height is reset to the full 1920.
            if (overhang > rootheight / 4) {
                // keyboard probably just became visible
                contentLayoutParams.height = rootheight - overhang;
            } else {
                contentLayoutParams.height = rootheight;
            }
            contentView.requestLayout();
            usableHeight = newUsableHeight;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // A top of 0 is replaced by 10dp in pixels, which shortens the result by that amount.
        if(r.top == 0){
            r.top = Tools.dpToPx(GuimiApplication.getInstance(), 10f);
        }
        return (r.bottom - r.top);
    }


}
