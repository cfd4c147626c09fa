/*
 * Extends ultra-ptr's indicator only to record the latest position in a public field.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

/**
 * Pull offset bookkeeping of ultra-ptr, used by the pull-to-refresh lists; currentPos mirrors
 * the current header offset.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {

    public int currentPos;

    @Override
    protected void onUpdatePos(int current, int last) {
        // last, the previous offset, is not kept.
        currentPos = current;
    }
}
