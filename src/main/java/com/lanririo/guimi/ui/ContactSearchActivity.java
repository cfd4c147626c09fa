/*
 * Lets the user filter one of their relationship lists by keyword, page through the results and
 * act on an entry from a bottom dialog. The ContactGuideInfo read from the intent holds a mode
 * that decides four things: which list request getData sends, which JSON array the response
 * handler reads, and which action the long-press dialog offers. In mode 3 it instead replaces
 * keyword search with a header row that forwards the typed text to SearchNetworkActivity. Typing
 * schedules a SearchTask after 300 ms; searchUser resets paging and calls getData, whose
 * FollowResponseHandler replaces or extends userItems. pageIndex, noMoreData and loading are
 * shared by the refresh, scroll-to-end and search paths, and the destroyed flag set in onDestroy
 * keeps late responses away from the views.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.ContactGuideInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSearchActivity extends BaseActionBarActivity implements
        PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener
{

    /**
     * Parsed from the intent; its mode field is switched on throughout, so it must be set before
     * initView runs.
     */
    ContactGuideInfo guideInfo;

    /**
     * Shown and dismissed by BottomDialogHandler around each unfollow, block or unblock request.
     */
    XAAProgressDialog progressDialog;

    private PullToRefreshListView listView;

    private LoadingLayout loadingLayout;

    private UserAdapter adapter;

    private IUserProcessor userProcessor;

    private FollowResponseHandler followResponseHandler;

    /**
     * Backing list of the adapter; response handlers mutate it in place and then notify the
     * adapter rather than replacing the list.
     */
    private List<UserListItem> userItems;
    /**
     * Taken from the response's "allcount" field and compared against the pages loaded so far to
     * decide whether more data exists.
     */
    private int totalCount;

    /**
     * Zero-based page currently requested; onRefresh and searchUser reset it, onLastItemVisible
     * advances it, and a failed load steps it back.
     */
    private int pageIndex = 0;
    private boolean noMoreData = false;
    /**
     * Set between onStart and onFinish of a list request, so scrolling to the end cannot queue a
     * second page while one is in flight.
     */
    private boolean loading = false;
    protected int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the activity receives
        // CancelFollowEvent, including the ones it posts itself.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_follow);
        initTitleBar();
        // Must precede initView, which dereferences guideInfo.mode; a missing extra would leave
        // guideInfo null and fail there.
        getDataFromIntent();
        initTitleBar();
        initView();
        findViewById(R.id.root_layout).setBackgroundColor(
                getResources().getColor(R.color.bg_gray));

    }

    Handler handler;

    View headerView;

    TextView searchNameView;

    private void initView()
    {
        // Created on the main thread, so runnables posted from the background SearchTask run on
        // the UI thread.
        handler = new Handler();
        progressDialog = new XAAProgressDialog(this);
        listView = (PullToRefreshListView) findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        listView.setOnRefreshListener(this);
        listView.setShowPullHead(false);
        userItems = new ArrayList<UserListItem>();
        adapter = new UserAdapter(userItems);
        listView.setAdapter(adapter);
        userProcessor = new UserProcessor(ContactSearchActivity.this);
        followResponseHandler = new FollowResponseHandler();
        // Only rows whose dataType is "1" open a profile; the user info extra is attached only
        // when the row is not the logged-in user, so tapping yourself starts UserInfoActivity
        // without it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                UserListItem tmpitem = (UserListItem) listView.getItemAtPosition(position);
                if (tmpitem == null)
                    return;
                Userinfo userinfo = tmpitem.userInfo;
                if (userinfo == null)
                    return;
                if (tmpitem != null && "1".equals(tmpitem.dataType))
                {
                    Intent i = new Intent(ContactSearchActivity.this, UserInfoActivity.class);
                    if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(userinfo.getAiaiNum())) {
                        i.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                    }
                    startActivity(i);
                }
            }
        });
        // Mode 3 has no per-row action, so the long-press dialog is wired only for the list modes.
        if (guideInfo.mode != 3)
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        final int position,
                        long id)
                {
                    final UserListItem tmpitem = (UserListItem) listView.getItemAtPosition(position);
                    if (tmpitem == null || tmpitem.userInfo == null)
                        return true;
                    // Builds a bottom-anchored dialog whose positive label and action both depend
                    // on the mode, via getBottomDialogTips and doBottomClickProcess.
                    OkCancelDialog dialog = new OkCancelDialog(ContactSearchActivity.this);
                    dialog.setPositiveButton(getBottomDialogTips(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            doBottomClickProcess(tmpitem, position);
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.DialogAnimationStyle);
                    dialog.show();
                    return true;
                }
            });
        listView.setOnLastItemVisibleListener(this);
        // The loading layout starts hidden; tapping it while it shows an error reruns the first
        // page through onRefresh.
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.onHide();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick()
            {
                onRefresh();
            }
        });
        // In mode 3 the list is not refreshable and gets a header row that mirrors the search
        // text; tapping it opens SearchNetworkActivity with the current text under "SearchName".
        if (guideInfo.mode == 3) {
            listView.setRefreshable(false);
            headerView = LayoutInflater.from(this).inflate(R.layout.list_item_contacts_search, null, false);
            listView.addHeaderView(headerView);
            searchNameView = (TextView) headerView.findViewById(R.id.search_name);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String searchName = getTitleBar().getmSearchEditText().getText().toString();
                    Intent i = new Intent();
                    i.putExtra("SearchName", searchName);
                    i.setClass(ContactSearchActivity.this, SearchNetworkActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Reads the ContactGuideInfo that ContactsActivity put under its contactsKey extra.
     */
    void getDataFromIntent()
    {
        guideInfo = getIntent().getParcelableExtra(ContactsActivity.contactsKey);
    }

    /**
     * Turns the title bar into a search box, and the back button hides the keyboard before
     * finishing. The keyboard is shown after a 200 ms delay posted to the decor view, giving the
     * window time to be ready for input.
     */
    private void initTitleBar()
    {
        TitleBar tBar = this.getTitleBar();
        tBar.display(5);
        tBar.getRightIcon().setVisibility(View.GONE);
        tBar.getRightText().setVisibility(View.GONE);
        tBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                hideKeyboard();
                finish();
            }
        });
        this.getTitleBar().getTitleText().setVisibility(View.GONE);
        this.getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);

        getTitleBar().getmSearchEditText().requestFocus();
        getTitleBar().getmSearchEditText().setCursorVisible(true);
        getTitleBar().getmSearchEditText().addTextChangedListener(new SearchEditTextWatcher());
        getWindow().getDecorView().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                Tools.focusAndShowKeyboard(ContactSearchActivity.this, getTitleBar().getmSearchEditText());
            }
        }, 200);
    }

    /**
     * Runs searchUser off the main thread; that method posts its list scroll back through handler
     * and leaves the network call to userProcessor.
     */
    class SearchTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params)
        {
            searchUser(params[0]);
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }

    }

    /**
     * Checked before each keystroke schedules a search; while true, text changes only update the
     * field.
     */
    boolean suppressSearch = false;

    /**
     * Set after this activity's own unfollow or block posts a CancelFollowEvent, so
     * onDataStatusChange swallows that one event instead of reloading the list it has already
     * updated.
     */
    boolean skipNextRefresh = false;

    class SearchEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        /**
         * In mode 3 the text only updates the header row. Otherwise each change schedules its own
         * SearchTask 300 ms later with the text at that moment. Repeats of an unchanged keyword
         * are dropped by the equality check in searchUser.
         */
        @Override
        public void afterTextChanged(Editable s)
        {
            if (guideInfo.mode == 3) {
                searchNameView.setText(s.toString());
            } else {
                if (!suppressSearch)
                {
                    final String key = s.toString();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new SearchTask().execute(key);
                        }
                    }, 300);
                }
            }
        }

    }

    /**
     * Picks the dialog's action label from the mode; mode 0 and any unknown mode share the same
     * label.
     */
    String getBottomDialogTips()
    {
        String tips;
        switch (guideInfo.mode)
        {
            case 0:
                tips = "取消关注";
                break;
            case 1:
                tips = "拉黑";
                break;
            case 2:
                tips = "取消拉黑";
                break;
            default:
                tips = "取消关注";
        }
        return tips;
    }

    /**
     * Sends the mode's matching request for the pressed row. Mode 3 or any other value does
     * nothing, since the long-press dialog is not installed in mode 3.
     */
    void doBottomClickProcess(final UserListItem tmpitem, final int position)
    {
        switch (guideInfo.mode)
        {
            case 0:
                userProcessor.unfollowUser(new BottomDialogHandler(tmpitem,
                                position),
                        AccountHandler.getInstance().getAccessToken(),
                        tmpitem.userInfo.getAiaiNum());
                break;
            case 1:
                userProcessor.blockUser(
                        new BottomDialogHandler(tmpitem,
                                position),
                        AccountHandler.getInstance().getAccessToken(),
                        tmpitem.userInfo.getAiaiNum());
                break;
            case 2:
                userProcessor.unblockUser(
                        new BottomDialogHandler(tmpitem,
                                position),
                        AccountHandler.getInstance().getAccessToken(),
                        tmpitem.userInfo.getAiaiNum());
                break;
            default:
                break;
        }
    }

    /**
     * Last keyword passed to getData; onRefresh and paging reuse it, and searchUser compares new
     * text against it.
     */
    String searchKeyword;

    /**
     * Stores the keyword, then dispatches on mode. Modes 0 and 2 send pageSize; mode 1 sends only
     * pageIndex. Mode 3 sends nothing, and any other mode requests the follow list without a
     * keyword.
     */
    void getData(String key)
    {
        searchKeyword = key;
        switch (guideInfo.mode)
        {
            case 0:
                userProcessor.getFollowListByKeyword(followResponseHandler,
                        AccountHandler.getInstance().getAccessToken(),
                        pageIndex, pageSize, true, searchKeyword);
                break;
            case 1:
                userProcessor.getFansListByKeyword(followResponseHandler,
                        AccountHandler.getInstance().getAccessToken(),
                        pageIndex, true, searchKeyword);
                break;
            case 2:
                userProcessor.getBlockList(followResponseHandler, AccountHandler.getInstance().getAccessToken(),
                        pageIndex, pageSize, true, searchKeyword);
                break;
            case 3:

                break;
            default:
                userProcessor.getFollowList(followResponseHandler, AccountHandler.getInstance().getAccessToken(),
                        pageIndex, pageSize, true);
                break;
        }
    }

    /**
     * Handles every list page request; onSuccess and onFailure both end the pull-to-refresh state.
     */
    class FollowResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            loading = true;
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            loading = false;

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (!destroyed)
            {
                JSONArray datas = null;
                synchronized (listView) {
                    try {
                        if (response.getInt("ret") == 0) {
                            JSONObject result = response.getJSONObject("result");
                            switch (guideInfo.mode)
                            {
                                case 0:
                                    datas = result.getJSONArray("followlist");
                                    break;
                                case 1:
                                    datas = result.getJSONArray("fanslist");
                                    break;
                                case 2:
                                    datas = result.getJSONArray("blocklist");
                                    break;
                            }
                            if (datas != null) {
                                totalCount = result.optInt("allcount");
                                // The second argument is 1 for mode 0 and 3 for every other mode.
                                List<UserListItem> tmpItems = UserListItem.parseJsonObjectSpecial(
                                        datas,
                                        guideInfo.mode != 0 ? 3 : 1);
                                // Page 0 replaces the list outright; later pages only append items
                                // that pass the type and duplicate checks.
                                if (pageIndex == 0) {
                                    userItems.clear();
                                    userItems.addAll(tmpItems);
                                } else {
                                    for (UserListItem item : tmpItems) {
                                        if (!userItems.contains(item)
                                                && "1".equals(item.dataType)) { // skip items whose data type is not 1
                                            userItems.add(item); // avoid duplication
                                        }
                                    }
                                }

                                // Example: pageIndex 2, pageSize 20, allcount 55 gives 3*20=60 >=
                                // 55, so paging stops; with allcount 70, 60 < 70 keeps loading
                                // enabled.
                                if (((pageIndex + 1) * pageSize) >= totalCount) {
                                    noMoreData = true;
                                    adapter.onNomoreData(getString(R.string.no_more));
                                } else {
                                    noMoreData = false;
                                    adapter.onLoading();
                                }
                                adapter.notifyDataSetChanged();
                            }
                            // Pull-to-refresh is enabled only while the list has entries.
                            if (userItems == null || userItems.size() == 0)
                            {
                                listView.setRefreshable(false);
                            }
                            else
                            {
                                listView.setRefreshable(true);
                            }
                        } else {
                            onFailure(statusCode, headers, null, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(statusCode, headers, e, response);
                    }
                    if (adapter.isEmpty()) {
                        loadingLayout.onHide();
                    } else {
                        loadingLayout.onHide();
                    }
                    listView.onRefreshComplete();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (!destroyed)
            {
                if (pageIndex > 0)
                {
                    pageIndex--;
                }
                if (this != null)
                {
                    listView.onRefreshComplete();
                    if (this != null)
                    {
                        String errMsg = ErrorProcessor
                                .getErrorMessage(ContactSearchActivity.this, statusCode, throwable, errorResponse);
                        if (adapter.isEmpty())
                        {
                            loadingLayout.onShow(errMsg, R.drawable.ic_star, true);
                        }
                        else
                        {
                            loadingLayout.onHide();
                            Toast.makeText(ContactSearchActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        }
    }

    /**
     * Carries the pressed row so a successful action can remove that exact item from userItems.
     */
    class BottomDialogHandler extends JsonHttpResponseHandler {
        UserListItem item;
        int position;

        BottomDialogHandler(UserListItem item, int position)
        {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onStart()
        {
            super.onStart();
            if (progressDialog != null)
            {
                progressDialog.show();
            }
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }

        /**
         * A missing "ret" reads as -1 and is treated as failure. On ret 0 the row is removed
         * before the mode-specific follow-up runs.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            super.onSuccess(statusCode, headers, response);
            if (response.optInt("ret", -1) != 0) {
                onFailure(statusCode, headers, null, response);
                return;
            }
            userItems.remove(item);
            adapter.notifyDataSetChanged();
            String tipString = "操作成功";
            switch (guideInfo.mode)
            {
                // Marks the cached user as not followed and notifies other screens through
                // CancelFollowEvent; skipNextRefresh keeps this activity from reloading on its own
                // event.
                case 0:
                    skipNextRefresh = true;
                    EventBus.getDefault().post(new CancelFollowEvent(item.userInfo.getAiaiNum(), true));
                    if (UserLoader.getInstance().getUser(item.userInfo.getAiaiNum()) != null) {
                        UserLoader.getInstance().getUser(item.userInfo.getAiaiNum()).setIsFollow(0);
                    }
                    tipString = "取消关注成功";
                    break;
                case 1:
                    skipNextRefresh = true;
                    EventBus.getDefault().post(new CancelFollowEvent(item.userInfo.getAiaiNum(), true));
                    if (UserLoader.getInstance().getUser(item.userInfo.getAiaiNum()) != null) {
                        UserLoader.getInstance().getUser(item.userInfo.getAiaiNum()).setIsFollow(0);
                    }
                    tipString = "拉黑成功";
                    break;
                case 2:
                    tipString = "取消拉黑成功";
                    break;
            }
            Toast.makeText(ContactSearchActivity.this, tipString, Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows the error text that ErrorProcessor derives from the status, exception or response;
         * the list is left as it was.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
        {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String errMsg = ErrorProcessor
                    .getErrorMessage(ContactSearchActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(ContactSearchActivity.this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not already hidden and some
     * view has focus, since the window token comes from the focused view.
     */
    private void hideKeyboard()
    {
        // 通过系统服务来获得
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Restarts from the first page with the current keyword; also called by the loading layout and
     * by onDataStatusChange.
     */
    @Override
    public void onRefresh()
    {
        pageIndex = 0;
        getData(searchKeyword);
    }

    /**
     * Requests the next page only when more data is expected and no list request is running.
     */
    @Override
    public void onLastItemVisible()
    {
        if (!noMoreData && !loading)
        {
            pageIndex++;
            getData(searchKeyword);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A touch-down outside the search field hides the keyboard and is then dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (Tools.isTouchOutsideEditText(getTitleBar().getmSearchEditText(),
                    ev))
            {
                // 通过系统服务来获得
                InputMethodManager manager = ((InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                if (manager != null)
                {
                    manager.hideSoftInputFromWindow(getTitleBar().getmSearchEditText().getWindowToken(),
                            0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev))
        {
            return true;
        }
        return onTouchEvent(ev);
    }

    boolean destroyed = false;

    /**
     * Setting destroyed makes late list callbacks return early. Cancelling requests and clearing
     * the handler also drops any searches still waiting out their 300 ms delay.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
        userProcessor.cancelRequests(true);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Resets paging and scrolls to the top through the main-thread handler. It fetches only when
     * the key differs from searchKeyword, which starts as null, so the first search always runs.
     */
    private void searchUser(String key) {
        pageIndex = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        });
        noMoreData = false;
        if (!key.equals(searchKeyword)) {
            getData(key);
        }
    }

    /**
     * Delivered on the main thread; any CancelFollowEvent not caused by this activity scrolls to
     * the top and reloads page 0, while the self-caused one just clears skipNextRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataStatusChange(CancelFollowEvent event)
    {
        if (!skipNextRefresh)
        {
            listView.setSelection(0);
            onRefresh();
        }
        else
        {
            skipNextRefresh = false;
        }
    }

}
