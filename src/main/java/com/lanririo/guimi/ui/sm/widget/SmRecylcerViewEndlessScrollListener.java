/*
 * Works out in onScrolled whether the last adapter item is on screen. In onScrollStateChanged, it
 * turns that flag into a load-more callback when scrolling goes idle or a drag starts. The flag is
 * the only state the two methods share, so the callback reflects the most recently computed
 * position.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class SmRecylcerViewEndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Written by onScrolled and read by onScrollStateChanged; false until the first scroll or
     * layout pass.
     */
    private boolean isLastItemVisible;
    private OnLoadMoreListener loadMoreListener;

    public SmRecylcerViewEndlessScrollListener() {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        this.loadMoreListener = l;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
            // Idle and dragging fire alike, so one list end can trigger onLoadMore several times;
            // settling does nothing.
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (isLastItemVisible && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
                break;
        }

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int itemCount = layoutManager.getItemCount();
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // findLastVisibleItemPositions needs an array at least as long as the span count,
                // so this branch handles at most two spans; the larger of the two positions is
                // taken.
                int[] lastItems = new int[2];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastItems);
                int lastItemPosition = lastItems[0] > lastItems[1] ? lastItems[0] : lastItems[1];
                // --itemCount turns the count into the last index: with 20 items and last position
                // 19, 19 >= 19 gives true. On an empty list both sides are -1, so the flag is true
                // as well.
                isLastItemVisible = (lastItemPosition >= --itemCount);
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Grid and linear require the last item to be completely visible, while the
                // staggered branch accepts a partly visible one.
                int lastItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                isLastItemVisible = (lastItemPosition >= --itemCount);
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                isLastItemVisible = (lastItemPosition >= --itemCount);
            }
        }
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }
}
