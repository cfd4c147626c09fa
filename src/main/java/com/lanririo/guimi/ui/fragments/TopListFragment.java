/*
 * Shows a server-ranked list for one table id, loaded page by page into a pull-to-refresh list.
 * onActivityCreated wires up the adapter and scroll listeners and requests page 0. Pull-to-refresh
 * resets to page 0, and reaching the last row asks for the next page. Every response goes to the
 * single UserListHandler, which appends new rows to the list it shares with the adapter. It also
 * advances pageIndex, sets noMoreData and the header hint, and swaps the loading layout between
 * loading, empty, error and hidden. Scroll-direction callbacks show or hide the back-to-top button
 * and pass the scroll on to an optional outside listener.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TopListProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.adapter.TopListAdapter;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.TopItemWrapper;
import com.lanririo.guimi.vo.UserListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment built with newInstance, whose arguments onCreate reads back. It is its own
 * item-click, last-item and refresh listener.
 */
public class TopListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {

    /**
     * Stores the arguments that onCreate reads. The "type" key is written but never read in this
     * class.
     */
    public static TopListFragment newInstance(String tableId, String tableName, int showType, boolean showVoice) {
        Bundle args = new Bundle();
        args.putString("tableId", tableId);
        args.putString("type", "top_list");
        args.putString("tableName", tableName);
        args.putInt("showType", showType);
        args.putBoolean("isShowVoice", showVoice);
        TopListFragment contentFragment = new TopListFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    /**
     * Same as the four-argument factory, with voice display turned off.
     */
    public static TopListFragment newInstance(String tableId, String tableName, int showType) {
        Bundle args = new Bundle();
        args.putString("tableId", tableId);
        args.putString("type", "top_list");
        args.putString("tableName", tableName);
        args.putInt("showType", showType);
        args.putBoolean("isShowVoice", false);
        TopListFragment contentFragment = new TopListFragment();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    private TopListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * True while a next-page request is in flight. The handler clears it on success or failure, so
     * scrolling cannot start a second load at once.
     */
    private boolean loadingMore;
    /**
     * Index of the next page to request. It grows only after a response with ret 0, so a failed
     * page is asked for again.
     */
    private int pageIndex = 0;
    private LoadingLayout loadingLayout;
    /**
     * Shared by reference with the adapter, so the handler's changes show up after
     * notifyDataSetChanged.
     */
    private List<TopItemWrapper> items = new ArrayList<TopItemWrapper>();
    private TopListProcessor processor;
    private FloatActionButton floatButton;
    OnListViewScrollListener scrollListener;
    /**
     * Stays -1 until the first scroll callback, so the scroll-up check cannot pass before then.
     */
    private int firstVisibleItem = -1;
    private String tableId;
    private String tableName;
    private boolean noMoreData;
    private String noMoreDataText = GuimiApplication.getInstance().getString(R.string.no_more_data);
    private int showType;
    private String hintText = "";
    private View yellowTipsView;
    private TextView yellowTipsTextView;
    /**
     * Total row count reported by the server. It drives the end-of-data check together with
     * pageSize.
     */
    private int allCount;
    private String emptyText = "";
    private String emptyActionText = "";
    private UserListHandler handler;
    /**
     * Only used in the end-of-data check. It is not passed with the request here.
     */
    private int pageSize = 30;
    private boolean showVoice;
    private int gender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One handler serves every request, both first load, refresh and next page, so all
        // responses meet the same state.
        this.handler = new UserListHandler(getActivity());
        // Neither factory puts "gender", so this is 0 unless a caller adds it to the arguments.
        gender = getArguments().getInt("gender");
        tableId = getArguments().getString("tableId");
        tableName = getArguments().getString("tableName");
        showType = getArguments().getInt("showType");
        showVoice = getArguments().getBoolean("isShowVoice");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_top_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        floatButton = (FloatActionButton) view.findViewById(R.id.float_button);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        // Starts in the loading state until the first response replaces it.
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

            @Override
            public void onLoadingClick() {
                // Tapping the loading or error view reloads from page 0.
                TopListFragment.this.onRefresh();
            }
        });
        floatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps to the top and hides the button. It then reports a downward scroll at 0 so
                // the outside listener can undo whatever it did on scroll-up.
                if (listView != null) {
                    listView.setSelection(0);
                    floatButton.setVisibility(View.GONE);
                    if (scrollListener != null) {
                        scrollListener.onScrollDown(0);
                    }
                }
            }
        });
        // Two pairs of fixed table names get a custom empty message plus an action line. Any other
        // table gets only the generic no-data text.
        if ("魅力榜".equals(tableName) || "魅力总榜".equals(tableName)) {
            emptyText = GuimiApplication.getInstance().getString(R.string.no_gift_for_girl);
            emptyActionText = GuimiApplication.getInstance().getString(R.string.please_send_gift);
        } else if ("土豪榜".equals(tableName) || "土豪总榜".equals(tableName)) {
            emptyText = GuimiApplication.getInstance().getString(R.string.no_one_send_gift);
            emptyActionText = GuimiApplication.getInstance().getString(R.string.send_gift_right_now);
        } else {
            emptyText = getActivity().getString(R.string.no_data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        // A fresh list is made before the adapter, so the adapter and the handler hold the same
        // instance.
        items = new ArrayList<TopItemWrapper>();
        adapter = new TopListAdapter(items, showVoice);
        adapter.setContext(getActivity());
        adapter.setShowType(showType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        processor = new TopListProcessor(getActivity());
        // Only records the first visible position, which the direction callbacks below read.
        listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int aFirstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibleItem = aFirstVisibleItem;
            }

        });

        listView.setOnScrollOrientionListener(new PullToRefreshListView.OnScrollOrientionListener() {
            @Override
            public void onScrollToUp(int scrollY) {
                // The button appears only once the list is past its sixth row. For example,
                // firstVisibleItem 6 shows it, while 3 does not.
                if (scrollListener != null && firstVisibleItem > 5) {
                    LogUtils.info("BaseListFragment", "BaseListFragment hide table");
                    floatButton.setVisibility(View.VISIBLE);
                    scrollListener.onScrollUp(scrollY);
                }
            }

            @Override
            public void onScrollToDown(int scrollY) {
                if (scrollListener != null) {
                    LogUtils.info("BaseListFragment", "BaseListFragment show table");
                    // The button is hidden only when the list is back at its first row, but the
                    // downward scroll is always forwarded.
                    if (firstVisibleItem == 0) {
                        floatButton.setVisibility(View.GONE);
                    }
                    scrollListener.onScrollDown(scrollY);
                }
            }
        });
        // First load goes straight to page 0. pageIndex is already 0 here, so this matches
        // onRefresh.
        processor.getTopListByTopId(handler, AccountHandler.getInstance().getAccessToken(), tableId, 0);
    }

    /**
     * Inflates and adds the header only once, then reuses it and just updates the hint text on
     * later pages or refreshes.
     */
    private void addYellowTipsView() {
        if (yellowTipsView == null) {
            yellowTipsView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_yellow_tips, null);
            yellowTipsTextView = (TextView) yellowTipsView.findViewById(R.id.lyt_tv_system_info);
            listView.addHeaderView(yellowTipsView);
        }
        yellowTipsTextView.setText(hintText);
    }

    /**
     * Clearing the field makes the next addYellowTipsView inflate and add a new header.
     */
    private void removeYellowTipsView() {
        if (yellowTipsView != null) {
            listView.removeHeaderView(yellowTipsView);
            yellowTipsView = null;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the handler clear the list and rebuild the hint header when the
        // response comes back.
        pageIndex = 0;
        String accessToken = AccountHandler.getInstance().getAccessToken();
        processor.getTopListByTopId(handler, accessToken, tableId, pageIndex);
    }

    @Override
    public void onLastItemVisible() {
        // Skips the request while one is loading or after the last page was reached.
        if (!loadingMore && !noMoreData) {
            String accessToken = AccountHandler.getInstance().getAccessToken();
            processor.getTopListByTopId(handler, accessToken, tableId, pageIndex);
            loadingMore = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position counts header rows, so the item is fetched through the list view rather
        // than by indexing items directly.
        Object object = listView.getItemAtPosition(position);
        if (object != null) {
            UserListItem item = (UserListItem) object;
            // dataType "1" opens a user profile and "2" runs the ad click. Any other value does
            // nothing.
            if ("1".equals(item.dataType)) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // When the row is the logged-in user, no user extra is passed to the profile
                // screen.
                if (!AccountHandler.getInstance().getLoginUser().getAiaiNum()
                        .equals(item.userInfo.getAiaiNum())) {
                    intent.putExtra(UserInfoActivity.extraUserInfo, item.userInfo);
                }
                startActivity(intent);
            } else if ("2".equals(item.dataType)) {
                AdClickUtil.handleAdClick(getActivity(), item.adsInfo);
            }
        }
    }

    public void setOnListViewScrollListener(OnListViewScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnListViewScrollListener {
        void onScrollUp(int scrollY);

        void onScrollDown(int scrollY);
    }

    class UserListHandler extends NativeJsonHttpResponseHandler {

        public UserListHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            super.onSuccess(statusCode, headers, json);
            try {
                // ret 0 is parsed as a page and ret 1 shows a server error toast. Any other value
                // changes no data, but the empty or hidden state below still runs.
                int ret = json.getInt("ret");
                if (ret == 0) {
                    JSONObject resultObj = json.getJSONObject("result");
                    hintText = resultObj.optString("top_hint_text");
                    JSONArray jsonTopList = resultObj.getJSONArray("top_list");
                    allCount = resultObj.optInt("allcount");
                    List<TopItemWrapper> jsonList = TopItemWrapper.parseFromJsonArray(jsonTopList);
                    // With pageSize 30 and allCount 45, page 0 gives 30 < 45, so more data
                    // remains. Page 1 gives 60 >= 45, which sets noMoreData.
                    if ((pageIndex + 1) * pageSize >= allCount) {
                        noMoreData = true;
                        adapter.onNomoreData(noMoreDataText);
                    } else {
                        noMoreData = false;
                        adapter.onLoading();
                    }
                    // A first-page response replaces the list rather than appending to it, and
                    // re-decides whether the hint header is shown.
                    if (pageIndex == 0) {
                        // 清除数据
                        items.clear();
                        if (StringUtils.isNotEmpty(hintText)) {
                            addYellowTipsView();
                        } else {
                            removeYellowTipsView();
                        }
                    }
                    if (jsonList != null && jsonList.size() > 0) {
                        for (TopItemWrapper item : jsonList) {
                            // Rows already present, by TopItemWrapper.equals, are skipped, so
                            // overlapping pages do not add duplicates.
                            if (!items.contains(item)) {
                                items.add(item);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                }
                if (ret == 1) {
                    Toast.makeText(getActivity(), ErrorProcessor.getErrorMessage(getActivity(), json), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty adapter shows the empty view, with the action text only when one was chosen
            // in onViewCreated. Otherwise the loading layout is hidden.
            if (adapter.isEmpty()) {
                if (StringUtils.isNotEmpty(emptyActionText)) {
                    loadingLayout.onShow(emptyText, emptyActionText, R.drawable.ic_star);
                } else {
                    loadingLayout.onShow(emptyText, R.drawable.ic_star);
                }
            } else {
                loadingLayout.onHide();
            }
            listView.onRefreshComplete();
            loadingMore = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // Skips UI updates once the fragment is detached. It reports the error in the
            // full-screen layout only when there is no data to keep showing.
            if (!isDetached()) {
                String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                listView.onRefreshComplete();
                loadingMore = false;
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
            // Ends the pull-to-refresh spinner again after either outcome.
            listView.onRefreshComplete();
        }
    }
}
