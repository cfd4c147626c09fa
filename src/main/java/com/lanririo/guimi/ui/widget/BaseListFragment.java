/*
 * Fragment base for pull-to-refresh feed lists. onCreateView builds a FeedsProcessor, inflates the
 * list layout, wires the list's refresh, last-item, scroll and orientation listeners, and then
 * starts an automatic refresh. Subclasses supply loading by overriding onRefresh and
 * onLastItemVisible. Scroll direction events are passed to an optional OnListViewScrollListener,
 * gated by the first visible item that the scroll proxy records. Errors are shown either as a
 * toast or in the loading layout.
 */
package com.lanririo.guimi.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

public class BaseListFragment extends Fragment implements PullToRefreshFeedsListView.OnLastItemVisibleListener, PullToRefreshFeedsListView.OnRefreshListener {
    protected PullToRefreshFeedsListView listView;
    protected FeedsProcessor feedsProcessor;
    protected LoadingLayout loadingLayout;
    protected NativeJsonHttpResponseHandler responseHandler;
    protected boolean allLoaded;
    protected boolean isRefreshing;
    private View rootView;
    private int scrollOffset = 0;
    private int locationY = 0;
    private int pendingCount = 0;
    private int firstVisibleItem = 0;

    /**
     * Receives scroll direction changes, typically so a host can hide or show surrounding chrome.
     */
    public interface OnListViewScrollListener {
        public void onScrollUp(int pendingCount);

        public void onScrollDown(int offset);
    }

    /**
     * Optional; while it is null, scroll direction events are dropped.
     */
    OnListViewScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        feedsProcessor = new FeedsProcessor(getActivity());
        // Inflated with a null parent, so initView can look up the views in rootView before it is
        // returned.
        rootView = inflater.inflate(R.layout.fragment_base_list, null);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 计算View到屏幕顶部之间的距离
        getViewPosition(rootView);
    }

    private void initView() {
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        listView = (PullToRefreshFeedsListView) rootView.findViewById(R.id.bbl_listview);
        // The fragment is its own listener, so the empty hooks below are the extension points for
        // subclasses.
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnProxyScrollListener(new PullToRefreshFeedsListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shared with the orientation listener below, which reads it to decide whether to
                // forward events.
                BaseListFragment.this.firstVisibleItem = firstVisibleItem;
            }
        });
        listView.setOnScrollOrientionListener(new PullToRefreshFeedsListView.OnScrollOrientionListener() {
            @Override
            public void onScrollToUp(int distance) {
                // Only forwards once the list has scrolled past its first two items, so small
                // upward scrolls near the top do not trigger it.
                if (scrollListener != null && firstVisibleItem > 1) {
                    LogUtils.info("BaseListFragment", "BaseListFragment hide table");
                    scrollListener.onScrollUp(distance);
                }
            }

            @Override
            public void onScrollToDown(int distance) {
                if (scrollListener != null) {
                    LogUtils.info("BaseListFragment", "BaseListFragment show table");
                    // At the very top, reports an offset of 0 instead of the scrolled distance.
                    if (firstVisibleItem == 0) {
                        scrollListener.onScrollDown(0);
                    } else {
                        scrollListener.onScrollDown(distance);
                    }
                }
            }
        });
        // Called after every listener is attached, so the first load goes through this fragment's
        // onRefresh.
        listView.autoRefresh();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                // Tapping the loading layout retries through the same refresh path.
                BaseListFragment.this.onRefresh();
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
     * Stores the view's Y position in the window in locationY and returns both coordinates.
     */
    private int[] getViewPosition(View mapView) {
        int[] location = new int[2];
        mapView.getLocationInWindow(location);
        locationY = location[1];
        Log.d("sss", "height1 : " + locationY);
        return location;
    }

    /**
     * 显示错误信息
     *
     * @param msg
     * @param showToastField
     */
    protected void onShowErrorMsg(String msg, boolean showToastField, int errorCode) {
        // Does nothing once the fragment is detached, because both branches need the activity or
        // its views.
        if (getActivity() == null) {
            return;
        }
        if (showToastField) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else {
            loadingLayout.onShow(msg, R.drawable.ic_coffe, true);
        }
    }
}
