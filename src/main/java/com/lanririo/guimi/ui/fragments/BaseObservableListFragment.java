/*
 * Provides the observable pull-to-refresh list, the loading layout and a FeedsProcessor for list
 * fragments, plus a default paging cycle. onRefresh resets page to 0 and clears noMoreData,
 * onLastItemVisible advances page, and both call the getData hook, which a subclass overrides to
 * send a request through dataHandler. GetDataHandler sets loading for the life of the request,
 * hides the loading layout on either outcome, and hands the response to doOnSuccess or
 * doOnFailure. refreshing and reachedEnd are not touched here and serve fragments that run their
 * own paging.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class BaseObservableListFragment extends BaseFragment implements PullToRefreshListView.OnLastItemVisibleListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnViewScrollingListener {


    protected ObservablePullToRefreshListView listView;
    protected JsonHttpResponseHandler dataHandler;

    protected FeedsProcessor processor;

    protected boolean refreshing;
    protected LoadingLayout loadingLayout;
    protected boolean reachedEnd;
    private View rootView;

    protected int scrollOffset = 0;

    protected int page = 0;
    protected int pageSize = 20;
    /**
     * Only cleared here, in onRefresh; while true, onLastItemVisible does nothing.
     */
    protected boolean noMoreData = false;
    /**
     * Raised in GetDataHandler.onStart and lowered in onFinish; while true, onLastItemVisible does
     * not advance the page.
     */
    protected boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_observable_list, null);
        // Created before initView, so it exists by the time a loading-layout click can reach
        // getData.
        dataHandler = new GetDataHandler(getActivity());
        initView();
        return rootView;
    }

    private void initView() {
        listView = (ObservablePullToRefreshListView) rootView.findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        processor = new FeedsProcessor(getActivity());

        // The layout starts in its loading state, and a click on it reruns onRefresh, which is how
        // a clickable error message offers a retry.
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });

        // The fragment itself receives last-item, refresh and scroll callbacks, so subclasses
        // change behaviour by overriding those methods.
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnViewScrollingListener(this);
    }

    public void scrollToTop() {
        // With header views, ListView.getAdapter returns the wrapping adapter, so headers count
        // toward getCount. Only a fully empty adapter triggers a refresh instead of a jump to the
        // top.
        if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
            listView.setSelection(0);
        } else {
            onRefresh();
        }
    }

    protected void onShowErrorMsg(String errMsg, boolean toast, int imgRes, boolean clickable) {
        // A toast needs an attached activity and is dropped without one; the other path shows the
        // message and image in the loading layout.
        if (toast) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            loadingLayout.onShow(errMsg, imgRes, clickable);
        }
    }

    @Override
    public void onLastItemVisible() {
        if (!loading && !noMoreData) {
            // For example, after a refresh page is 0; reaching the end once makes it 1 before
            // getData runs, so getData must read the page from the field.
            page++;
            getData();
        }
    }

    @Override
    public void onViewScrolling(int offset) {

    }

    @Override
    public void onRefresh() {
        page = 0;
        noMoreData = false;
        getData();
    }

    protected void getData() {
        // Hook for the actual request; the default only logs the current page.
        LogUtils.info("BaseSimpleListFragment", "curPage = " + page);
    }

    /**
     * Empty hooks, called by GetDataHandler after the loading layout has been hidden.
     */
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {

    }

    class GetDataHandler extends NativeJsonHttpResponseHandler {
        public GetDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // In loopj's handler, onStart precedes the request and onFinish follows success or
            // failure, so loading spans the whole request.
            loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Hidden before the hook runs, so a hook that shows an error in the layout is not
            // overwritten.
            loadingLayout.onHide();
            LogUtils.info("BaseSimpleListFragment", "onSuccess");
            doOnSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            loadingLayout.onHide();
            LogUtils.info("BaseSimpleListFragment", "onFailure");
            doOnFailure(statusCode, headers, throwable, response);
        }
    }

}
