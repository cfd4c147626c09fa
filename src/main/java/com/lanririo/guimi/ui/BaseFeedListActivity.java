/*
 * Hosts a pull-to-refresh feed list with a loading layout and a FeedsProcessor on
 * R.layout.fragment_base_list. Scroll callbacks record the first visible row and forward up and
 * down scroll deltas to an optional OnListViewScrollListener. onRefresh and onLastItemVisible are
 * empty hooks for subclasses, called by the list and by taps on the loading layout.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.Toast;

import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshFeedsListView;
import com.lanririo.guimi.util.LogUtils;

public class BaseFeedListActivity extends BaseActionBarActivity implements PullToRefreshFeedsListView.OnLastItemVisibleListener, PullToRefreshFeedsListView.OnRefreshListener {
    protected PullToRefreshFeedsListView listView;
    protected LoadingLayout loadingLayout;

    protected FeedsProcessor feedsProcessor;
    /**
     * Only firstVisibleItem is written in this class. It is updated on every scroll and read by
     * the orientation callbacks.
     */
    private int pageNumber = 0, pageSize = 0, totalCount = 0, firstVisibleItem = 0;

    protected boolean isLoading, isLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedsProcessor = new FeedsProcessor(this);
        setContentView(R.layout.fragment_base_list);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        listView = (PullToRefreshFeedsListView) findViewById(R.id.bbl_listview);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnProxyScrollListener(new PullToRefreshFeedsListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                BaseFeedListActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });

        listView.setOnScrollOrientionListener(new PullToRefreshFeedsListView.OnScrollOrientionListener() {
            @Override
            public void onScrollToUp(int deltX) {
                // Scrolling up is forwarded only after the list has moved past its second row, so
                // small moves near the top are ignored.
                if (scrollListener != null && firstVisibleItem > 1) {
                    LogUtils.info("BaseListFragment", "BaseListFragment hide table");
                    scrollListener.onScrollUp(deltX);
                }
            }

            @Override
            public void onScrollToDown(int deltX) {
                if (scrollListener != null) {
                    LogUtils.info("BaseListFragment", "BaseListFragment show table");
                    // When the first row is visible, the downward callback receives 0 instead of
                    // the delta.
                    if (firstVisibleItem == 0) {
                        scrollListener.onScrollDown(0);
                    } else {
                        scrollListener.onScrollDown(deltX);
                    }
                }
            }
        });

        // Starts a refresh once the list listeners are set, before the loading layout's click
        // listener is attached.
        listView.autoRefresh();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * This overload ignores resId: it always shows ic_coffe and passes true for the last onShow
     * argument.
     */
    protected void onShowErrorMsg(String msg, boolean isToast, int resId) {
        if (isToast) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            loadingLayout.onShow(msg, R.drawable.ic_coffe, true);
        }
    }

    /**
     * isRefresh only selects the third onShow argument, and resId is used as given.
     */
    protected void onShowErrorMsg(String msg, boolean isToast, int resId, boolean isRefresh) {
        if (isToast) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (isRefresh) {
            loadingLayout.onShow(msg, resId, true);
        } else {
            loadingLayout.onShow(msg, resId, false);
        }
    }

    public interface OnListViewScrollListener {
        void onScrollUp(int deltX);

        void onScrollDown(int deltX);
    }

    /**
     * While this is null, scroll direction changes are not forwarded.
     */
    OnListViewScrollListener scrollListener;
}
