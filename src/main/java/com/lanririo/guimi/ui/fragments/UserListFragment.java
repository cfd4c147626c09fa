/*
 * Shows a pull-to-refresh list of users for one gender value, loaded page by page through a user
 * processor whose JSON replies arrive in the inner handler. Refreshes and end-of-list events both
 * call loadUserList with the current page. The handler merges the results into the shared
 * userList, advances page and sets noMoreData, while isLoading stops end-of-list loads from
 * overlapping. Only the handler currently stored in userListHandler may change state, so replies
 * to a superseded request are dropped. Scroll callbacks drive a back-to-top button and are passed
 * on to an optional OnListViewScrollListener, and a parent fragment can ask the list to jump to
 * the top.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TopListProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshFeedsListView;
import com.lanririo.guimi.ui.widget.adapter.DiscoveryUserListAdapter;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.UserListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshFeedsListView.OnLastItemVisibleListener, PullToRefreshFeedsListView.OnRefreshListener {
    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call;
     * onActivityCreated registers the scroll-to-top listener on whichever parent was set last.
     */
    private static DiscoverPersonFragment discoverPersonFragment;

    private PullToRefreshFeedsListView listView;
    private List<UserListItem> userList = new ArrayList<UserListItem>();
    private DiscoveryUserListAdapter adapter;

    private IUserProcessor userProcessor;

    /**
     * Index of the next page to request; onRefresh resets it to 0, and it is incremented only
     * after a successful reply with ret 0.
     */
    private int page = 0;
    /**
     * Set when an end-of-list load starts and cleared when its reply succeeds or fails, so
     * reaching the bottom repeatedly does not queue duplicate requests.
     */
    private boolean isLoading;
    private boolean noMoreData;
    /**
     * Total reported by the server as allcount, compared against pages of 20 to decide whether
     * more data exists.
     */
    private int totalCount;
    /**
     * The identity of this handler marks the latest request; replacing it makes replies from older
     * handlers return early.
     */
    private UserListHandler userListHandler;
    private int gender;
    private TopListProcessor topListProcessor;
    private FloatActionButton backToTopButton;
    private LoadingLayout loadingLayout;
    /**
     * First visible row, updated by the proxy scroll listener; it is -1 until the first scroll
     * callback, a value that passes neither the > 5 check nor the == 0 check below.
     */
    private int firstVisibleItem = -1;
    private String noMoreDataText = GuimiApplication.getInstance().getString(R.string.no_more_data);

    /**
     * Gender goes into the arguments so onCreate can read it back, while the parent fragment is
     * kept in the static field rather than the bundle.
     */
    public static UserListFragment newInstance(DiscoverPersonFragment discoverPersonFragment, int gender) {
        UserListFragment.discoverPersonFragment = discoverPersonFragment;
        Bundle bundle = new Bundle();
        bundle.putInt("gender", gender);
        UserListFragment userListFragment = new UserListFragment();
        userListFragment.setArguments(bundle);
        return userListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userListHandler = new UserListHandler(getActivity());
        Bundle arguments = getArguments();
        // Relies on arguments being present, which holds when the fragment was built through
        // newInstance.
        gender = arguments.getInt("gender");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_user_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshFeedsListView) view.findViewById(R.id.list);
        backToTopButton = (FloatActionButton) view.findViewById(R.id.float_button);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        // The loading layout starts in its loading state, and a click on it retries through
        // onRefresh, which starts again from page 0.
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

            @Override
            public void onLoadingClick() {
                onRefresh();
            }

        });
        backToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listView != null) {
                    // Jumping to row 0 also hides the button and reports a downward scroll with
                    // margin 0, the same call made when the user scrolls down.
                    listView.setSelection(0);
                    backToTopButton.setVisibility(View.GONE);
                    if (scrollListener != null) {
                        scrollListener.onScrollDown(0);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        userList = new ArrayList<UserListItem>();
        // Any non-zero real-bind value on the logged-in user counts as bound; the result is passed
        // to the adapter.
        boolean selfRealBind = AccountHandler.getInstance().getLoginUser().getRealBind() != 0;
        adapter = new DiscoveryUserListAdapter(userList, selfRealBind);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setAdsData(null, 0, getActivity());
        userProcessor = new UserProcessor(getActivity());
        topListProcessor = new TopListProcessor(getActivity());
        listView.setOnProxyScrollListener(new PullToRefreshFeedsListView.OnProxyScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                UserListFragment.this.firstVisibleItem = firstVisibleItem;
            }
        });
        listView.setOnScrollOrientionListener(new PullToRefreshFeedsListView.OnScrollOrientionListener() {

            @Override
            public void onScrollToUp(int currentTopMargin) {
                // The button appears only when scrolling up with a row past 5 at the top, for
                // example row 6; nearer the top, upward scrolls are not forwarded at all.
                if (scrollListener != null && firstVisibleItem > 5) {
                    LogUtils.info("BaseListFragment", "BaseListFragment hide table");
                    backToTopButton.setVisibility(View.VISIBLE);
                    scrollListener.onScrollUp(currentTopMargin);
                }
            }

            @Override
            public void onScrollToDown(int currentTopMargin) {
                if (scrollListener != null) {
                    LogUtils.info("BaseListFragment", "BaseListFragment show table");
                    // Scrolling down hides the button only once row 0 is first visible, but the
                    // downward event is always forwarded when a listener exists.
                    if (firstVisibleItem == 0) {
                        backToTopButton.setVisibility(View.GONE);
                    }
                    scrollListener.onScrollDown(currentTopMargin);
                }
            }
        });
        listView.autoRefresh();
        // First load of page 0, using the handler created in onCreate.
        userProcessor.loadUserList(userListHandler, AccountHandler.getInstance().getAccessToken(), 0, gender, true);
        if (discoverPersonFragment != null) {
            // Gender 0 registers on the female listener and 1 on the male listener; any other
            // value registers nothing.
            if (gender == 0) {
                discoverPersonFragment.setOnFemaleTableScrollToTopListener(new DiscoverPersonFragment.OnFemaleTableScrollToTopListener() {

                    @Override
                    public void scrollToTop() {
                        // Skipped while the adapter has no rows.
                        if (adapter.getCount() > 0) {
                            listView.setSelection(0);
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (gender == 1) {
                discoverPersonFragment.setOnMaleTableScrollToTopListener(new DiscoverPersonFragment.OnMaleTableScrollToTopListener() {

                    @Override
                    public void scrollToTop() {
                        if (adapter.getCount() > 0) {
                            listView.setSelection(0);
                            backToTopButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        if (userProcessor != null) {
            // Resetting page and creating a new handler makes any in-flight reply from the old
            // handler be ignored, and the next success clears the list because page is 0.
            page = 0;
            userListHandler = new UserListHandler(getActivity());
            userProcessor.loadUserList(userListHandler, AccountHandler.getInstance().getAccessToken(), page, gender, true);
        }
    }

    @Override
    public void onLastItemVisible() {
        // Requests the current page, which already points past the last loaded one because the
        // handler increments page after each success.
        if (!isLoading && !noMoreData) {
            userProcessor.loadUserList(userListHandler, AccountHandler.getInstance().getAccessToken(), page, gender, true);
            isLoading = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserListItem item = (UserListItem) listView.getItemAtPosition(position);
        if (item != null) {
            // dataType "1" rows open the user's profile and "2" rows go to AdClickUtil with their
            // adsInfo; other values do nothing.
            if ("1".equals(item.dataType)) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // The user info extra is added only when the tapped user's AiaiNum differs from
                // the logged-in user's, so one's own entry opens UserInfoActivity without it.
                if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(item.userInfo.getAiaiNum()))
                    intent.putExtra(UserInfoActivity.extraUserInfo, item.userInfo);
                startActivity(intent);
            } else if ("2".equals(item.dataType)) {
                AdClickUtil.handleAdClick(getActivity(), item.adsInfo);
            }
        }
    }

    class UserListHandler extends NativeJsonHttpResponseHandler {

        public UserListHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (this != userListHandler) {
                return;
            }
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    new JSONArray();
                    JSONArray userArray = result.getJSONArray("userlist");
                    totalCount = result.optInt("allcount");
                    List<UserListItem> list = UserListItem.parseJsonObject(userArray);
                    // With pages of 20 and allcount 45, page 0 gives 20 and page 1 gives 40, both
                    // below 45, while page 2 gives 60, so noMoreData becomes true after the third
                    // page.
                    if ((page + 1) * 20 >= totalCount) {
                        noMoreData = true;
                        adapter.onNomoreData();
                    } else {
                        noMoreData = false;
                        adapter.onLoading();
                    }
                    // Page 0 means a first load or refresh, so existing rows are replaced rather
                    // than appended.
                    if (page == 0) {
                        userList.clear();
                    }
                    // Items that contains already finds in the list are skipped, so overlapping
                    // pages do not add the same entry twice.
                    for (UserListItem item : list) {
                        if (!userList.contains(item)) {
                            userList.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    page++;
                }
                // ret 1 shows the server's error message as a toast and leaves the list unchanged.
                if (ret == 1) {
                    Toast.makeText(getActivity(), ErrorProcessor.getErrorMessage(getActivity(), response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even after a parse exception, so the loading layout, the refresh indicator
            // and isLoading are settled in every case; an empty adapter shows the no-data view.
            if (adapter.isEmpty()) {
                loadingLayout.onShow(loadingLayout.getResources().getString(R.string.no_data), R.drawable.ic_coffe);
            } else {
                loadingLayout.onHide();
            }
            listView.onRefreshComplete();
            isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            if (this != userListHandler) {
                return;
            }
            // Nothing is updated once the fragment is detached.
            if (!isDetached()) {
                String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);
                listView.onRefreshComplete();
                isLoading = false;
                // With no rows, the error message goes into the loading layout in place of the
                // list; otherwise the existing rows stay and a toast is shown.
                if (adapter.isEmpty()) {
                    loadingLayout.onShow(errorMsg, R.drawable.ic_coffe, true);
                } else {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (this != userListHandler) {
                return;
            }
            // Runs after either outcome, but only for the current handler.
            listView.onRefreshOver();
        }
    }

    /**
     * Receives scroll direction changes together with the list's current top margin.
     */
    public interface OnListViewScrollListener {
        public void onScrollUp(int topMargin);

        public void onScrollDown(int topMargin);
    }

    OnListViewScrollListener scrollListener;

    public void setOnListViewScrollListener(OnListViewScrollListener listener) {
        this.scrollListener = listener;
    }

}
