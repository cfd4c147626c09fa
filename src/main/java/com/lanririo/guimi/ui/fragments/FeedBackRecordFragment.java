/*
 * Shows the signed-in account's feedback entries as a paged list, building on
 * BaseSimpleListFragment for listView, loadingLayout, dataHandler, page, pageSize and noMoreData.
 * initData creates the processor, list and adapter, installs the row click handler and sends the
 * first request; onActivityCreated then switches loadingLayout to its loading state. A successful
 * reply replaces or extends feedbackList and uses the server's is_end flag to find the last page.
 * Failures move page back one step and show either a toast or an empty-state screen. The refresh
 * indicator is stopped on every reply path.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IfeedbackProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedbackProcessor;
import com.lanririo.guimi.ui.FeedbackDetailInfoActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.FeedbackSimpleAdpter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.FeedbackIno;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackRecordFragment extends BaseSimpleListFragment {

    private FeedbackSimpleAdpter adapter;
    /**
     * Created in initData and shared with the adapter; doError reads its size, so initData must
     * run before any reply arrives.
     */
    private List<FeedbackIno> feedbackList;
    private IfeedbackProcessor feedbackProcessor;


    public static FeedBackRecordFragment newInstance() {
        return new FeedBackRecordFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come before any getData call, because it creates feedbackProcessor, which
        // getData uses.
        initData();
        loadingLayout.onLoading();
    }

    public void initData() {
        feedbackProcessor = new FeedbackProcessor(getActivity());
        feedbackList = new ArrayList<FeedbackIno>();
        adapter = new FeedbackSimpleAdpter(feedbackList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FeedbackDetailInfoActivity.class);
                // The click position is shifted down by one before the adapter lookup, so list
                // position 1 maps to adapter item 0.
                intent.putExtra("feedback_id", ((FeedbackIno) adapter.getItem(position-1)).feedbackId);
                getActivity().startActivity(intent);
            }
        });
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // Reads page and pageSize from the base fragment.
        feedbackProcessor.getFeedbackList(dataHandler, AccountHandler.getInstance()
                .getAccessToken(), page, pageSize);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);

        try {
            if(response.getInt("ret")==0){
                JSONObject result = response.optJSONObject("result");
                // An is_end of 1 marks the last page; any other value, including a missing key
                // read as 0, keeps the adapter's loading footer for the next page.
                int isEnd= result.optInt("is_end");
                // Page 0 is a fresh load or a refresh, so earlier entries are dropped before the
                // new page is added.
                if (page == 0) {
                    feedbackList.clear();
                }
                feedbackList.addAll(FeedbackIno.parseList(result.optJSONArray("list")));
                if (feedbackList.size() == 0) {
                    // An empty list on a first load shows the empty-state text without a retry
                    // button.
                    doError(getString(R.string.group_member_error_tip), false);
                }
                if (isEnd == 1) {
                    noMoreData = true;
                    adapter.onNomoreData();

                } else {
                    adapter.onLoading();
                }

                adapter.notifyDataSetChanged();

            }else {
                String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                // A server-reported error shows no retry button, while JSON parse failures and
                // network failures go through the one-argument doError, which shows one.
                doError(errorMsg, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            doError(getString(R.string.group_member_error_tip_1));
        }
        // Called after both branches, so the pull-to-refresh indicator also stops after a server
        // error or a parse error.
        listView.onRefreshComplete();

    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        listView.onRefreshComplete();
        String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse);
        doError(errorMsg);
    }

    private void doError(String msg) {
        doError(msg, true);
    }

    private void doError(String msg, boolean isShowButton) {
        // Steps the page back so a retry requests the same page again.
        decreaseCurrentPage();
        // Entries already listed stay visible and the message appears only as a toast; an empty
        // list shows the message in loadingLayout instead.
        if (feedbackList.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), msg, 0);
        } else {
            loadingLayout.onShow(msg, -1, isShowButton);
            // The retry listener is installed only when the button is shown, and a retry calls
            // getData with the page already stepped back.
            if (isShowButton == true) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    private void decreaseCurrentPage() {
        // Any page at or below 0 becomes 0, so repeated failures never make page negative.
        if (page > 0) {
            --page;
        } else {
            page = 0;
        }
    }


}
