/*
 * Shows a paged list of the users who praised a feed, fetched through FeedsProcessor 20 at a time.
 * onCreate requests the first page, pull-to-refresh restarts at page 0, and reaching the last item
 * asks for pageIndex. Every response goes to one FeedLikedHandler. It appends new items to
 * userItems, advances pageIndex, switches the adapter footer and the LoadingLayout, then clears
 * the loading flag and the refresh spinner. Tapping a user row opens UserInfoActivity.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LikedListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener {

    private PullToRefreshListView listView;
    private TitleBar titleBar;
    private Feed feed;
    private String accessToken;
    private UserAdapter userAdapter;
    /**
     * Next page to request; onRefresh resets it to 0, and only a successful response whose is_end
     * is not 1 increments it.
     */
    private int pageIndex;
    /**
     * Set by refresh and load-more, cleared in the handler's onFinish; loadmore checks it, so
     * repeated last-item callbacks do not send parallel page requests.
     */
    private boolean loading;
    private FeedsProcessor feedsProcessor;
    private LoadingLayout loadingLayout;
    private JsonHttpResponseHandler feedHandler;
    private FloatActionButton floatButton;

    private ArrayList<UserListItem> userItems;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_liked);

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.onLoading();

        accessToken = AccountHandler.getInstance().getAccessToken();
        feedsProcessor = new FeedsProcessor(this);
        feedHandler = new FeedLikedHandler();
        floatButton = (FloatActionButton) findViewById(R.id.al_float_button);
        // The intent must carry the Feed under feed, since its id goes into every page request.
        feed = (Feed) getIntent().getParcelableExtra("feed");
        userItems = new ArrayList<>();
        userAdapter = new UserAdapter(userItems);

        listView.setRefreshable(true);
        listView.setAdapter(userAdapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final UserListItem item = (UserListItem) listView.getItemAtPosition(position);
                // Positions without a UserListItem, and items with no user info, are ignored.
                if (item == null) {
                    return;
                }
                Userinfo userInfo = item.userInfo;
                if (userInfo == null) {
                    return;
                }
                // Only rows with dataType 1 open a profile; when the tapped user is the logged-in
                // user, no user extra is added, so UserInfoActivity starts without one.
                if (item != null && "1".equals(item.dataType)) {
                    Intent intent = new Intent(LikedListActivity.this, UserInfoActivity.class);
                    AccountInfo myUser = AccountHandler.getInstance().getLoginUser();
                    if (!myUser.getAiaiNum().equals(userInfo.getAiaiNum())) {
                        intent.putExtra(UserInfoActivity.extraUserInfo, userInfo);
                    }
                    startActivity(intent);
                }
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadmore();
            }
        });
        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The scroll-to-top button appears when the sixth item is the first visible row;
                // its click scrolls back to the top and hides it again.
                if (firstVisibleItem == 5) {
                    floatButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The first page uses index 0; a success moves pageIndex to 1 unless is_end is 1.
        feedsProcessor.getPraiseUserList(feedHandler, accessToken, feed.id, 0, pageSize);
        initActionBar();
        initEvent();
    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 0 again but keeps userItems; the handler's contains check skips
        // users already listed, and a success moves pageIndex on to 1.
        pageIndex = 0;
        feedsProcessor.getPraiseUserList(feedHandler, accessToken, feed.id, pageIndex, pageSize);
        loading = true;
    }

    private void loadmore() {
        if (!loading) {
            feedsProcessor.getPraiseUserList(feedHandler, accessToken, feed.id, pageIndex, pageSize);
            loading = true;
        }
    }

    private void initActionBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.display(2);
        titleBar.getTitleText().setText(getString(R.string.praise_list));
        titleBar.getRightButton().setVisibility(View.GONE);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikedListActivity.this.finish();
            }
        });
    }

    private void initEvent() {
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.setSelection(0);
                floatButton.setVisibility(View.GONE);
            }
        });
    }



    class FeedLikedHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // ret 0 marks success; any other value goes to onFailure with a null throwable, so
                // the error text comes from the response body.
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.getJSONObject("result");
                    List<UserListItem> mentionList = UserListItem
                            .parseJsonObjectSpecial(result.getJSONArray("user_list"), UserListItem.PAGE_LIKE_FEED);
                    int is_end = result.optInt("is_end");
                    // Only items with dataType 1 that are not already present are appended, so
                    // overlapping pages or a refresh add no duplicates; the adapter is notified
                    // only when the page had items.
                    if (mentionList != null && mentionList.size() > 0) {
                        for (UserListItem userListItem : mentionList) {
                            if (!userItems.contains(userListItem) && "1".equals(userListItem.dataType)) {
                                userItems.add(userListItem);
                            }
                        }

                        userAdapter.notifyDataSetChanged();
                    }

                    // is_end 1 switches the footer to the no-more text and leaves pageIndex as it
                    // is; otherwise the counter advances, so after page 0 the next loadmore asks
                    // for page 1.
                    if (is_end == 1) {
                        userAdapter.onNomoreData(getString(R.string.no_more));
                    } else {
                        pageIndex++;
                        userAdapter.onLoading();
                    }

                    // If the list is still empty after this response, the no-data message shows
                    // over it; otherwise the overlay is hidden.
                    if (userAdapter.isEmpty()) {
                        loadingLayout.onShow(getResources().getString(R.string.no_data), R.drawable.ic_star);
                    } else {
                        loadingLayout.onHide();
                    }
                } else {
                    onFailure(statusCode, null, null, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String message = ErrorProcessor.getErrorMessage(LikedListActivity.this, statusCode, throwable,
                    errorResponse);
            // With nothing listed yet, the error takes the list's place in the overlay; with items
            // already shown, they stay visible and the error appears as a toast.
            if (userAdapter.isEmpty()) {
                loadingLayout.onShow(message, R.drawable.ic_warning_gray, true);
            } else {
                loadingLayout.onHide();
                Toast.makeText(LikedListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
            if (listView != null && listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }
}
