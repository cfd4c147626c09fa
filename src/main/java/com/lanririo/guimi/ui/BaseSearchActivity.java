/*
 * Provides a search screen shell: a title-bar search box and a pull-to-refresh list with a loading
 * overlay, with the actual query left to subclasses through getData. The keyboard search action,
 * pull to refresh, a tap on the loading overlay and reaching the last item all end in getData. The
 * shared isLoading, pageIndex and noMoreData fields decide whether a call goes out and which page
 * it asks for.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BaseSearchActivity extends BaseActionBarActivity implements View.OnClickListener, PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {

    protected ObservablePullToRefreshListView listView;
    protected LoadingLayout loadingLayout;

    protected BaseAdapter adapter;

    /**
     * Guards both paging callbacks; nothing in this class sets it, so it only blocks duplicate
     * requests if getData raises and clears it.
     */
    protected boolean isLoading;
    protected int offset = 0;
    /**
     * Zero-based page: refresh resets it to 0 and each last-item event adds one, so three
     * scroll-ends after a refresh ask for page 3.
     */
    protected int pageIndex = 0;
    protected int pageSize = 20;
    /**
     * Once true, onLastItemVisible stops paging until onRefresh clears it again.
     */
    protected boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        getDataFromIntent();
        initTitleBar();
        initView();
        // Runs after initView, so listView and loadingLayout are already bound when a subclass
        // sets up its list.
        initListView();
    }

    protected void initListView() {}

    protected void getDataFromIntent() {}

    protected void initTitleBar() {
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getmSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        getTitleBar().getmSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query; returning false leaves other actions to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    getData();
                    return true;
                }
                return false;
            }
        });
        getTitleBar().getmSearchEditText().requestFocus();
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            pageIndex = 0;
            noMoreData = false;
            getData();
        }
    }

    @Override
    public void onLastItemVisible() {
        if (!isLoading && !noMoreData) {
            pageIndex++;
            getData();
        }
    }

    protected void getData() {}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected List<View> getExcludeTouchHideInputViews() {
        List<View> views = new ArrayList<>();
        views.add(getTitleBar().getmSearchEditText());
        // Besides excluding the search box from touch-to-hide, this call turns on the inherited
        // automatic keyboard hiding flag.
        isNeedHideKeyboardAuto = true;
        return views;
    }

    private void initView() {
        listView = (ObservablePullToRefreshListView) findViewById(R.id.abs_listview);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setRefreshable(true);
        // Starts hidden; since it is refreshable, a tap on it restarts from the first page through
        // onRefresh.
        loadingLayout.onHide();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });

        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * False detaches the last-item listener so reaching the end no longer pages; true reattaches
     * this activity.
     */
    protected void setLoadMoreable(boolean loadMore) {
        if (loadMore) {
            listView.setOnLastItemVisibleListener(this);
        } else {
            listView.setOnLastItemVisibleListener(null);
        }
    }
}
