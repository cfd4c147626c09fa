/*
 * Passes the divider drawable and the overlap flag straight to SimpleListDividerDecorator and adds
 * no behaviour of its own.
 */
package com.lanririo.guimi.ui.widget.dragSortAdapter;

import android.graphics.drawable.Drawable;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

/**
 * advrecyclerview's list divider, drawn between the rows of the drag-sort list.
 */
public class XAASimpleListDividerDecorator extends SimpleListDividerDecorator {

    public XAASimpleListDividerDecorator(Drawable divider, boolean overlap) {
        super(divider, overlap);
    }
}
