/*
 * Lists the logged-in user's followed accounts and filters them on the device as the user types
 * into the title bar's search box. onCreate and onStart both request the follow list, and
 * FollowResponseHandler stores each response in followList. Each text change posts a SearchTask
 * after 500 ms. That task calls searchUser, which copies up to three matches into displayList, the
 * list the SearchContactsAdapter renders. The adapter's two "more" links open wider searches with
 * the current keyword, and a tapped row with dataType "1" opens the user's profile.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.lanririo.guimi.ui.widget.adapter.SearchContactsAdapter;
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
 * 好友搜索  现在是:关注列表  和 用户列表
 */
public class SearchNewActivity extends BaseActionBarActivity implements PullToRefreshListView.OnRefreshListener {
    private PullToRefreshListView listView; // ListView

    private LoadingLayout loadingLayout; // 加载蒙板

    private SearchContactsAdapter adapter; // 适配器

    private IUserProcessor userProcessor; // 用户processor
    private FollowResponseHandler followResponseHandler; // 关注列表回调

    /**
     * The adapter was built around this same list instance, so searchUser clears and refills it
     * instead of replacing it.
     */
    private List<UserListItem> displayList; //用于显示剪切后在界面搜索的结果

    private List<UserListItem> followList; //从接口取回的关注的所有用户，有此集合来进行剪切操作
    private List<UserListItem> searchResultList; // 搜索结果

    /**
     * A page of 500 means one request normally returns the whole follow list that local filtering
     * runs over.
     */
    protected int pageSize = 500; // 每页条数

    private int page = 0; // 翻页页码

    private int totalCount; // 总数

    private String accessToken; // 访问令牌

    private boolean isAllLoaded = false; // 是否已加载全部

