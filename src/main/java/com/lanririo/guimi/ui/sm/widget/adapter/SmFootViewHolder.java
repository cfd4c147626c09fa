/*
 * Footer row for endless lists that shows either a loading text with a spinner or a no-more-data
 * text. The constructor is private, so getFootView is the way to build one, and setState switches
 * between the two displays.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

public class SmFootViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.progress)
    ProgressBar progress;

    private SmFootViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void loadingShow() {
        state.setVisibility(View.VISIBLE);
        state.setText(itemView.getContext().getString(R.string.being_loaded_in));
        progress.setVisibility(View.VISIBLE);
    }

    private void noMoreDataShow() {
        state.setText(itemView.getContext().getString(R.string.no_more_data));
        progress.setVisibility(View.GONE);
        state.setVisibility(View.VISIBLE);
    }

    /**
     * true means the list has ended, so the text says there is no more data and the spinner is
     * hidden; false shows the loading text with the spinner. Both paths make the text visible.
     */
    public void setState(boolean isEndLess) {
        if (isEndLess) {
            noMoreDataShow();
        } else {
            loadingShow();
        }
    }

    static SmFootViewHolder getFootView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_list_item_endless, parent, false);
        return new SmFootViewHolder(itemView);
    }

}
