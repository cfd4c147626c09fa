/*
 * Shows a pull-to-refresh list of topics loaded in pages of 20 through FeedsProcessor. The first
 * load, each refresh and each next-page request all go through one TopicListHandler. That handler
 * adds the parsed items to topicItems, advances currentPage and sets allLoaded from the server's
 * count_num. isLoading is set when a request starts and cleared in both handler callbacks, which
 * keeps onLastItemVisible from stacking page requests. The activity registers on the EventBus in
 * onCreate, unregisters in onDestroy, and closes on any NavigateMainEvent.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.processor.IFeedsProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.vo.TopicListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TopicActivity extends BaseListActivity{
    private TopicAdapter adapter;
    /**
     * This is the same list instance handed to TopicAdapter, so changes made here show after
     * notifyDataSetChanged; it holds the pages loaded so far in request order.
     */
    private List<TopicListItem> topicItems = new ArrayList<TopicListItem>();
    private IFeedsProcessor feedsProcessor;
    /**
     * Static, so any code can set it without a reference to this activity; the next onResume then
     * reloads from page 0 once and clears it.
     */
    public static boolean shouldRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        feedsProcessor = new FeedsProcessor(this);
        responseHandler = new TopicListHandler();
        // The page size 20 here is also used in the handler's last-page test, so the two values
        // must change together.
        feedsProcessor.getTopicList(responseHandler, AccountHandler.getInstance().getAccessToken(), 20, currentPage);
        adapter = new TopicAdapter(topicItems, this);
        listView.setAdapter(adapter);
        initTitleBar();
        initData();
        initHeaderView();
    }

    void initHeaderView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRefresh) {
            listView.setSelection(0);
            onRefresh();
            shouldRefresh = false;
        }
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("话题");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
    }

    @Override
    public void onLastItemVisible() {
        // A page is requested only while no request is in flight and allLoaded is false. The handler
        // sets allLoaded to true once the reported total has been reached.
        if (!isLoading && !allLoaded) {
            feedsProcessor.getTopicList(responseHandler, AccountHandler.getInstance().getAccessToken(), 20, currentPage);
            isLoading = true;
        }
    }

    @Override
    public void onRefresh() {
        // With currentPage at 0 the handler clears topicItems before adding the reply, so a
        // refresh replaces the list instead of appending to it.
        currentPage = 0;
        feedsProcessor.getTopicList(responseHandler, AccountHandler.getInstance().getAccessToken(), 20, currentPage);
        isLoading = true;
    }

    /**
     * One instance serves the first load, refreshes and paging; it reads currentPage when a reply
     * arrives to decide whether to replace or append.
     */
    class TopicListHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingLayout.onHide();
            try {
                // A ret other than 0 shows the server's error and leaves currentPage and allLoaded
                // unchanged, so the next scroll to the end asks for the same page again.
                if (response.getInt("ret") == 0) {
                    JSONObject resultObj = response.getJSONObject("result");
                    totalCount = resultObj.optInt("count_num");
                    // optInt gives 0 when count_num is absent, so a missing count is treated like
                    // an empty result and ends paging without touching topicItems.
                    if (totalCount > 0) {
                        List<TopicListItem> items = TopicListItem.fromJsonArray(resultObj.getJSONArray("list"));
                        // Example: on currentPage 2, (2+1)*20 = 60. With count_num 55 this is the
                        // last page, so allLoaded becomes true and no further loads are made.
                        if ((currentPage + 1) * 20 >= totalCount) {
                            allLoaded = true;
                            adapter.onNomoreData(getString(R.string.no_more));
                        } else {
                            allLoaded = false;
                            adapter.onLoading();
                        }
                        if (currentPage == 0) {
                            topicItems.clear();
                        }
                        for (TopicListItem item : items) {
                            topicItems.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        // Advanced only after the page's items are in the list, so the next
                        // request asks for the following page.
                        currentPage++;
                    } else {
                        allLoaded = true;
                        adapter.onNomoreData(getString(R.string.no_more));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(TopicActivity.this, ErrorProcessor.getErrorMessage(TopicActivity.this, response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(adapter.isEmpty()) {
                loadingLayout.onShow(getString(R.string.no_data), R.drawable.ic_coffe);
            } else {
                loadingLayout.onHide();
            }
            listView.onRefreshComplete();
            isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errorStr = ErrorProcessor.getErrorMessage(TopicActivity.this, errorResponse);
            listView.onRefreshComplete();
            isLoading = false;
            // With nothing loaded, the error fills the loading layout; otherwise a toast is used
            // so the rows already shown stay visible.
            if(adapter.isEmpty()) {
                loadingLayout.onShow(errorStr, R.drawable.ic_coffe, true);
            } else {
                Toast.makeText(TopicActivity.this, errorStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void navigateToFragmentEven(NavigateMainEvent bean){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
