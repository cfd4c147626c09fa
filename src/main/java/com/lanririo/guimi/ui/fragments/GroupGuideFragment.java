/*
 * Shows one pull-to-refresh list of the user's joined groups followed by recommended groups, with
 * a header of ads above it. Joined groups come in page by page through getData and doOnSuccess,
 * and each page is shown as it arrives. Once the joined total is reached, RecommentGroupHandler
 * fetches recommendations, rebuilds displayGroups as every joined group followed by the
 * recommendations, and marks the list as having no more data. groupsLoading and groupsRefreshing
 * let only one request chain run at a time, and doError rolls back the page counter so that a
 * retry asks for the failed page again. EventBus events and a chat-status broadcast either reload
 * the list or patch single rows.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FlexibleSchemeNumChangeEvent;
import com.lanririo.guimi.event.GroupExitEvent;
import com.lanririo.guimi.event.GroupStatusChangeForGroupGuideEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.GroupRecommentListAdapter;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.GroupInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组列表界面
 * 群组推荐页
 */
public class GroupGuideFragment extends BaseObservableListFragment {
    /**
     * Recommended groups received since the last page-0 recommendation reply.
     */
    private List<GroupInfo> recommentGroups = new ArrayList<>();
    /**
     * Joined groups gathered across pages; cleared when page 0 arrives.
     */
    private List<GroupInfo> myGroups = new ArrayList<>();
    /**
     * The list the adapter draws. While joined pages are still arriving it holds just those pages;
     * after the merge it holds every joined group followed by the recommendations.
     */
    private List<GroupInfo> displayGroups = new ArrayList<>();

