/*
 * Default refresh test for a PtrHandler: a refresh may start only when the content cannot scroll
 * further up, and onRefreshBegin is left to subclasses.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /**
     * True when the content is scrolled to its top, so a pull down means refresh.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // Only content is consulted; frame and header are unused.
        return !in.srain.cube.views.ptr.PtrDefaultHandler.canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
