/*
 * Supplies a plain pull-to-refresh list with a floating back-to-top button and a loading layout,
 * plus the same paging cycle as the observable variant. onRefresh and onLastItemVisible set page
 * and noMoreData and call the getData hook, while GetDataHandler tracks loading and forwards
 * results to doOnSuccess or doOnFailure. The fragment also listens on the EventBus for
 * RefreshEvent and routes it to onRefreshByEvent, which does nothing unless overridden.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.RefreshEvent;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BaseSimpleListFragment extends BaseFragment implements PullToRefreshListView.OnLastItemVisibleListener,
        PullToRefreshListView.OnRefreshListener {

    protected PullToRefreshListView listView;
    protected JsonHttpResponseHandler dataHandler;
    /**
     * Shown once the list scrolls past its first row and hidden at the top, unless
     * floatButtonVisible is false.
     */
    protected FloatActionButton floatButton;
    protected LoadingLayout loadingLayout;
    protected View baseLayout;
    private View rootView;
    protected int firstPage = 0;
    protected int page = 0;
    protected int pageSize = 20;
    protected boolean noMoreData = false;
    protected boolean loading = false;
    /**
     * When false, the scroll listener leaves the float button alone, so it keeps whatever state it
     * has.
     */
    protected boolean floatButtonVisible = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_base_list, null);

        // Registering in onCreateView and unregistering in onDestroy means a fragment whose view
        // is recreated reaches this again, so registration is skipped when already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shared by all requests a subclass sends; its callbacks update loading and the loading
        // layout.
        dataHandler = new GetDataHandler(getActivity());
        initView();
        return rootView;
    }

    private void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.abl_listview);
        floatButton = (FloatActionButton) rootView.findViewById(R.id.abl_float_button);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        baseLayout = rootView.findViewById(R.id.layout_base_activity);
        // The layout starts in its loading state, and a click on it reruns onRefresh, giving
        // clickable error messages a retry.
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
                // setSelection jumps straight to the first row without smooth scrolling.
                if (null != listView) {
                    listView.setSelection(0);
                }
            }
        });

        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        // The proxy receives the list's scroll events; only onScroll is used, to toggle the
        // button.
        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (floatButtonVisible) {
                    // firstVisibleItem 0 means the top row, header included, is showing, so the
                    // button hides; from 1 onward it shows.
                    if (firstVisibleItem != 0) {
                        floatButton.show();
                    } else {
                        floatButton.hide();
                    }
                }
            }
        });
    }


    protected void onShowErrorMsg(String errMsg, boolean toast, int imgRes, boolean clickable) {
        // An exception thrown while showing the message is caught and ignored, so it does not
        // reach the caller.
        try {
            if(toast) {
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                loadingLayout.onShow(errMsg, imgRes, clickable);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onLastItemVisible() {
        // Loads the next page only when no request runs and the end has not been reported; page
        // goes up by one before getData reads it.
        if (!loading && !noMoreData) {
            page++;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 0 and clears noMoreData before fetching.
        page = 0;
        noMoreData = false;
        getData();
    }

    protected void getData() {
        LogUtils.info("BaseSimpleListFragment", "curPage = " + page);
    }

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
            // loading stays true from onStart until onFinish, which loopj calls after success or
            // failure, and blocks onLastItemVisible meanwhile.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void OnRefreshEvent(RefreshEvent event) {
        onRefreshByEvent();
    }

    protected void onRefreshByEvent() {

    }

}
