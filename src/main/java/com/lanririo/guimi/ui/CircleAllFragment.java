/*
 * Shows recommended circles in a pull-to-refresh list that loads 20 per page, with a horizontal
 * strip of recommended topics as the list header. onViewCreated wires the views, adapters and
 * header, then requests page 0. Pulling down resets to page 0, and reaching the last row asks for
 * the next page. Each response goes through CircleDataHandler, which fills the shared topicItems
 * and circles lists that the adapters and the intermediary read from. The page, loading and
 * noMoreData fields tie these paths together, so no new request is sent while one runs or after
 * the last page.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.adapter.CircleAllAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.TopicRecyclerAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.CircleAllIntermidiary;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.TopicListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleAllFragment extends BaseFragment implements
        PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {

    PullToRefreshListView listView;
    CircleAllAdapter circleAdapter;
    TopicRecyclerAdapter topicAdapter;
    View headerView;
    CircleAllIntermidiary intermediary;
    LoadingLayout loadingLayout;

    FeedsProcessor feedsProcessor;

    /**
     * Shared with the header adapter and the intermediary; it is filled once, from the first
     * response that carries topics.
     */
    List<TopicListItem> topicItems = new ArrayList<>();
    /**
     * Shared with circleAdapter and the intermediary; page 0 replaces its contents and later pages
     * append to it.
     */
    List<Circle> circles = new ArrayList<>();

    /**
     * Zero-based index of the next page to request. It only advances after a successful page that
     * is not the last, so a failed load-more asks for the same page again.
     */
    int page = 0;

    /**
     * True from the handler's onStart to its onFinish; refresh and load-more check it so a second
     * request is not sent while one runs.
     */
    boolean loading = false;
    /**
     * Set once the rows shown reach total_num; it stops load-more until a successful page 0 clears
     * it.
     */
    boolean noMoreData = false;


    public CircleAllFragment() {
        // Required empty public constructor
    }



    public static CircleAllFragment newInstance() {
        return new CircleAllFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_all, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initData and initHeaderView both use the listView it
        // looks up, and getData needs the FeedsProcessor that initData creates.
        initView(view);
        initData();
        initHeaderView();

        getData();
    }

    void getData() {
        // Requests 20 circles for the current page; CircleDataHandler uses the same 20 to decide
        // whether this is the last page.
        feedsProcessor.getRecommendCirclesPage(new CircleDataHandler(),
                AccountHandler.getInstance().getAccessToken(), 20, page);
    }

    void initData() {
        intermediary = new CircleAllIntermidiary(circles,topicItems);
        feedsProcessor = new FeedsProcessor(getActivity());

        circleAdapter = new CircleAllAdapter(intermediary,circles,getActivity());
        listView.setAdapter(circleAdapter);

        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
    }

    void initHeaderView() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.circle_header_view,null);
        RecyclerView outerRecyclerView = (RecyclerView)headerView.findViewById(R.id.list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        outerRecyclerView.setLayoutManager(layoutManager);
        outerRecyclerView.addItemDecoration(new CircleAllIntermidiary.Horiz0ntalSpaceItemDecoration(15));
        topicAdapter = new TopicRecyclerAdapter(topicItems);
        outerRecyclerView.setAdapter(topicAdapter);

        listView.addHeaderView(headerView);
    }

    @Override
    public void onRefresh() {
        // During a request the pull gesture is only ended, so page is not reset under a load that
        // is still running.
        if (!loading) {
            page = 0;
            getData();
        } else {
            listView.onRefreshComplete();
        }
    }

    void onLoadMoreItems() {
        if (!loading && !noMoreData) {
            getData();
        }
    }

    void initView(View view) {
        listView = (PullToRefreshListView)view.findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout)view.findViewById(R.id.loading_layout);
        // The loading layout covers the list until the first page arrives; after a page-0 failure
        // it offers a retry, and a tap on it runs onRefresh.
        loadingLayout.onLoading();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }

    @Override
    public void onLastItemVisible() {
        onLoadMoreItems();
    }

    /**
     * Response handler for getData. It updates the shared fields and adapters, and it sends both a
     * non-zero ret and any parse exception to onFailure.
     */
    class CircleDataHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();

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

            try {
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.getJSONObject("result");
                    int totalNum = result.getInt("total_num");
                    List<TopicListItem> topicList = TopicListItem.fromJsonArray(result.getJSONArray("recom_list"));
                    List<Circle> circleList = Circle.phraseJsonToList(result.getJSONArray("list"));


                    // Topics are only taken while the strip is empty, so later pages and refreshes
                    // keep the first set. An empty recom_list leaves it empty, and the next
                    // response tries again.
                    if (topicItems.size() == 0) {
                        topicItems.addAll(topicList);
                        topicAdapter.notifyDataSetChanged();
                    }

                    // With no topics the header is hidden rather than left as an empty strip.
                    if (topicItems.size() == 0) {
                        headerView.setVisibility(View.GONE);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                    }

                    // This is the last page when the items shown so far reach total_num. For
                    // example, total_num 45 on page 2 gives 45 <= 60, so no more pages are
                    // fetched. A successful page 0 clears noMoreData first, so a refresh brings
                    // paging back once the end was reached.
                    if (page == 0) {
                        noMoreData = false;
                    }
                    if (totalNum <= (page + 1) * 20) {
                        noMoreData = true;
                        circleAdapter.onNomoreData();
                    }


                    // A refresh starts from page 0 and replaces the rows; any other page appends
                    // to them.
                    if (page == 0) {
                        circles.clear();
                        circles.addAll(circleList);
                        circleAdapter.notifyDataSetChanged();
                    } else {
                        circles.addAll(circleList);
                        circleAdapter.notifyDataSetChanged();
                    }

                    // Both the pull indicator and the loading cover are ended, whichever of them
                    // started the request.
                    listView.onRefreshComplete();
                    loadingLayout.onHide();

                    // On the last page, page stays put, so nothing else is requested until a
                    // refresh.
                    if (!noMoreData) {
                        page ++;
                    }
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (Exception e) {
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            listView.onRefreshComplete();
            loadingLayout.onHide();

            String message = ErrorProcessor.getErrorMessage(CircleAllFragment.this.getContext(),
                    statusCode, throwable, errorResponse);

            // A first-page failure leaves nothing to show, so the full error view with a retry
            // replaces the list. On later pages the loaded rows stay, and only a toast with the
            // derived message appears.
            if (page == 0) {
                loadingLayout.onShow(getString(R.string.error_load_data),
                        R.drawable.ic_warning_gray, true);
            } else {
                Toast.makeText(CircleAllFragment.this.getContext(),message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
