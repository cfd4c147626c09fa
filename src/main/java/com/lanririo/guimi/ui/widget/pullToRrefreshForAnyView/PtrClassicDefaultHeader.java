/*
 * Adds nothing to the base header but a public handle on its first child, taken when the base
 * class sets up its views.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanririo.guimi.ui.widget.XAAPtrClassicDefaultHeader;

/**
 * The default pull-to-refresh header of the lists; rootLayout is the inflated header layout.
 */
public class PtrClassicDefaultHeader extends XAAPtrClassicDefaultHeader {

    public View rootLayout;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews(AttributeSet attrs) {
        super.initViews(attrs);
        // Taken only after super.initViews, so the child exists; getChildAt gives null if there is
        // none.
        rootLayout = getChildAt(0);
    }
}
