/*
 * Loads the signed-in user's follow list from the server in pages of 500 and filters it on the
 * device against the text in the title bar's search box. onCreate sends the first request and
 * marks it pending. FollowResponseHandler merges each page into fetchedUsers, advances pageIndex
 * and calls initDate. initDate schedules SearchTask, which filters fetchedUsers into matchedUsers
 * and copies the result into displayedUsers, the list the adapter shows. The requesting flag is
 * shared by onCreate, onRefresh and onFinish, so only one follow-list request is pending at a
 * time. Later edits to the search box rerun the search through a text watcher.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索好友
 */

public class SearchAllActivity extends BaseActionBarActivity implements
        PullToRefreshListView.OnRefreshListener {


    /**
     * Built over displayedUsers itself, so changing that list and then calling
     * notifyDataSetChanged is how the screen is refreshed.
     */
    private UserAdapter adapter;
    private PullToRefreshListView listView;

    private LoadingLayout loadingLayout;

    /**
     * What the list shows; only searchUser fills it, so nothing appears until a non-empty query
     * matches.
     */
    private List<UserListItem> displayedUsers;
    /**
     * Every follow entry received so far, across all pages; this is the pool that searches run
     * over.
     */
    private List<UserListItem> fetchedUsers;
    /**
     * Scratch list that searchUser rebuilds on each non-empty query.
     */
    private List<UserListItem> matchedUsers;
    /**
     * Page to request next; page 0 replaces fetchedUsers and any later page merges into it.
     */
    private int pageIndex = 0;
    /**
     * Set from the page arithmetic in onSuccess together with the adapter's footer state.
     */
    private boolean noMoreData = false;
    /**
     * True from the moment a request is sent until the handler's onFinish runs.
     */
    private boolean requesting = false;


    private FollowResponseHandler followHandler;
    private IUserProcessor userProcessor;
    private String accessToken;
    protected int pageSize = 500;

    /**
     * The server's "allcount" value, used to decide whether more pages remain.
     */
    private int totalCount;

    /**
     * Title row added as a list header; it stays hidden until a search finds at least one match.
     */
    private LinearLayout headerView;

    /**
     * Snapshot of the query, taken on the main thread in SearchTask.onPreExecute.
     */
    private String searchText;
    private String searchName;

    /**
     * The request goes out before initView creates the lists and adapter that the handler writes
     * to, so this depends on the response arriving after onCreate has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        followHandler = new FollowResponseHandler();
        userProcessor = new UserProcessor(this);
        // Setting the flag before the call makes the onRefresh call from onStart, which follows
        // onCreate, return early instead of sending a duplicate request.
        requesting = true;
        userProcessor.getFollowList(followHandler, AccountHandler.getInstance()
                .getAccessToken(), pageIndex, pageSize, true);
        initTitleBar();
        initView();
    }

    /**
     * Puts the title bar into search mode: it hides the right-hand icon, text and title, shows the
     * search box, focuses it and opens the keyboard. The back text closes the keyboard before
     * finishing.
     */
    private void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(5);
        titleBar.getRightIcon().setVisibility(View.GONE);
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        getTitleBar().getTitleText().setVisibility(View.GONE);
        getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);
        getTitleBar().getmSearchEditText().requestFocus();
        getTitleBar().getmSearchEditText().setCursorVisible(true);
        Tools.focusAndShowKeyboard(this, getTitleBar().getmSearchEditText());
    }


    private void initView() {
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_item_contacts_title, null);
        headerView.setVisibility(View.GONE);
        accessToken = AccountHandler.getInstance().getAccessToken();
        listView = (PullToRefreshListView) findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        listView.addHeaderView(headerView);
        listView.setOnRefreshListener(this);
        listView.setShowPullHead(false);
        displayedUsers = new ArrayList<>();
        fetchedUsers = new ArrayList<>();
        matchedUsers = new ArrayList<>();
        adapter = new UserAdapter(displayedUsers);

        // Requires the intent to carry extras, though "SearchName" may be absent. The text watcher
        // is added later in initDate, so this prefill does not start a search by itself. The first
        // search runs from initDate's delayed post.
        searchName = getIntent().getExtras().getString("SearchName");
        if (!TextUtils.isEmpty(searchName)) {
            getTitleBar().getmSearchEditText().setText(searchName);
            getTitleBar().getmSearchEditText().setSelection(
                    getTitleBar().getmSearchEditText().getText().length());
        }
        listView.setAdapter(adapter);

        // Only entries with userInfo and dataType "1" open a profile. For the signed-in user's own
        // entry the intent carries no user extra. A null item at the clicked position is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                UserListItem item = (UserListItem) listView
                        .getItemAtPosition(arg2);
                if (item != null) {
                    Userinfo userinfo = item.userInfo;
                    if (userinfo != null && item != null) {
                        if (("1").equals(item.dataType)) {
                            Intent intent = new Intent(SearchAllActivity.this,
                                    UserInfoActivity.class);
                            if (!AccountHandler.getInstance().getLoginUser()
                                    .getAiaiNum().equals(userinfo.getAiaiNum())) {
                                intent.putExtra(UserInfoActivity.extraUserInfo,
                                        userinfo);
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // While loading, the layout takes touches. Tapping it retries through onRefresh, which is
        // how the error view shown in onFailure offers a retry.
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.onLoading();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }

    /**
     * Runs after each response with ret 0. It posts a search 100 ms later on the decor view, so
     * the filter picks up the freshly merged fetchedUsers, and registers the watcher for later
     * edits.
     */
    private void initDate() {
        getWindow().getDecorView()
                .postDelayed(new Runnable() {
                    public void run() {
                        new SearchTask().execute();
                    }
                }, 100);
        getTitleBar().getmSearchEditText().addTextChangedListener(new SearchEditTextWatcher());
    }

    /**
     * Reads the query on the main thread in onPreExecute, then filters and refreshes the adapter
     * back on the main thread.
     */
    class SearchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchText = getTitleBar().getmSearchEditText().getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // searchUser only mutates displayedUsers, so the adapter must be told afterwards.
            searchUser(searchText);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * An entry matches when its number contains the query as typed or its nickname contains it
     * ignoring case. For example, "ab" matches nickname "Gabby" or number "12ab7". An empty query
     * empties the list. Any exception during the pass, such as a null field on an entry, is
     * swallowed, and the lists stay as they were at that point.
     */
    private void searchUser(String searchText) {
        try {
            if (StringUtils.isNotEmpty(searchText)) {
                matchedUsers.clear();
                for (UserListItem item : fetchedUsers) {
                    if (item.userInfo.getAiaiNum().contains(searchText)
                            || item.userInfo.getNickName().toLowerCase()
                            .contains(searchText.toLowerCase())) {
                        matchedUsers.add(item);
                    }
                    displayedUsers.clear();
                    displayedUsers.addAll(matchedUsers);
                }
                if (displayedUsers.size() != 0) {
                    headerView.setVisibility(View.VISIBLE);
                }
            } else {
                displayedUsers.clear();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Handles every follow-list response; its callbacks touch the activity's lists, adapter and
     * views directly.
     */
    class FollowResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFinish() {
            // Clears the pending flag after success and after failure alike, so onRefresh can send
            // the next request.
            super.onFinish();
            requesting = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            List<UserListItem> newUsers = null;
            try {
                // Only ret 0 changes the lists. Any other value still hides the loading view and
                // ends the refresh indicator below.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray dataList = result.getJSONArray("followlist");
                    if (null != dataList) {
                        totalCount = result.optInt("allcount");
                        newUsers = UserListItem.parseJsonObjectSpecial(dataList, 1);
                        // The first page replaces the pool, whatever each entry's dataType. Later
                        // pages add only entries not already present, as judged by contains and so
                        // equals, and only those with dataType "1".
                        if (pageIndex == 0) {
                            fetchedUsers.clear();
                            fetchedUsers.addAll(newUsers);
                        } else {
                            for (UserListItem user : newUsers) {
                                if (!fetchedUsers.contains(user)) {
                                    if (("1").equals(user.dataType)) {
                                        fetchedUsers.add(user);
                                    }
                                }
                            }
                        }
                        // Example with allcount 1200: page 0 gives 500 < 1200, so more remain;
                        // page 1 gives 1000 < 1200; page 2 gives 1500 >= 1200, so the footer shows
                        // the no-more text.
                        if ((pageIndex + 1) * pageSize >= totalCount) {
                            noMoreData = true;
                            adapter.onNomoreData(getString(R.string.no_more));
                        } else {
                            noMoreData = false;
                            adapter.onLoading();
                        }
                        adapter.notifyDataSetChanged();
                        // Advanced only when a followlist was present, so a failed or empty
                        // response asks for the same page again next time.
                        pageIndex++;
                    }
                    // Pull-to-refresh is allowed only once the pool holds entries.
                    if (fetchedUsers == null || fetchedUsers.size() == 0) {
                        listView.setRefreshable(false);
                    } else {
                        listView.setRefreshable(true);
                    }
                    initDate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both branches hide the loading view; results then show through the list itself.
            if (adapter.isEmpty()) {
                loadingLayout.onHide();
            } else {
                loadingLayout.onHide();
            }
            listView.onRefreshComplete();
        }


        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // `this` is never null inside an instance method, so both blocks always run; failures
            // end the refresh indicator and report the error.
            if (this != null) {
                listView.onRefreshComplete();
                if (this != null) {
                    String message = ErrorProcessor.getErrorMessage(SearchAllActivity.this,
                            statusCode, throwable, errorResponse);
                    // With nothing in the list, the error fills the loading layout, whose tap
                    // handler retries. Otherwise the list stays visible and the message appears as
                    // a toast.
                    if (adapter.isEmpty()) {
                        loadingLayout.onShow(message, R.drawable.ic_star, true);
                    } else {
                        loadingLayout.onHide();
                        Toast.makeText(SearchAllActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Only afterTextChanged acts. Each edit posts a new SearchTask 500 ms later, and each task
     * reads the box when it starts, so quick edits all end up searching the latest text.
     */
    class SearchEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                public void run() {
                    new SearchTask().execute();
                }
            }, 500);
        }
    }

    /**
     * Runs each time the screen becomes visible. Since pageIndex has already advanced by then, it
     * asks for the following page and merges it rather than reloading page 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        onRefresh();

    }

    /**
     * Also reached from the pull-to-refresh listener and the loading layout's retry tap.
     */
    @Override
    public void onRefresh() {
        // pageIndex is advanced only in onSuccess; no new request goes out while one is pending.
        if (requesting) {
            return;
        }
        requesting = true;
        userProcessor.getFollowList(followHandler, accessToken, pageIndex, pageSize,
                true);
    }



    /**
     * Hides the keyboard only when the window's soft-input mode is not STATE_HIDDEN and some view
     * has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A press outside the search box closes the keyboard, then the event goes through normal
     * dispatch. Other actions go to the window first and fall back to onTouchEvent when it does
     * not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(getTitleBar().getmSearchEditText(), event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getTitleBar().getmSearchEditText().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            handled = getWindow().superDispatchTouchEvent(event);
            if (!handled) {
                handled = onTouchEvent(event);
            }
        }
        return handled;
    }
}