    private GroupRecommentListAdapter recommentAdapter;
    private GroupsProcessor groupsProcessor;
    private FeedsProcessor feedsProcessor;
    /**
     * Zero-based page indexes for the two requests. onRefresh resets both, and decreaseCurrentPage
     * rolls back whichever one is in use after a failure.
     */
    private int myGroupPage = 0;
    private int recommentPage = 0;
    boolean myGroupsFinished = false;//我的群组数据是否是拉完
    /**
     * Set by onRefresh and cleared once a reply has replaced displayGroups or a request has
     * failed. While it is set, the next successful reply clears displayGroups before adding its
     * rows.
     */
    private boolean groupsRefreshing = false;
    private boolean firstLoad = true;
    /**
     * Stays false until the first recommendation reply after a refresh has rebuilt displayGroups
     * from myGroups. onLastItemVisible only advances recommentPage once this is true, so a failed
     * first request is retried at page 0.
     */
    private boolean recommentMerged = false;
    /**
     * Set by a group exit so that the list jumps back to the top on the next onResume.
     */
    private boolean scrollToTopOnResume = false;
    /**
     * Set before every joined-groups or recommendations request and cleared on the reply paths, so
     * neither scrolling nor refreshing starts an overlapping request.
     */
    private boolean groupsLoading = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initAds();
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                //跳转到G群详情
                GroupInfo groupInfo = (GroupInfo) listView.getItemAtPosition(position);
                // A null item is ignored. A joined group opens chat with type 2 only after the
                // account info check passes; otherwise checkInfoComplete is called instead. A
                // group the user has not joined opens its info screen, flagged as coming from this
                // list.
                if (groupInfo != null) {
                    if (groupInfo.hasInGroup) {
                        if (!AccountHandler.getInstance().isInfoComplete()) {
                            AccountHandler.getInstance().checkInfoComplete(getActivity());
                        } else {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra(ChatFragment.chatTypeKey, 2);
                            intent.putExtra("group_info", groupInfo);
                            getActivity().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                        intent.putExtra("group_info", groupInfo);
                        intent.putExtra("from_group_list", true);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        // Passes scroll callbacks to the parent fragment, which must be a
        // BaseObserverScrollFragment or this cast throws.
        listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        loadingLayout.onLoading();
        onRefresh();
        statusChangeReceiver = new GroupStatusChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.action.CHAT_STATUS_CHANGE");
        getActivity().registerReceiver(statusChangeReceiver, intentFilter);
    }

    @Override
    public void onLastItemVisible() {
        if (groupsLoading || noMoreData || groupsRefreshing) {
            return;
        }
        // While myGroupsFinished is true, groupsLoading is set by RecommentGroupHandler.onStart rather
        // than here.
        if (myGroupsFinished) {
            LogUtils.info("GroupGuideFragment", "我的群组数据已经显示完成  recommentPage++");
            if (recommentMerged) {
                recommentPage++;
            }
            getRecommentGroupList();
        } else if (!myGroupsFinished) {
            LogUtils.info("GroupGuideFragment", "我的群组数据没有显示完成   myGroupPage++;");
            groupsLoading = true;
            // The page is advanced before the request is sent; if the request fails, doError moves
            // it back so the same page is requested again.
            myGroupPage++;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        if (groupsRefreshing || groupsLoading) {
            return;
        }
        recommentMerged = false;
        myGroupPage = 0;
        recommentPage = 0;
        noMoreData = false;
        groupsRefreshing = true;
        LogUtils.info("GroupGuideFragment", "下拉刷新");
        groupsLoading = true;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the flag set by a group exit, once. The ad timer restarts here and is stopped in
        // onPause.
        if (scrollToTopOnResume) {
            listView.setSelection(0);
            scrollToTopOnResume = false;
        }
        if (null != adView) {
            adView.startTimer();
        }
    }

    private AdvertisementView adView;

    /**
     * Adds the ad view as a list header. The retry handler in doError calls getAds again with the
     * same arguments.
     */
    protected void initAds() {
        feedsProcessor = new FeedsProcessor(getActivity());
        adView = new AdvertisementView(getActivity());
        listView.addHeaderView(adView);
        adView.getAds(feedsProcessor, 10);
    }

    protected void initData() {
        // The adapter wraps displayGroups directly, so every change to that list has to be
        // followed by notifyDataSetChanged.
        recommentAdapter = new GroupRecommentListAdapter(displayGroups, getActivity());
        listView.setAdapter(recommentAdapter);
        groupsProcessor = new GroupsProcessor(getActivity());
        loadingLayout.onLoading();
    }

    /**
     * 获得推荐群组列表
     */
    private void getRecommentGroupList() {
        groupsProcessor.getRecommendGroups(new RecommentGroupHandler(getActivity()),
                AccountHandler.getInstance().getAccessToken(), recommentPage, pageSize);
    }

    /**
     * 获取我的群组列表
     */
    private void getMyGroupList() {
        groupsProcessor.getJoinedGroupList(dataHandler,
                AccountHandler.getInstance().getAccessToken(), myGroupPage, pageSize);
    }

    @Override
    protected void getData() {
        super.getData();
        if (firstLoad) {
            listView.setSelection(0);
            loadingLayout.onLoading();
            firstLoad = false;
        }
        getMyGroupList();
    }

    //我的群组列表
    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            if (response.getInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                int allAcount = result.optInt("all_count");
                JSONArray groups = result.optJSONArray("group_list");
                List<GroupInfo> currentList = GroupInfo.parseGroupsList(groups);
                if (myGroupPage == 0) {
                    myGroups.clear();
                }
                myGroups.addAll(currentList);
                if (allAcount <= (myGroupPage + 1) * pageSize) {
                    LogUtils.info("GroupGuideFragment", "allAcount:" + allAcount + "  myGroupPage" + myGroupPage + "我的群组数据已经拉完");
                    myGroupsFinished = true;
                    recommentAdapter.onLoading();
                } else {
                    LogUtils.info("GroupGuideFragment", "allAcount:" + allAcount + "  myGroupPage" + myGroupPage + "我的群组数据没有拉完");
                    myGroupsFinished = false;
                    recommentAdapter.onLoading();
                }
                // Tells the adapter whether any joined groups exist at all.
                if (myGroups.size() == 0) {
                    //没有群组
                    recommentAdapter.setIsExitMyGroup(false);
                } else {
                    LogUtils.info("GroupGuideFragment", "要显示我的群组");
                    recommentAdapter.setIsExitMyGroup(true);
                }
                if (myGroupsFinished) {
                    LogUtils.info("GroupGuideFragment", "我的群组数据已近拉完，要拉推荐群主列表");
                    groupsLoading = true;
                    getRecommentGroupList();
                } else {
                    LogUtils.info("GroupGuideFragment", "我的群组数据没用拉完，直接显示");
                    // Only a refresh clears the rows on screen; a page loaded by scrolling is
                    // appended to them.
                    if (groupsRefreshing) {
                        displayGroups.clear();
                        groupsRefreshing = false;
                    }
                    groupsLoading = false;
                    displayGroups.addAll(currentList);
                    loadingLayout.onHide();
                    recommentAdapter.setIsAllMyGroupListShow(false);
                    recommentAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-zero ret clears both flags so that later scroll or refresh calls are not
                // blocked, then shows the error with retry.
                groupsRefreshing = false;
                groupsLoading = false;
                LogUtils.info("GroupGuideFragment", "onSuccess" + ErrorProcessor.getErrorMessage(getActivity(), response));
                loadingLayout.onHide();
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), true);

            }
        } catch (Exception e) {
            // A parse error takes the same path as a server error.
            groupsRefreshing = false;
            groupsLoading = false;
            e.printStackTrace();
            doError(getActivity().getResources().getString(R.string.group_get_data_error), true);
        }
        // Ends the pull-to-refresh animation on every path, including the one that went on to
        // request recommendations.
        listView.onRefreshComplete();
    }


    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        super.doOnFailure(statusCode, headers, throwable, response);
        groupsRefreshing = false;
        groupsLoading = false;
        Log.i("GroupGuideFragment", "doOnFailure" + ErrorProcessor.getErrorMessage(getActivity(), response));
        loadingLayout.onHide();
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, response), true);
        listView.onRefreshComplete();

    }

    /**
     * Undoes the page step of the failed request, then shows the message in the loading layout.
     * With retry, a click sets firstLoad again so the scroll-to-top and loading view come back,
     * refreshes from page 0 and reloads the ad header.
     */
    private void doError(String errorMsg, boolean retry) {
        decreaseCurrentPage();
        loadingLayout.onShow(errorMsg, R.drawable.ic_coffe, retry);
        if (retry) {
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    firstLoad = true;
                    GroupGuideFragment.this.onRefresh();
                    adView.getAds(feedsProcessor, 10);
                }
            });
        }
    }

    /**
     * 出错时把当前page减一
     */
    private void decreaseCurrentPage() {
        // Rolls back the counter that is in use: recommentPage once joined groups are finished,
        // myGroupPage before that. Both stop at 0, so a failed page-0 request leaves 0 rather than
        // -1.
        if (myGroupsFinished) {
            if (recommentPage > 0) {
                recommentPage--;
            } else {
                recommentPage = 0;
            }
        } else {
            if (myGroupPage > 0) {
                myGroupPage--;
            } else {
                myGroupPage = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startTimer in onResume.
        adView.stopTimer();
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onActivityCreated.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(statusChangeReceiver);
        super.onDestroy();
    }

    /**
     * 推荐群组列表
     */
    class RecommentGroupHandler extends NativeJsonHttpResponseHandler {
        /**
         * Response handler for recommendation pages; onStart and onFinish bracket the request with
         * groupsLoading.
         */
        public RecommentGroupHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            groupsLoading = true;
        }

        @Override
        public void onFinish() {
            // Releases both guards for the recommendation request; onSuccess and onFailure do not
            // clear groupsLoading themselves.
            super.onFinish();
            groupsRefreshing = false;
            groupsLoading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingLayout.onHide();
            try {
                // On the first reply after a refresh, the joined groups are copied in ahead of the
                // recommendations; later pages only append. Every successful reply marks the list
                // as having no more data. The recommendation section position is myGroups.size() +
                // 1, so with 4 joined groups it is 5.
                if (response.getInt("ret") == 0) {
                    // If a refresh found the joined groups finished on their first page,
                    // displayGroups still holds the old rows, and they are cleared here.
                    if (groupsRefreshing) {
                        LogUtils.info("s", "isRefreshing为true,清空mList");
                        displayGroups.clear();
                        groupsRefreshing = false;
                    }
                    JSONObject result = response.optJSONObject("result");
                    result.optInt("all_count");
                    JSONArray groups = result.optJSONArray("group_list");
                    List<GroupInfo> currentList = GroupInfo.parseGroupsList(groups, true);
                    // recommentGroups starts over on page 0, matching a refresh.
                    if (recommentPage == 0) {
                        recommentGroups.clear();
                    }
                    if (!recommentMerged) {
                        displayGroups.clear();
                        displayGroups.addAll(myGroups);
                        recommentMerged = true;
                    }
                    recommentGroups.addAll(currentList);
                    displayGroups.addAll(currentList);
                    LogUtils.info("GroupGuideFragment", "推荐数据已近拉完");
                    recommentAdapter.onNomoreData();//通知适配器推荐数据已近拉完
                    noMoreData = true;
                    if (recommentGroups.size() != 0) {
                        recommentAdapter.setPositionRecomment(myGroups.size() + 1);
                        recommentAdapter.setIsAllMyGroupListShow(true);
                    }
                    recommentAdapter.notifyDataSetChanged();
                    // Empty only when there are neither own groups nor recommendations.
                    if (displayGroups.size() == 0)
                        doError(getString(R.string.group_join_no_data), true);
                } else {
                    doError(ErrorProcessor.getErrorMessage(getActivity(), response), true);
                }
            } catch (Exception e) {

                e.printStackTrace();
                doError(getActivity().getResources().getString(R.string.group_get_data_error), true);
            }
            listView.onRefreshComplete();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            loadingLayout.onHide();
            // Recommendations are only requested once myGroupsFinished is set, so doError here
            // rolls back recommentPage.
            doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, response), true);
            listView.onRefreshComplete();

        }
    }

    /**
     * 群相关事件
     */
    @Subscribe
    public void onGroupOtherStatusChangeEvent(GroupStatusChangeForGroupGuideEvent event) {
        // Replaces the recommended row for the event's group in place, keeping the recommended
        // flag so the row stays in that section. Joined rows with the same id are left alone, and
        // nothing changes when no recommended row matches.
        int index = getExitGroupInfoPositionInRecommentGroup(event.group);
        if (index != -1) {
            displayGroups.remove(index);
            event.group.isRecommentGroup = true;
            displayGroups.add(index, event.group);
            recommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 退出群组事件
     */
    @Subscribe
    public void onGroupExitEventListener(GroupExitEvent event) {
        // Reloads after the user leaves a group, unless a request is already running, and asks
        // onResume to scroll to the top.
        onRefresh();
        scrollToTopOnResume = true;
    }

    @Subscribe
    public void onFlexibleSchemeNumChange(FlexibleSchemeNumChangeEvent event) {
        // Looks up the joined (not recommended) row whose groupId equals the event's schemeNum and
        // decrements its count by one.
        int index = getGroupInfoPosition(event.schemeNum);
        if(index>=0){
            displayGroups.get(index).flexibleSchemeSendNum--;
            recommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by groupId over recommended rows only. It returns the first match, or -1 when
     * nothing matches or the comparison throws, for example on a null groupId.
     */
    private int getExitGroupInfoPositionInRecommentGroup(GroupInfo groupInfo) {
        try {
            for (int i = 0; i < displayGroups.size(); i++) {
                if (displayGroups.get(i).groupId.equals(groupInfo.groupId)
                        && displayGroups.get(i).isRecommentGroup) {
                    return i;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * The same search restricted to joined rows, matched against schemeNum.
     */
    private int getGroupInfoPosition(String schemeNum) {
        try {
            for (int i = 0; i < displayGroups.size(); i++) {
                if (displayGroups.get(i).groupId.equals(schemeNum)
                        && !displayGroups.get(i).isRecommentGroup) {
                    return i;
                }
            }
        } catch (Exception e) {

            return -1;
        }
        return -1;
    }

    GroupStatusChangeReceiver statusChangeReceiver;

    class GroupStatusChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any chat status broadcast reloads the whole list from page 0, subject to the
            // in-flight guard in onRefresh.
            onRefresh();
        }
    }
}
