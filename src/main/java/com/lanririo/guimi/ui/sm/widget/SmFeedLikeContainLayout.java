/*
 * FrameLayout that, at construction, converts a 20dp item size and a 2dp item spacing into pixels
 * for its context and keeps them in two fields; it adds no children and overrides no measuring or
 * layout.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanririo.guimi.util.Tools;

public class SmFeedLikeContainLayout extends FrameLayout{
    private int itemSize;
    private int itemSpacing;

    public SmFeedLikeContainLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmFeedLikeContainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmFeedLikeContainLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        itemSize = Tools.dpToPx(getContext(), 20);
        itemSpacing = Tools.dpToPx(getContext(), 2);
    }
}
