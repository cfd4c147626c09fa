/*
 * Shows the logged-in account's follow list in a pull-to-refresh list and loads it page by page
 * through the user processor, with one shared FollowResponseHandler taking every response.
 * onCreate requests page 0. Pull-to-refresh resets pageIndex to 0 and asks again. Reaching the
 * last row requests the current pageIndex, which the handler advances after each parsed page. The
 * handler replaces or extends userList, sets noMoreData, refreshes the adapter and switches the
 * loading layout between the list and an empty or error view. A long press offers unfollowing, and
 * a successful unfollow reloads from page 0.
 */
package com.lanririo.guimi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 被关注的人的列表
 */
public class FollowListActivity extends BaseActionBarActivity implements
        PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {
    private PullToRefreshListView listView;
    private UserAdapter userAdapter;
    private List<UserListItem> userList;
    private IUserProcessor userProcessor;
    private LoadingLayout loadingLayout;
    private FollowResponseHandler followHandler;
    /**
     * Index of the next page to request; onRefresh resets it to 0 and the handler increments it
     * only after a page parsed with ret 0 has been applied.
     */
    private int pageIndex = 0;
    /**
     * Sent as the page size with every follow-list request.
     */
    protected int pageSize = 20;
    /**
     * Total count reported by the server, read from allcount on each successful page.
     */
    private int totalCount;
    private String accessToken;
    /**
     * Set by the handler when the last page has been reached; while true, onLastItemVisible sends
     * nothing.
     */
    private boolean noMoreData = false;
    /**
     * Set only by the load-more path and cleared by both handler callbacks.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Cached once here and used by onRefresh and onLastItemVisible.
        accessToken = AccountHandler.getInstance().getAccessToken();
        listView = (PullToRefreshListView) findViewById(R.id.list);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        listView.setOnRefreshListener(this);
        userList = new ArrayList<>();
        userAdapter = new UserAdapter(userList);
        listView.setAdapter(userAdapter);
        userProcessor = new UserProcessor(this);
        followHandler = new FollowResponseHandler();
        // Initial request for page 0; its response replaces the list and moves pageIndex to 1.
        userProcessor.getFollowList(followHandler, AccountHandler.getInstance().getAccessToken(), pageIndex, pageSize, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserListItem userListItem = (UserListItem) listView
                        .getItemAtPosition(position);
                // Taps on rows without an entry or user, or whose dataType is not "1", do nothing;
                // only type "1" rows open a profile.
                if (userListItem == null)
                    return;
                Userinfo userInfo = userListItem.userInfo;
                if (userInfo == null)
                    return;
                if (!"1".equals(userListItem.dataType))
                    return;
                Intent intent = new Intent(FollowListActivity.this,
                        UserInfoActivity.class);
                // When the tapped user has the logged-in account's number, the intent carries no
                // user extra, so UserInfoActivity starts without one.
                if (!AccountHandler.getInstance().getLoginUser().getAiaiNum()
                        .equals(userInfo.getAiaiNum())) {// 不显示自己
                    intent.putExtra(UserInfoActivity.extraUserInfo, userInfo);
                }
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final UserListItem userListItem = (UserListItem) listView.getItemAtPosition(position);
                // Returning false leaves the long press unconsumed when the row has no user.
                if (userListItem == null || userListItem.userInfo == null) {
                    return false;
                }
                OkCancelDialog menuDialog = new OkCancelDialog(FollowListActivity.this);
                menuDialog.setPositiveButton(getResources().getString(R.string.follow_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //用于取消关注
                        userProcessor.unfollowUser(new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                // onRefresh resets pageIndex to 0, so the whole list reloads
                                // without the unfollowed user.
                                onRefresh();
                                Toast.makeText(FollowListActivity.this, R.string.cancel_follow_success,
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                super.onFailure(statusCode, headers, throwable, response);
                                String errorMessage = ErrorProcessor.getErrorMessage(FollowListActivity.this, statusCode, throwable, response);
                                Toast.makeText(FollowListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }, AccountHandler.getInstance().getAccessToken(), userListItem.userInfo.getAiaiNum());
                        // The dialog closes at once; the unfollow result arrives later as a toast.
                        dialog.dismiss();
                    }
                });
                menuDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Window window = menuDialog.getWindow();
                // Places the action dialog at the bottom of the screen with its own animation
                // style.
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogAnimationStyle);
                menuDialog.show();
                return true;
            }
        });
        listView.setOnLastItemVisibleListener(this);
        // The loading layout covers the list and takes touches until a response arrives; tapping
        // it calls onRefresh, which is how the error view retries.
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.onLoading();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
        initTitleBar();
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(getString(R.string.my_follow));
        getTitleBar().getRightButton().setVisibility(View.GONE);
        getTitleBar().getLeftButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Only pageIndex is reset; noMoreData is recomputed from the next response.
        pageIndex = 0;
        userProcessor.getFollowList(followHandler, accessToken, pageIndex, pageSize, true);
    }

    @Override
    public void onLastItemVisible() {
        // The isLoading guard keeps repeated last-item events from sending the same page more than
        // once; the response handler skips duplicate entries when appending.
        if (!noMoreData && !isLoading) {
            isLoading = true;
            userProcessor.getFollowList(followHandler, accessToken, pageIndex, pageSize, true);
        }
    }

    class FollowResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Cleared before parsing, so a malformed or ret != 0 response still lets the next
            // load-more go out.
            isLoading = false;
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response
                            .getJSONObject("result");
                    JSONArray userInfos = result.getJSONArray("followlist");
                    // optInt yields 0 when allcount is absent, which makes the end-of-list check
                    // below true after any page.
                    totalCount = result.optInt("allcount");
                    List<UserListItem> users = UserListItem
                            .parseJsonObjectSpecial(userInfos, UserListItem.PAGE_MY_FOLLOW);
                    // Page 0 replaces the list with every parsed entry whatever its dataType;
                    // later pages add only dataType "1" entries not already present (by
                    // UserListItem equality), so overlapping pages don't repeat rows.
                    if (pageIndex == 0) {
                        userList.clear();
                        userList.addAll(users);
                    } else {
                        for (UserListItem userListItem : users) {
                            if (!userList.contains(userListItem)
                                    && "1".equals(userListItem.dataType)) {
                                userList.add(userListItem);
                            }
                        }
                    }
                    // Assumes 20 rows per page. Example with totalCount 45: after page 0, 20 >= 45
                    // is false and the footer shows loading; after page 1, 40 is still below;
                    // after page 2, 60 >= 45 marks no more data.
                    if (((pageIndex + 1) * 20) >= totalCount) {
                        noMoreData = true;
                        userAdapter.onNomoreData(getString(R.string.no_more));
                    } else {
                        noMoreData = false;
                        userAdapter.onLoading();
                    }
                    userAdapter.notifyDataSetChanged();
                    // Advanced after the page is applied so the next load-more asks for the
                    // following page.
                    ++pageIndex;
                }
            } catch (Exception e) {
                // Parse errors are only printed; the list keeps its rows and the layout update
                // below still runs.
                e.printStackTrace();
            }
            // Runs on every success: an empty adapter shows the empty-follow view, otherwise the
            // list is revealed.
            if (userAdapter.isEmpty()) {
                loadingLayout.onShow(getResources().getString(R.string.follow_is_null_content), getResources().getString(R.string.follow_is_null_title), R.drawable.ic_star);
            } else {
                loadingLayout.onHide();
            }
            // Ends the pull-to-refresh indicator whatever the response contained.
            listView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            isLoading = false;
            listView.onRefreshComplete();
            String errorMessage = ErrorProcessor.getErrorMessage(FollowListActivity.this,
                    statusCode, throwable, response);
            // With nothing on screen the error goes into the loading layout (tap to retry through
            // onRefresh); otherwise existing rows stay visible and the error is a toast.
            if (userAdapter.isEmpty()) {
                loadingLayout.onShow(errorMessage, R.drawable.ic_star, true);
            } else {
                loadingLayout.onHide();
                Toast.makeText(FollowListActivity.this, errorMessage,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
