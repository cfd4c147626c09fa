/*
 * Base list fragment for a detail list whose first page is requested by the list itself through
 * getListFirstPageData; pull-to-refresh is ignored here. Each view creation builds a
 * GetDataHandler, which raises the loading flag when a request starts and clears it when the
 * request finishes. On success or failure it hides the loading overlay and hands the response to
 * the doOnSuccess or doOnFailure hook. Reaching the bottom advances curPage and calls getData,
 * which subclasses override to send the request.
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
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TrearsureDetailListView;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class BaseTreasureDetailListFragment extends BaseFragment implements
        PullToRefreshListView.OnLastItemVisibleListener,
        PullToRefreshListView.OnRefreshListener ,TrearsureDetailListView.GetFirstPageDataListener {
    protected TrearsureDetailListView listView;
    /**
     * Created anew in each onCreateView; requests that use it drive the loading flag and the
     * overlay through GetDataHandler.
     */
    protected JsonHttpResponseHandler responseHandler;
    protected FloatActionButton floatButton;
    protected LoadingLayout loadingLayout;
    protected int firstPage = 0;
    protected int curPage = 0;
    protected int pageSize = 20;
    private View rootView;
    protected boolean endReached = false;
    protected boolean loading = false;
    /**
     * Public so callers can see whether the list has asked for its first page; set true on that
     * request and never reset in this class.
     */
    public boolean firstPageLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_base_treasure_detail_list, null);
        // Built before initView, so it already exists when any listener set up there runs.
        responseHandler = new GetDataHandler(getActivity());
        initView();
        return rootView;
    }

    private void initView() {
        listView = (TrearsureDetailListView) rootView
                .findViewById(R.id.abl_listview);
        floatButton = (FloatActionButton) rootView
                .findViewById(R.id.abl_float_button);
        loadingLayout = (LoadingLayout) rootView
                .findViewById(R.id.loading_layout);
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout
                .setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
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

        // 设置滚动到底部时自动加载更多
        listView.setOnLastItemVisibleListener(this);
        // 设置下拉刷新监听器
        listView.setOnRefreshListener(this);
        // 由列表回调加载第一页数据
        listView.setGetFirstPageDataListener(this);

        // 设置滑动监听器
        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // 回顶部按钮始终隐藏
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (firstVisibleItem != 0) {
                    floatButton.hide();

                } else {
                    floatButton.hide();
                }

            }
        });
    }

    /**
     * isToast picks a short Toast; otherwise the message, error code and reload-button choice go
     * to the loading overlay. Any exception thrown while showing is caught and dropped, so this
     * method never throws.
     */
    protected void onShowErrorMsg(String msg, boolean isToast, int errorCode, boolean reloadBtnShow) {
        try {
            if (isToast) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            } else {
                loadingLayout.onShow(msg, errorCode, reloadBtnShow);
            }

        } catch (Exception e) {

        }

    }

    /**
     * 滚动到列表底部时自动触发，加载更多数据
     */
    @Override
    public void onLastItemVisible() {
        // The adapter count includes header views, so paging starts only when real rows exist:
        // with one header, a count of 1 loads nothing, while a count of 21 passes on to the
        // loading check.
        if (listView.getAdapter().getCount() > listView.getHeaderViewsCount()) {
            if (!loading && !endReached) {
                // 下一页
                curPage += 1;
                getData();
            }
        }
    }

    /**
     * 下拉刷新时自动触发，此处不做处理
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void getListFirstPageData() {
        // Marks the first page as requested and resets paging, so later bottom hits continue from
        // page 0 with endReached cleared.
        firstPageLoaded = true;
        curPage = 0;
        endReached = false;
        getData();
    }
    /**
     * 加载数据
     */
    protected void getData() {
        LogUtils.info("BaseTreasureDetailListFragment", "curPage = " + curPage);
    }

    protected void doOnSuccess(int statusCode, Header[] headers,
                               JSONObject response) {
    }

    protected void doOnFailure(int statusCode, Header[] headers,
                               Throwable throwable, JSONObject errorResponse) {
    }

    /**
     * Inner class, so it reads and writes the fragment's loading flag and loadingLayout directly.
     */
    class GetDataHandler extends NativeJsonHttpResponseHandler {

        public GetDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Set on start rather than in getData, so the flag reflects a request actually under
            // way.
            loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Cleared in onFinish, which runs after either success or failure, so paging resumes
            // in both cases.
            loading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // The overlay is hidden before the hook runs, so doOnSuccess can set its own state on
            // it.
            loadingLayout.onHide();
            LogUtils.info("BaseTreasureDetailListFragment", "onSuccess");
            doOnSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.onHide();
            LogUtils.info("BaseTreasureDetailListFragment", "onFailure");
            doOnFailure(statusCode, headers, throwable, errorResponse);
        }
    }
}
