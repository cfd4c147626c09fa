/*
 * Fetches one page of a feed's comments through a process-wide singleton and hands the parsed list
 * to a listener the caller supplies. Each request replaces the stored listener, so a response
 * reports to whichever listener was passed most recently. Replies with ret 0 are parsed into
 * Comments; other replies, parse errors and client failures reach onFail.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDataManager {
    private FeedsProcessor mFeedProcessor;
    private OnGetCommentListListener listener;

    private CommentDataManager() {

    }

    /**
     * The holder class creates the instance when it is first loaded, which happens on the first
     * call here.
     */
    public static CommentDataManager getInstance() {
        return CommentDataManagerHolder.INSTANCE;
    }

    public void getCommentList(Context context, String feedid, String pageIndex, OnGetCommentListListener listener) {
        this.listener = listener;
        // The processor is created once, with the context from the first call, and reused for
        // every later request.
        if (null == mFeedProcessor) {
            mFeedProcessor = new FeedsProcessor(context);
        }
        // Asks for 20 comments per page at the given page index, using the current account's
        // access token.
        mFeedProcessor.getCommentList(new GetCommentListHandler(), AccountHandler.getInstance().getAccessToken(),
                feedid, pageIndex, 20);
    }

    public interface OnGetCommentListListener {
        void onSuccess(List<Comment> commentList, boolean isOver);

        void onFail(String msg);
    }

    class GetCommentListHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            int ret = response.optInt("ret");
            if (ret == 0) {
                try {
                    JSONObject result = response.optJSONObject("result");
                    // is_end equal to 1 marks the last page. A missing result object throws here
                    // and is caught below, reaching the listener as a failure.
                    boolean isOver = result.optInt("is_end") == 1;
                    JSONArray array = result.optJSONArray("comment_list");
                    ArrayList<Comment> commentList = Comment.adapterCommentList(array);
                    if (null != listener) {
                        listener.onSuccess(commentList, isOver);
                    }
                } catch (Exception e) {
                    if (null != listener) {
                        listener.onFail(ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), response));
                    }
                }
            } else {
                if (null != listener) {
                    listener.onFail(ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), response));
                }
            }
        }

        @Override
        public void onFailClient(String error) {
            super.onFailClient(error);
            if (null != listener) {
                listener.onFail(error);
            }
        }
    }

    private static class CommentDataManagerHolder {
        public static CommentDataManager INSTANCE = new CommentDataManager();
    }
}
