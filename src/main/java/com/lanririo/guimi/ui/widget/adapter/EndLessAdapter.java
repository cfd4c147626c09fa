/*
 * Base for list adapters that can append a single footer row after their content. Subclasses
 * supply the content count, content view types and views. When endless is enabled, getCount adds
 * one row, the position equal to the content count maps to view type 0, and getView routes it to
 * getEndlessView; every other position goes to getConentView. The loading state is kept for
 * subclasses to read, and changing it or toggling endless refreshes the list.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class EndLessAdapter extends BaseAdapter {
    private boolean endlessEnabled = false;
    /**
     * Null until onLoading or onNomoreData is called.
     */
    private LoadingState loadingState;

    @Override
    public int getCount() {
        return endlessEnabled ? getConentCount() + 1 : getConentCount();
    }

    public abstract int getConentCount();

    @Override
    public int getItemViewType(int position) {
        // Type 0 belongs to the footer, and a content row reporting 0 would be routed to
        // getEndlessView. Content types therefore run from 1 up to getContentViewTypeCount.
        return position == getConentCount() ? 0 : getContentItemViewType(position);
    }

    protected abstract int getContentItemViewType(int position);

    @Override
    public int getViewTypeCount() {
        // Example: two content types give 3, one extra type for the footer.
        return getContentViewTypeCount() + 1;
    }

    public abstract int getContentViewTypeCount();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                convertView = getEndlessView(position, convertView, parent);
                break;
            default:
                convertView = getConentView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    protected abstract View getEndlessView(int position, View convertView, ViewGroup parent);

    protected abstract View getConentView(int position, View convertView, ViewGroup parent);

    public boolean isEndlessEnable() {
        return endlessEnabled;
    }

    public void enableEndless() {
        endlessEnabled = true;
        notifyDataSetChanged();
    }

    public void disableEndless() {
        endlessEnabled = false;
        notifyDataSetChanged();
    }

    public void onLoading() {
        loadingState = LoadingState.LOADING;
        notifyDataSetChanged();
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
        notifyDataSetChanged();
    }

    public LoadingState getLoadingState() {
        return loadingState;
    }

    public enum LoadingState {
        LOADING,
        NO_MORE_DATA
    }
}
