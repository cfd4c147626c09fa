/*
 * Contract between a PtrFrameLayout and its owner: one test for whether a pull may start a
 * refresh, and one call when a refresh starts.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

import android.view.View;

public interface PtrHandler {

    /**
     * Whether the content may be pulled down to refresh now.
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    void onRefreshBegin(final PtrFrameLayout frame);
}
