/*
 * Shows a paged, searchable list of the user's fans for one group and lets the user pick people
 * who are not yet members and send them a group invite. onCreate builds the views, then initData
 * reads the group id, name and icon URL from the intent, binds the adapter and fetches page 0.
 * Paging, pull-to-refresh and search edits all go through getData, whose GetDataHandler merges
 * each reply into userList. selectedUsers is shared with the adapter and gates the invite button.
 * The loading flag and the dataHandler reference make sure only the newest list request's reply is
 * applied.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.GroupInviteFanceAdapter;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.UserListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInviteFanceListActivity extends BaseActionBarActivity implements View.OnClickListener,PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {

    /**
     * Zero-based page sent with each list request; onLastItemVisible raises it, onRefresh resets
     * it, and decreaseCurrentPage steps it back after an error so the same page is fetched again.
     */
    protected int pageIndex = 0;
    protected int pageSize = 20;
    /**
     * Total reported by the server as "allcount"; doOnSuccess compares it with (pageIndex + 1) *
     * pageSize to decide whether more pages exist.
     */
    protected int allCount;

    protected PullToRefreshListView listView;
    protected FloatActionButton floatButton;
    protected LoadingLayout loadingLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private TextView inviteButton;
    private ObservableRelativeLayout rootLayout;

    /**
     * Checked together with loading in onLastItemVisible; onRefresh resets it to false.
     */
    protected boolean pagingLocked = false;
    /**
     * Set by GetDataHandler.onStart and cleared only by the current handler's onFinish; getData
     * does nothing while it is true.
     */
    protected boolean loading = false;
    protected boolean noMoreData;


    private List<UserListItem> userList = new ArrayList<>();
    /**
     * Selected rows keyed by adapter position (list position minus the header). The same instance
     * is given to the adapter so it can draw selections. It is cleared on refresh, on every search
     * edit and after a successful invite, because positions stop matching once the list changes.
     */
    private SparseArray<UserListItem> selectedUsers;
    private GroupInviteFanceAdapter adapter;
    /**
     * Updated from the root layout's size changes; keyboardWasShown copies it at each touch so the
     * list touch listener can tell whether to consume that touch.
     */
    private boolean keyboardShown = false;
    private boolean keyboardWasShown = false;
    /**
     * Handler of the newest list request; GetDataHandler callbacks from any other instance are
     * ignored.
     */
    protected JsonHttpResponseHandler dataHandler;

    String searchKeyword;
    private boolean searchMode;
    private InputMethodManager inputMethodManager;


    private UserProcessor userProcessor;
    private String groupId;
    private String groupName;
    private String groupIconUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_fance);

        initTitle();

        initView();
        initData();

        // selectedUsers was just created empty, so the invite button starts disabled.
        updataInviteButtonState();
    }

    /**
     * Enables the invite button only when at least one user is selected; a null map counts as
     * none.
     */
    private void updataInviteButtonState() {
        if (selectedUsers == null || selectedUsers.size() == 0){
            inviteButton.setEnabled(false);
        }else {
            inviteButton.setEnabled(true);
        }
    }

    private void initTitle() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("我的粉丝");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getmRightIcon3().setVisibility(View.GONE);
        getTitleBar().getRight2Icon().setVisibility(View.GONE);
        getTitleBar().getRightIcon().setVisibility(View.GONE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText("搜索");
        // The search button hides itself and the title, shows the search field, focuses it and
        // opens the keyboard.
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getTitleBar().getRightButton().setVisibility(View.GONE);
                getTitleBar().getTitleText().setVisibility(View.GONE);
                getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);
                getTitleBar().getmSearchEditText().requestFocus();
                getTitleBar().getmSearchEditText().setCursorVisible(true);
                searchMode = true;
                Tools.focusAndShowKeyboard(GroupInviteFanceListActivity.this, getTitleBar().getmSearchEditText());
            }
        });
        // Each edit of the search field reloads the list through SearchEditTextWatcher.
        getTitleBar().getmSearchEditText().addTextChangedListener(
                new SearchEditTextWatcher());

    }
    /**
     * Must run after initView because it binds the adapter to listView. It also creates the
     * progress dialog that InviteFanceHandler shows.
     */
    private void initData() {
        progressDialog = new XAAProgressDialog(this);
        searchKeyword = "";
        groupIconUrl = getIntent().getStringExtra("group_icon_url");
        groupId = getIntent().getStringExtra("group_id");
        groupName = getIntent().getStringExtra("group_name");
        selectedUsers = new SparseArray<>();
         inputMethodManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        userProcessor = new UserProcessor(this);

        searchMode = false;
        // getData replaces this handler with a new one for every request.
        dataHandler = new GetDataHandler(this);
        adapter = new GroupInviteFanceAdapter(userList,selectedUsers);
        listView.setAdapter(adapter);

        getData();
    }

    private void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.aif_top_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.aif_bottom_layout);
        inviteButton= (TextView) findViewById(R.id.aif_invite_tv);
        inviteButton.setOnClickListener(this);
        rootLayout = (ObservableRelativeLayout)findViewById(R.id.aif_root_layout);
        // The keyboard height is read from the root layout on each size change. While the keyboard
        // is up, the bottom layout is hidden and the top layout's bottom margin drops to 0. When
        // the keyboard closes, the 55dp margin is restored and the bottom layout reappears.
        rootLayout.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged() {
                int diff = rootLayout.getKeyboardHeight();
                // A negative height is clamped to 0, so it counts as a closed keyboard.
                diff = diff < 0 ? 0 : rootLayout.getKeyboardHeight();
                keyboardShown = diff > 0;
                if (keyboardShown){
                    if (inviteButton != null){
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                        params.setMargins(0,0,0,0);
                        topLayout.setLayoutParams(params);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, Tools.dpToPx(GroupInviteFanceListActivity.this, 55f));
                    topLayout.setLayoutParams(params);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.abl_listview);

        floatButton = (FloatActionButton) findViewById(R.id.abl_float_button);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

        // Returning true consumes the touch, so while the keyboard is open a tap or drag on the
        // list only closes the keyboard (on UP or CANCEL) and does not scroll or select.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardWasShown = keyboardShown;
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                    hideKeyboard();
                }
                return keyboardWasShown;
            }
        });
        // Taps on rows whose item is already a group member do nothing. Any other tap toggles that
        // row's selection, then refreshes the button and the list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header shifts positions by one
                if (!((UserListItem)adapter.getItem(position - 1)).isGroupMember)
                {
                    // Example: a tap at list position 3 toggles key 2, removing it if present and
                    // adding adapter item 2 if not.
                    if (selectedUsers.get(position - 1) != null) {
                        selectedUsers.remove(position - 1);
                    } else {
                        selectedUsers.append(position - 1,(UserListItem) adapter.getItem(position - 1));
                    }
                    updataInviteButtonState();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The loading overlay starts in its loading state and intercepts touches; tapping it
        // triggers a full refresh until doError swaps in a getData retry.
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });


        // Scrolls the list back to the first row.
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        });

        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);

    }

    /**
     * Loads the next page only when no list request is running and paging is not locked. If that
     * page fails, doError moves pageIndex back.
     */
    @Override
    public void onLastItemVisible() {
        if (loading || pagingLocked) {
            return;
        }
        pageIndex++;
        getData();
    }

    /**
     * Clearing loading lets getData start even while an older request is still running. The new
     * handler then becomes dataHandler, so the older reply and its onFinish are ignored.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        pagingLocked = false;
        loading = false;
        selectedUsers.clear();
        updataInviteButtonState();
        adapter.notifyDataSetChanged();
        getData();
    }



    /**
     * Set from InviteFanceHandler's onStart to onFinish, so inviteFance sends nothing while an
     * invite is running.
     */
    private boolean inviting = false;
    private XAAProgressDialog progressDialog;
    /**
     * Posts the member numbers under "members" together with the extra-info JSON string for this
     * group.
     */
    protected void inviteFance(JSONArray data,String extInfo) {


        if(!inviting)
        {
            userProcessor.saveGroupMembers(new InviteFanceHandler(this),
                    AccountHandler.getInstance().getAccessToken(), groupId,
                    "members",data,extInfo);

        }
    }

    /**
     * Shows the progress dialog for the length of an invite request. On ret 0 it clears the search
     * text and the selection and shows a confirmation dialog. Other ret values show the server's
     * error message, and a malformed reply or a failed request shows a generic failure toast.
     */
    class InviteFanceHandler extends  NativeJsonHttpResponseHandler
    {

        public InviteFanceHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            inviting = true;
            // The dialog belongs to this activity, so it is shown or dismissed only while the
            // activity is alive.
            if (!isDestroyed()) {
                progressDialog.show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            inviting = false;
            if (!isDestroyed()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (isDestroyed()) {
                return;
            }
            try{
                // getInt throws when "ret" is missing, which lands in the catch and shows the
                // generic failure toast.
                int ret = response.getInt("ret");

                if(ret == 0)
                {
                    // Emptying the search field goes through SearchEditTextWatcher, which sets an
                    // empty keyword and reloads the list.
                    getTitleBar().getmSearchEditText().setText("");
                    selectedUsers.clear();
                    adapter.notifyDataSetChanged();
                    final ComDialog dialog = new ComDialog(GroupInviteFanceListActivity.this,
                            "群邀请",
                            "邀请已发送",
                            0, "取消", "我知道了", false);
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else
                {
                    ToastUtil.showThrottledToast(GuimiApplication.getInstance(),
                            ErrorProcessor.getErrorMessage(GuimiApplication
                                    .getInstance(), response),
                            Toast.LENGTH_SHORT);
                }
            }catch (Exception e)
            {
                ToastUtil.showThrottledToast(GuimiApplication.getInstance(), "群组邀请失败",
                        Toast.LENGTH_SHORT);
            }
        }

        /**
         * Only a toast on the application context is shown here, so no destroyed check is made
         * before it.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtil.showThrottledToast(GuimiApplication.getInstance(), "群组邀请失败",
                    Toast.LENGTH_SHORT);
        }
    }




    /**
     * Each call makes a new handler the current dataHandler, so replies to earlier requests are
     * dropped. The current pageIndex, pageSize, searchKeyword and groupId are sent.
     */
    protected void getData() {
        if (loading)
            return;

        GetDataHandler handler = new GetDataHandler(this);
        dataHandler = handler;
        userProcessor.loadFansListByGroup(handler,
                AccountHandler.getInstance().getAccessToken(), pageIndex, true,
                pageSize, searchKeyword, groupId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aif_invite_tv:
                performInvite();
                break;
        }
    }

    /**
     * Collects the member number of each selected user in ascending key order (a SparseArray keeps
     * keys sorted) and sends them along with the extra-info JSON.
     */
    public void performInvite() {
        JSONArray userArray = new JSONArray();
        JSONObject extInfo = new JSONObject();

        for (int i = 0; i < selectedUsers.size(); i++) {
            int key = selectedUsers.keyAt(i);
            userArray.put(selectedUsers.get(key).userInfo.getAiaiNum());
        }

        getInviteExtInfo(extInfo);

        Log.i("InviteFance", "EXT:" + extInfo.toString());
        Log.i("InviteFance", userArray.toString());

        inviteFance(userArray,extInfo.toString());
    }

    /**
     * Fills the invite's extra info in place. Any exception stops the filling silently and leaves
     * the later keys out. For example, a non-numeric groupId makes parseInt throw, so only "type"
     * and "invite_user_id" are written.
     */
    private void getInviteExtInfo(JSONObject extInfo) {
        try {
            extInfo.put("type", 4);
            extInfo.put("invite_user_id", AccountHandler.getInstance().getLoginUser().getAiaiNum());
            extInfo.put("invite_group_id",Integer.parseInt(groupId));
            extInfo.put("invite_group_name",groupName);
            extInfo.put("invite_group_icon",groupIconUrl);
            extInfo.put("send_user_vip",AccountHandler.getInstance().getLoginUser().getIsVip());
            extInfo.put("send_user_gender",AccountHandler.getInstance().getLoginUser().getGender());
            int isVip = 0;
            // bubble_color is 1 when PermissionUtil.hasFlag finds this value in the login user's
            // VIP permission, otherwise 0.
            int vipGroupId = 8192;
            if (PermissionUtil.hasFlag(vipGroupId, AccountHandler.getInstance().getLoginUser().getVipPermission())) {
                isVip = 1;
            }
            extInfo.put("bubble_color", isVip);

        } catch (Exception e) {
        }
    }

    /**
     * Tracks the loading flag for one list request and passes its reply on to doOnSuccess or
     * doOnFailure, but only if it is still the current handler and the activity is alive.
     */
    class GetDataHandler extends NativeJsonHttpResponseHandler {

        public GetDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Only the current handler clears loading, so a stale request finishing late cannot
            // unlock getData while a newer request is still running.
            if (this == dataHandler) {
                loading = false;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (this != dataHandler || isDestroyed()) {
                return;
            }
            loadingLayout.onHide();

            LogUtils.info("BaseActivity", "onSuccess");

            doOnSuccess(statusCode, headers, response);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (this != dataHandler || isDestroyed()) {
                return;
            }
           loadingLayout.onHide();
            LogUtils.info("BaseActivity", "onFailure");
            doOnFailure(statusCode, headers, throwable, errorResponse);
        }

    }

    /**
     * ret 0 merges the page into userList and ret 1 shows an error. Any other ret, or a parsing
     * exception, leaves the list unchanged. The pull-to-refresh indicator is completed in every
     * case.
     */
    protected void doOnSuccess(int statusCode, Header[] headers,
                               JSONObject response) {
        try {
            int ret = response.getInt("ret");

            if (ret == 0) {
                JSONObject result = response.getJSONObject("result");
                // optInt yields 0 when "allcount" is absent, which takes the empty-result branch.
                allCount = result.optInt("allcount");

                if (allCount > 0) {

                    List<UserListItem> dataList = UserListItem.parseJsonObjectSpecial(
                            result.getJSONArray("fanslist"), UserListItem.PAGE_BE_FOLLOW);
                    // Example: pageIndex 2, pageSize 20, allCount 55 gives 3 * 20 = 60 >= 55, so
                    // the footer shows "no more"; with allCount 61 it keeps showing loading.
                    if ((pageIndex + 1) * pageSize >= allCount) {
                        noMoreData = true;
                        adapter.onNomoreData(getString(R.string.no_more));
                    } else {
                        noMoreData = false;
                        adapter.onLoading();
                    }
                    // Page 0 replaces the list and later pages append to it.
                    if (pageIndex == 0) {
                        userList.clear();
                    }
                    for (UserListItem addData : dataList) {
                        // Skips items userList already contains and keeps only items whose
                        // dataType is "1".
                        if (!userList.contains(addData)&&"1".equals(addData.dataType)) {
                            userList.add(addData);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // An empty result still clears the list on page 0, so a search with no matches
                    // shows no old rows.
                    if (pageIndex == 0) {
                        userList.clear();
                    }
                    noMoreData = true;
                    adapter.onNomoreData(getString(R.string.no_more));
                    adapter.notifyDataSetChanged();
                }

            }
            // ret 1 sends the server's message through doError, which also steps pageIndex back.
            if (ret == 1) {
                String error = ErrorProcessor.getErrorMessage(
                        GroupInviteFanceListActivity.this, response);
                doError(error, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!adapter.isEmpty()) {
            loadingLayout.onHide();
        }
        listView.onRefreshComplete();
    }

    protected void doOnFailure(int statusCode, Header[] headers,
                               Throwable throwable, JSONObject errorResponse) {
        String error = ErrorProcessor.getErrorMessage(this, statusCode,
                throwable, errorResponse);
        doError(error, true);
        listView.onRefreshComplete();
    }

    /**
     * Steps the page back first so the next attempt refetches the failed page. With rows already
     * on screen only a toast is shown; otherwise the message goes into the loading overlay. When
     * retry is allowed, the overlay's listener becomes a plain getData, which replaces the
     * onRefresh listener from initView and keeps the current page.
     */
    private void doError(String info, boolean canRetry) {
        decreaseCurrentPage();
        if (userList.size() > 0) {
            ToastUtil.showThrottledToast(this, info, Toast.LENGTH_SHORT);
        } else {

            loadingLayout.onShow(info, -1, canRetry);

            if (canRetry) {
                loadingLayout
                        .setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                            @Override
                            public void onLoadingClick() {
                                getData();
                            }
                        });
            }
        }
    }

    /**
     * Keeps pageIndex from going below 0.
     */
    private void decreaseCurrentPage() {
        if (pageIndex > 0)
            pageIndex--;
        else
            pageIndex = 0;
    }




    /**
     * Reloads the list for the new keyword after every edit of the search field.
     */
    class SearchEditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit schedules its own refresh 100 ms later, and earlier posts are not
            // cancelled. Fast typing therefore sends several requests, but only the last handler's
            // reply is applied.
            searchKeyword = s.toString();
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 100);
            // The selection is cleared at once, because positions will not match the reloaded
            // list.
            selectedUsers.clear();
            updataInviteButtonState();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
    }
    /**
     * Asks the input method to hide only when the window's soft input mode is not
     * SOFT_INPUT_STATE_HIDDEN and some view has focus. It returns whether a hide was requested.
     */
    private boolean hideKeyboard() {
        boolean hidden = false;
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
            if (getCurrentFocus() != null)
            {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                hidden = true;
            }
        }
        return hidden;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userProcessor!= null){
            // Cancels only the requests posted with this context. The list and invite requests
            // are posted without it, so their handlers drop replies that come after destroy.
            userProcessor.cancelRequests(true);
        }
    }
}
