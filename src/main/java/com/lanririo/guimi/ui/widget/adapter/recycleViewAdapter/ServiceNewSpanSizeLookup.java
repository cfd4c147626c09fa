/*
 * Gives tiles (view type 1) one grid span and header or title rows the full span count. Both
 * fields must be set before layout, because getSpanSize reads both.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.support.v7.widget.GridLayoutManager;

class ServiceNewSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{

    GridLayoutManager gridLayoutManager;
    ServiceNewAdapter adapter;

    @Override
    public int getSpanSize(int position)
    {
        int result = 1;

        int type =  adapter.getItemViewType(position);

        if (type != 1)
        {
            result = gridLayoutManager.getSpanCount();
        }

        return result;
    }
}
