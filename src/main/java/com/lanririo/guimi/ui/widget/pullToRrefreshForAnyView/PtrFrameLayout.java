/*
 * Extends ultra-ptr's frame with nothing but a public status field; every constructor just passes
 * through.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ultra-ptr's frame, with the refresh state that the pull-to-refresh lists write into it.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    /**
     * Holds PTR_STATUS_INIT until a caller assigns another value; nothing here updates it.
     */
    public byte status = PTR_STATUS_INIT;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