    private String searchName; // 搜索内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        followResponseHandler = new FollowResponseHandler();
        userProcessor = new UserProcessor(this);
        // The first follow-list request goes out with page 0 before the views exist; onStart then
        // calls onRefresh, which resets page, so the second request asks for page 0 again.
        userProcessor.getFollowList(followResponseHandler, AccountHandler.getInstance().getAccessToken(), page, pageSize,true);
        initTitleBar();
        initView();
        // initView must run before initDate, because the text watcher added here calls
        // adapter.setSearchName and would fail on a null adapter.
        initDate();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(5);
        titleBar.getRightIcon().setVisibility(View.GONE);
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                SearchNewActivity.this.finish();
            }
        });
        getTitleBar().getTitleText().setVisibility(View.GONE);
        getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);
        // Focus is set at once, but the keyboard is shown 200 ms later through a posted Runnable,
        // after the window has been laid out.
        getTitleBar().getmSearchEditText().requestFocus();
        getTitleBar().getmSearchEditText().setCursorVisible(true);
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run() {
                Tools.focusAndShowKeyboard(SearchNewActivity.this, getTitleBar().getmSearchEditText());
            }
        }, 200);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        accessToken = AccountHandler.getInstance().getAccessToken();
        listView = (PullToRefreshListView) findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        listView.setOnRefreshListener(this);
        listView.setShowPullHead(false);
        displayList = new ArrayList<UserListItem>();
        followList = new ArrayList<UserListItem>();
        searchResultList = new ArrayList<UserListItem>();
        adapter = new SearchContactsAdapter(displayList, this);
        adapter.setOnJump2SearchMoreListener(new SearchContactsAdapter.Jump2SearchMore() {
            @Override
            public void goTo() {
                // Before opening the wider search, another SearchEditTextWatcher is added to the
                // search box, and the current text is passed on as the "SearchName" extra.
                getTitleBar().getmSearchEditText().addTextChangedListener(new SearchEditTextWatcher());   //设置EditText的变化监听
                String key = getTitleBar().getmSearchEditText().getText().toString();
                Intent intent = new Intent();
                intent.putExtra("SearchName", key);
                intent.setClass(SearchNewActivity.this, SearchAllActivity.class);
                startActivity(intent);
            }
        });
        adapter.setOnJump2SearchNetworkListener(new SearchContactsAdapter.Jump2SearchNetwork() {
            @Override
            public void goTo() {
                getTitleBar().getmSearchEditText().addTextChangedListener(new SearchEditTextWatcher());   //设置EditText的变化监听
                String key = getTitleBar().getmSearchEditText().getText().toString();
                Intent intent = new Intent();
                intent.putExtra("SearchName", key);
                intent.setClass(SearchNewActivity.this, SearchNetworkActivity.class);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only rows whose item has non-null userInfo and dataType "1" open
                // UserInfoActivity. Other rows ignore the tap.
                UserListItem item = ((UserListItem) listView.getItemAtPosition(i));
                if (item != null) {
                    Userinfo userInfo = item.userInfo;
                    if (userInfo != null) {
                        if (item != null && "1".equals(item.dataType)) {
                            Intent intent = new Intent(SearchNewActivity.this, UserInfoActivity.class);
                            String selfAiai = AccountHandler.getInstance().getLoginUser().getAiaiNum();
                            // The profile extra is attached only when the row's aiai number
                            // differs from the logged-in user's. A tap on one's own entry opens
                            // UserInfoActivity without it.
                            if (!selfAiai.equals(userInfo.getAiaiNum())) {
                                intent.putExtra(UserInfoActivity.extraUserInfo, userInfo);
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The list starts behind an intercepting loading mask. Tapping the mask retries by calling
        // onRefresh.
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.onLoading();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }

    private void initDate() {
        getTitleBar().getmSearchEditText().addTextChangedListener(new SearchEditTextWatcher());   //设置EditText的变化监听
    }

    /**
     * EditText的监听器
     */
    class SearchEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The search text is read back from the title bar's EditText rather than from the
            // Editable argument, and the adapter receives it for its own use.
            searchName = getTitleBar().getmSearchEditText().getText().toString();
            adapter.setSearchName(searchName);
            // Each edit posts its own delayed task, so three quick keystrokes run three searches
            // about 500 ms after each one.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SearchTask().execute();
                }
            }, 500);

        }
    }

    private void searchUser(String keyword) {
        try {
            if (StringUtils.isNotEmpty(keyword)) {
                searchResultList.clear();
                for (UserListItem item : followList) {
                    // A follow matches if its aiai number contains the keyword exactly, or its
                    // nickname contains it ignoring case. For example, with keyword "an", the
                    // nicknames Anna, Dan, Jane and Hannah all match, but only the first three in
                    // followList order are kept.
                    if (item.userInfo.getAiaiNum().contains(keyword) || item.userInfo.getNickName().toLowerCase().contains(keyword.toLowerCase())) {
                        if (searchResultList.size() < 3)
                            searchResultList.add(item);
                    }
                    // displayList is refreshed from searchResultList on every pass over the
                    // follows, so after the loop it holds the capped result.
                    displayList.clear();
                    displayList.addAll(searchResultList);
                }
            } else {
                // An empty keyword empties the visible list instead of showing every follow.
                displayList.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // page is reset here, so each refresh requests the first page again.
        page = 0;
        userProcessor.getFollowList(followResponseHandler, accessToken, page, pageSize,true);
    }

    /**
     * 关注列表回调
     */
    class FollowResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Only ret == 0 is processed. Any other ret code, or a parse exception, skips
                // straight to hiding the mask and ending the refresh.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray array = result.getJSONArray("followlist");
                    if (array != null) {
                        // allcount drives the paging check below. A missing value gives 0, which
                        // marks everything as loaded.
                        totalCount = result.optInt("allcount");
                        List<UserListItem> listItems = UserListItem.parseJsonObjectSpecial(array, 1);
                        // The first page replaces followList outright. Later pages only append
                        // items not already present whose dataType is "1", which relies on
                        // UserListItem's equals.
                        if (page == 0) {
                            followList.clear();
                            followList.addAll(listItems);
                        } else {
                            for (UserListItem userListItem : listItems) {
                                if (!followList.contains(userListItem) && "1".equals(userListItem.dataType)) { //如果listview结合中没有的就加入
                                    followList.add(userListItem);
                                }
                            }
                        }
                        // With page 0, a pageSize of 500 and an allcount of 320, 500 >= 320 sets
                        // isAllLoaded. An allcount of 1200 leaves it false.
                        if ((page + 1) * pageSize >= totalCount) {//page算法
                            isAllLoaded = true;
                        } else {
                            isAllLoaded = false;
                        }
                        adapter.notifyDataSetChanged();
                        // page is incremented after the page check; onRefresh resets it before the
                        // next request.
                        page++;
                    }
                    // Pull-to-refresh is enabled only while at least one follow is held.
                    if (followList == null || followList.size() == 0) {
                        listView.setRefreshable(false);
                    } else {
                        listView.setRefreshable(true);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // On success the loading mask is hidden whether or not the adapter has rows.
            if (adapter.isEmpty()) {
                loadingLayout.onHide();
            } else {
                loadingLayout.onHide();
            }
            listView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // A failure ends the refresh animation and shows the error message.
            if (this != null) {
                listView.onRefreshComplete();
                if (this != null) {
                    String msg = ErrorProcessor.getErrorMessage(SearchNewActivity.this, statusCode, throwable, response);
                    // With nothing shown yet, the error replaces the list in the loading mask,
                    // which the user can tap to retry. Otherwise the existing rows stay and the
                    // message appears as a toast.
                    if (adapter.isEmpty()) {
                        loadingLayout.onShow(msg, R.drawable.ic_star, true);
                    } else {
                        loadingLayout.onHide();
                        Toast.makeText(SearchNewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    // 在一个异步线程中模糊处理数据
    class SearchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The text is read when the task starts, about 500 ms after the edit, so the search
            // uses whatever the box holds at that moment.
            searchName = getTitleBar().getmSearchEditText().getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // searchUser runs in onPostExecute on the UI thread, where the adapter reads
            // displayList.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            searchUser(searchName);
            adapter.notifyDataSetChanged();
        }
    }

    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the window's soft input mode is not already the hidden
        // state and some view has focus.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (SearchNewActivity.this.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(SearchNewActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatch;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //判断是否点击了EditText,否则设置EditText失去焦点
            if (Tools.isTouchOutsideEditText(getTitleBar().getmSearchEditText(), event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getTitleBar().getmSearchEditText().getWindowToken(), 0);
                }
            }
            dispatch = super.dispatchTouchEvent(event);
        } else {
            // Move and up events go straight to the window's view hierarchy, falling back to the
            // activity's onTouchEvent when no view consumes them.
            dispatch = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
        }
        return dispatch;
    }


}
