/*
 * Adapts a FeedsAdapter that works through getCount, getItem, getItemViewType and getView so it
 * can drive a RecyclerView. RecyclerView creates one holder per view type with the matching
 * layout. Each bind then hands the holder's view and the remembered parent to getView. The view
 * getView returns is not used, so a row shows whatever getView writes into the view passed in. Row
 * clicks report the bound position to the listener.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;

public class FeedsProxyAdapter extends RecyclerView.Adapter {

    private FeedsAdapter feedsAdapter;
    private OnItemClickListener itemClickListener;
    private ViewGroup parentGroup;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public FeedsProxyAdapter(FeedsAdapter adapter) {
        feedsAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the first parent seen and passes it to every later getView call.
        if (parentGroup == null) {
            parentGroup = parent;
        }

        RecyclerView.ViewHolder holder;

        switch (viewType) {
            // View type 1 gets the ad layout; any other type gets the feed layout.
            case 1:

                LayoutInflater adInflater = LayoutInflater.from(parent.getContext());
                View adView = adInflater.inflate(R.layout.layout_ads_item, parent, false);
                holder = new AdViewHold(adView);
                break;

            default:

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.adapter_feeds, parent, false);
                holder = new FeedViewHold(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        feedsAdapter.getView(position, viewHolder.itemView, parentGroup);
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position sent is the one captured when the row was bound.
                itemClickListener.onItemClick(position);
            }
        });
    }

    public Object getItemAtPosition(int position) {
        return feedsAdapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        // With three or more items the last one is left out, e.g. 10 feed items show 9; with 0 to
        // 2 items, all are shown.
        int count = feedsAdapter.getCount() >= 3 ? feedsAdapter.getCount() - 1 : feedsAdapter.getCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return feedsAdapter.getItemViewType(position);
    }

    private static class AdViewHold extends RecyclerView.ViewHolder {
        AdViewHold(View itemView) {
            super(itemView);
        }
    }

    private static class FeedViewHold extends RecyclerView.ViewHolder {
        FeedViewHold(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
