/*
 * Base for list adapters whose rows are bound in handleData, which getView calls with the same
 * arguments. The constructor points both list and dataList at the same list. The count and the
 * items follow dataList only, so reassigning list alone changes neither.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list the screen hands in; subclasses bind each row in handleData. The
 * list is reachable both as list and as dataList.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected List<T> dataList;

    public BaseSimpleAdapter(List<T> list, Context context) {
        this.list = list;
        this.dataList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position past the end gives null instead of throwing.
        return dataList == null || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return handleData(position, convertView, parent);
    }

    protected abstract View handleData(int position, View convertView, ViewGroup parent);
}
