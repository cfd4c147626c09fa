package com.lanririo.guimi.ui.widget;

/**
 * Runnable that completes a refresh. recycleView must be assigned before the runnable is posted.
 */
class PullToRefreshRecycleView$PtrRecycleViewRefreshComplete implements Runnable {
    PullToRefreshRecycleView recycleView;

    @Override
    public void run() {
        recycleView.refreshComplete();
    }
}
