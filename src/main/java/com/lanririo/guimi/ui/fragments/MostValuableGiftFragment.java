/*
 * Shows a paged list of global notice messages of type 1 through GlobalMsgAdapter. getData sends
 * page, pageSize and the id of the last listed message as a cursor. doOnSuccess parses notice_list
 * from the result, appends it, advances the cursor and marks the end when is_end is 1. Page 0
 * clears both the list and the cursor, and every error goes through doError.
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

public class MostValuableGiftFragment extends BaseSimpleListFragment {
    private GlobalMsgProcessor processor;
    private GlobalMsgAdapter giftAdapter;
    private List<GlobalMsg> messages = new ArrayList<>();
    /**
     * Cursor for the next request: the msgId of the last listed message, or empty for the first
     * page.
     */
    private String lastMsgId = "";

    public static MostValuableGiftFragment newInstance(String tab) {
        return new MostValuableGiftFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        processor = new GlobalMsgProcessor(getActivity());
        giftAdapter = new GlobalMsgAdapter(messages, getActivity());
        listView.setAdapter(giftAdapter);
        baseLayout.setBackgroundColor(Color.WHITE);
        onRefresh();
    }

    @Override
    protected void getData() {
        super.getData();
        // Reset on refresh, so the first page is requested without the previous cursor.
        if (page == 0) {
            lastMsgId = "";
        }
        processor.getGlobalMessagesByType(dataHandler, AccountHandler.getInstance().getAccessToken(),
                page, pageSize, lastMsgId, 1);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            // A ret of 0 marks success; ErrorProcessor turns any other value into an error text.
            if (response.getInt("ret") == 0) {
                if (page == 0) {
                    messages.clear();
                }
                JSONObject jsonResult = response.optJSONObject("result");
                messages.addAll(GlobalMsg.parseJson(jsonResult.optJSONArray("notice_list")));

                // Checks the whole list, not the new batch. So an empty later page, with items
                // already shown, still takes the else branch and recomputes the cursor from the
                // existing last item.
                if (messages.size() == 0) {
                    doError("暂时没有数据，请先去其他地方玩下吧！", R.drawable.ic_star);
                } else {
                    lastMsgId = messages.get(messages.size() - 1).msgId;
                    // An is_end of 1 stops further paging through noMoreData and shows the
                    // adapter's end state.
                    if (jsonResult.getInt("is_end") == 1) {
                        giftAdapter.onNomoreData();
                        noMoreData = true;
                    }
                    giftAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }

            } else {
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            doError("获取信息失败", R.drawable.ic_warning_gray);
        }
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), R.drawable.ic_warning_gray);
    }

    /**
     * With messages already listed, the error passes no image (-1) and true as the first flag.
     * With an empty list, it passes the given image and true as the last flag.
     */
    private void doError(String msg, int img) {
        if (messages.size() > 0) {
            onShowErrorMsg(msg, true, -1, false);
        } else {
            onShowErrorMsg(msg, false, img, true);
        }
    }

}
