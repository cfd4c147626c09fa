/*
 * Base list adapter that adds one footer row after the data once a full page is loaded, and shows
 * in it either a loading message with a progress view or a no-more-data message. getView picks the
 * row type; ordinary rows are delegated to handleNormalData, which subclasses override, while the
 * footer is built here. Callers switch the footer message with onLoading and onNomoreData, and the
 * list has to redraw for the change to show.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNoMoreAdapter<T> extends BaseAdapter {

    /**
     * The footer only appears when the list holds at least this many items.
     */
    protected final int pageSize = 10;

    protected final int typeNormal = 0;
    protected final int typeFooter = 1;

    protected boolean isLoading = false;

    /**
     * Starts null, which the footer treats like LOADING, because only NO_MORE_DATA changes its
     * text and hides the progress view.
     */
    protected LoadingState loadingState;

    protected Context context;

    protected String noMoreText = GuimiApplication.getInstance().getString(R.string.no_more_data);

    protected List<T> dataList = new ArrayList<T>();

    public BaseNoMoreAdapter(List<T> list, Context context) {
        super();
        dataList = list;
        this.context = context;
    }

    /**
     * A colour value passed to setBackgroundColor; 0 leaves the footer layout's own background.
     */
    private int bottomBg;

    public void setBottomBg(int bottomBg) {
        this.bottomBg = bottomBg;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the last data index: with 10 items, position 10 is the footer
        // and positions 0 to 9 are normal.
        if (position == dataList.size()) {
            return typeFooter;
        } else {
            return typeNormal;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // With 10 items this returns 11, adding the footer; with 9 it returns 9 and no footer is
        // shown.
        return dataList.size() >= pageSize ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // The footer position yields null because it has no data item.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View resultView = null;
        switch (type) {
            case typeNormal:
                resultView = handleNormalData(position, convertView, parent);
                break;
            case typeFooter:
                // The footer ignores convertView and is inflated anew each time it is shown.
                resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent,
                        false);
                if (bottomBg != 0) {
                    resultView.setBackgroundColor(bottomBg);
                }
                TextView text = (TextView) resultView.findViewById(R.id.state);
                text.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreText : text.getResources().getString(
                        R.string.data_first_page_loading));
                resultView.findViewById(R.id.progress).setVisibility(
                        loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
        }
        return resultView;
    }

    enum LoadingState {
        LOADING, NO_MORE_DATA
    }

    /**
     * The default returns convertView as is, so subclasses inflate and bind their rows by
     * overriding this.
     */
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public void onLoading() {
        loadingState = LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
    }
}
