/*
 * Lists the join requests for one group, using BaseSimpleListFragment's paging and list widgets,
 * and lets the user approve or reject each request. onActivityCreated reads the group id, builds
 * the processor and the adapter, routes the adapter's deal callback to dealJoinApply, and loads
 * the first page. List responses arrive in doOnSuccess and doOnFailure, and doError rolls page
 * back on failure. DealApplyHandler updates the handled row in place and sets
 * GroupInfoActivity.shouldRefresh.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.JoinGroupApplyListAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.JoinGroupApplyInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入群申请（成员审核）页面
 *
 */
public class JoinGroupApplyFragment extends BaseSimpleListFragment {

    /**
     * Group id of this instance, kept in the fragment arguments so it survives recreation.
     */
    private String groupId;
    private JoinGroupApplyListAdapter adapter;
    /**
     * Cleared when page 0 arrives and appended to for later pages; the adapter is built from this
     * list.
     */
    private List<JoinGroupApplyInfo> applyList = new ArrayList<>();
    private GroupsProcessor groupsProcessor;

    /**
     * Shown while a deal request runs and dismissed in either DealApplyHandler callback.
     */
    private LoadingDialog loadingDialog;

    /**
     * Stores gid under the groupId key that onActivityCreated reads back.
     */
    public static JoinGroupApplyFragment newInstance(String gid) {
        JoinGroupApplyFragment f = new JoinGroupApplyFragment();
        Bundle args = new Bundle();
        args.putString("groupId", gid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // groupId is set before super.onActivityCreated runs; it stays null when there are no
        // arguments.
        groupId = getArguments() != null ? getArguments().getString("groupId") : null;
        super.onActivityCreated(savedInstanceState);
        groupsProcessor = new GroupsProcessor(getActivity());
        adapter = new JoinGroupApplyListAdapter(applyList, getActivity());
        adapter.setOnDealBackListener(new JoinGroupApplyListAdapter.OnDealBackListener() {
            @Override
            public void dealApply(int action, int position) {
                dealJoinApply(action, position);
            }
        });
        listView.setAdapter(adapter);
        loadingLayout.onLoading();
        getData();
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.group_member_tip));
        baseLayout.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void getData() {
        super.getData();
        // Requests page number page with pageSize items for groupId, using the dataHandler field.
        groupsProcessor.getGroupApplyList(dataHandler, AccountHandler.getInstance().getAccessToken(), groupId, page, pageSize);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            if (response.getInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                // The allacount key is read as it stands; it defaults to 0 when absent.
                int allcount = result.optInt("allacount");
                if (page == 0) {
                    applyList.clear();
                }
                applyList.addAll(JoinGroupApplyInfo.parseList(result.optJSONArray("apply_list")));
                // An empty list shows a non-clickable empty state.
                if (applyList.size() == 0) {
                    doError(getString(R.string.group_join_no_data), false);
                }
                // Example with pageSize 20: allcount 15 on page 0 gives 15 < 20, so no more data;
                // allcount 20 gives 20 < 20, false, so the adapter keeps its loading footer.
                if (allcount < (page + 1) * pageSize) {
                    adapter.onNomoreData();
                    noMoreData = true;
                } else {
                    adapter.onLoading();
                }
                adapter.notifyDataSetChanged();
            } else {
                String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                doError(errorMsg, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doError(getString(R.string.group_member_error_tip_1), true);
        }
        // Runs on success, server error and parse failure alike, so the pull-to-refresh indicator
        // always stops.
        listView.onRefreshComplete();

    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), true);
    }

    /**
     * Rolls page back, then either toasts when rows exist or shows the message in the loading
     * layout; with needClick, a tap calls getData again for the same page.
     */
    private void doError(String msg, boolean needClick) {
        decreaseCurrentPage();
        if (applyList.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            loadingLayout.onShow(msg, -1, needClick);
            if (needClick) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    /**
     * 减少当前页
     */
    private void decreaseCurrentPage() {
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    /**
     * 处理审批
     */
    private void dealJoinApply(int action, int pos) {
        // The row is read by position, its applyGroupId and applyId are sent with the chosen
        // action, and that position travels with the handler.
        JoinGroupApplyInfo applyInfo = applyList.get(pos);
        groupsProcessor.dealGroupApply(new DealApplyHandler(getActivity(), pos), AccountHandler.getInstance().getAccessToken(), applyInfo.applyGroupId, applyInfo.applyId, action);
        loadingDialog.show();
    }


    /**
     * Holds the row position so the response can update that row without a lookup.
     */
    class DealApplyHandler extends NativeJsonHttpResponseHandler {

        private int position;

        public DealApplyHandler(Context context, int pos) {
            super(context);
            this.position = pos;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingDialog.dismiss();
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    int applyResult = result.optInt("apply_result");
                    // The row takes the server's apply_result, and the current user's nickname
                    // becomes its dealer name; the adapter then redraws.
                    applyList.get(position).applyResult = applyResult;
                    applyList.get(position).dealerName = AccountHandler.getInstance().getLoginUser().getNickName();
                    adapter.notifyDataSetChanged();
                    // isAdded is checked first, because getString needs the fragment to be
                    // attached.
                    if (isAdded()) {
                        ToastUtil.showThrottledToast(getActivity(), getString(R.string.group_member_success_handle_tip), Toast.LENGTH_SHORT);
                    }
                    // Static flag set so GroupInfoActivity knows group data changed.
                    GroupInfoActivity.shouldRefresh = true;
                } else {
                    String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                    ToastUtil.showThrottledToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded()) {
                    ToastUtil.showThrottledToast(getActivity(), getString(R.string.group_member_fail_handle_tip), Toast.LENGTH_SHORT);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Any exception from the dismiss or the toast is caught and ignored.
            try {
                loadingDialog.dismiss();
                if (isAdded() && getActivity() != null) {
                    ToastUtil.showThrottledToast(getActivity(), getString(R.string.group_member_fail_handle_tip), Toast.LENGTH_SHORT);
                }
            }catch (Exception e){

            }




        }
    }

}
