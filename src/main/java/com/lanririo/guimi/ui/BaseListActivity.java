/*
 * Hosts a pull-to-refresh list on R.layout.activity_base_list with a loading layout and a floating
 * button. The button appears once the list scrolls off its first row and jumps back to the top
 * when tapped. onRefresh and onLastItemVisible are empty hooks for subclasses, and currentPage is
 * the paging counter they manage.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;

public class BaseListActivity extends BaseActionBarActivity implements PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {
    protected PullToRefreshListView listView;
    protected FloatActionButton floatButton;
    protected LoadingLayout loadingLayout;
    /**
     * currentPage starts at 0. Subclasses advance it, and decreaseCurrentPage steps it back.
     */
    protected int currentPage = 0, totalCount;
    protected boolean allLoaded, isLoading;
    protected JsonHttpResponseHandler responseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.abl_listview);
        floatButton = (FloatActionButton) findViewById(R.id.abl_float_button);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The loading layout starts in its loading state and intercepts touches. Tapping it calls
        // onRefresh.
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        });

        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The button is hidden only while the first row is the topmost visible item.
                if (firstVisibleItem != 0) {
                    floatButton.show();
                } else {
                    floatButton.hide();
                }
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
     * A resId of 0 falls back to ic_coffe. The error view always passes false for the last onShow
     * argument, unlike the feed list version.
     */
    protected void onShowErrorMsg(String msg, boolean isToast, int resId) {
        if (isToast) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            if (resId != 0) {
                loadingLayout.onShow(msg, resId, false);
            } else {
                loadingLayout.onShow(msg, R.drawable.ic_coffe, false);
            }
        }
    }

    /**
     * Never lets the page go below 0: 2 becomes 1, and 0 or any negative value becomes 0.
     */
    public void decreaseCurrentPage() {
        if (currentPage > 0) {
            currentPage = currentPage - 1;
        } else {
            currentPage = 0;
        }
    }
}
