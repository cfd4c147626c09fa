/*
 * Lists global notices from the global message processor, paged by both page number and the id of
 * the last message already shown. getData resets that cursor on page 0 and sends it with each
 * request; doOnSuccess appends the notices, moves the cursor to the last one and stops paging when
 * the server marks the end. Errors are shown through doError, which picks its display by whether
 * any notices are already listed.
 */
package com.lanririo.guimi.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GlobalMsgProcessor;
import com.lanririo.guimi.ui.widget.adapter.GlobalMsgAdapter;
import com.lanririo.guimi.vo.GlobalMsg;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalMsgFragment extends BaseSimpleListFragment {

    private final String tag = getClass().getSimpleName();
    private List<GlobalMsg> messages = new ArrayList<>();
    private GlobalMsgProcessor processor;
    private GlobalMsgAdapter adapter;
    /**
     * Cursor sent with each request; empty on a first page, otherwise the id of the last notice
     * loaded.
     */
    private String lastMsgId = "";

    public static GlobalMsgFragment newInstance(String param1) {
        return new GlobalMsgFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        processor = new GlobalMsgProcessor(getActivity());
        adapter = new GlobalMsgAdapter(messages, getActivity());
        listView.setAdapter(adapter);
        baseLayout.setBackgroundColor(Color.WHITE);
        onRefresh();
    }

    @Override
    protected void getData() {
        super.getData();
        if (page == 0) {
            // A first-page load forgets the cursor, so a refresh starts from the newest notices.
            lastMsgId = "";
        }
        processor.getGlobalMessages(dataHandler, AccountHandler.getInstance().getAccessToken(), page, pageSize, lastMsgId);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            int retCode = response.getInt("ret");
            if (retCode == 0) {
                if (page == 0) {
                    messages.clear();
                }
                JSONObject result = response.optJSONObject("result");
                // Any exception here, such as a missing result object, falls to the catch and
                // shows the generic error.
                messages.addAll(GlobalMsg.parseJson(result.optJSONArray("notice_list")));
                if (messages.size() == 0) {
                    doError(getResources().getString(R.string.temporarily_no_data), R.drawable.ic_star);
                } else {
                    // The cursor moves only when the list is non-empty, so the next page continues
                    // after the last notice shown.
                    lastMsgId = messages.get(messages.size() - 1).msgId;
                    // Paging stops only when is_end is 1; otherwise the next pull requests one
                    // more page.
                    if (result.getInt("is_end") == 1) {//当  是否结束标志   是否结束 标识为1时为最后一页（{ 0：否 1：是 }）
                        adapter.onNomoreData();
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }

            } else {//服务器返回错误
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            doError(getResources().getString(R.string.global_get_data_error), R.drawable.ic_warning_gray);
        }
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, error, errorResponse);
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, error, errorResponse), R.drawable.ic_warning_gray);
    }

    private void doError(String message, int resId) {
        // With notices already shown, no icon (-1) is passed; the icon argument is used only when
        // the list is empty.
        if (messages.size() > 0) {
            onShowErrorMsg(message, true, -1, false);
        } else {
            onShowErrorMsg(message, false, resId, true);
        }
    }
}
