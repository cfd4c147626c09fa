/*
 * Holds the outcome of one paged server response and drives the list-loading widgets from it.
 * parseResponse stores the result code and paging data, and hasMoreData compares them.
 * startLoading and finishLoading turn the current load state into message codes, which
 * RefreshHandler then handles on the main thread to update the empty-state view, the footer or the
 * pull-to-refresh list. Result code 0 is treated as success, 3 as no data or no more data, and any
 * other code as failure.
 */
package com.lanririo.guimi.dao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.ui.widget.FooterView;
import com.lanririo.guimi.ui.widget.LoadingEmpty;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    /**
     * Copied from the response's "ret" field; RefreshHandler picks its widget updates from it.
     */
    public int resultCode;

    /**
     * Paging values from "pageInfo"; they keep their earlier values when the response has no
     * pageInfo.
     */
    private int nextOffset;
    private int totalRows;
    private int pageSize = 15;

    //1首次加载，2下拉刷新，3加载更多
    private int state = 1;
    private PullToRefreshListView listView;
    private FooterView footerView;
    private LoadingEmpty loadingEmpty;
    private Handler handler;

    /**
     * Only a Result created on the main thread gets a handler, so widget updates run on that
     * thread.
     */
    public Result() {
        if (Looper.myLooper() == Looper.getMainLooper())
            handler = new RefreshHandler(this);
    }

    /**
     * Example: totalRows 40 with nextOffset 30 gives true; nextOffset 45, or totalRows 0, gives
     * false.
     */
    public boolean hasMoreData() {
        if (totalRows == 0 || nextOffset >= totalRows) {
            return false;
        }
        return true;
    }


    /**
     * A missing or mistyped field raises JSONException, which is only printed; fields read before
     * it keep their new values and the rest stay unchanged.
     */
    public void parseResponse(JSONObject result) {
        try {
            resultCode = result.getInt("ret");
            if (result.has("pageInfo")) {
                JSONObject pageInfoJB = result.getJSONObject("pageInfo");
                totalRows = pageInfoJB.getInt("totalRows");
                nextOffset = pageInfoJB.getInt("nextOffset");
                pageSize = pageInfoJB.getInt("pageSize");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * First load posts 4 (empty view starts) and load-more posts 6 (footer spinner); a pull
     * refresh posts nothing, because the list shows its own indicator.
     */
    public void startLoading() {
        if (state == 1)
            handler.sendEmptyMessage(4);
        else if (state == 3)
            handler.sendEmptyMessage(6);
    }

    /**
     * Maps the load state to a message of the same number: 1 first load, 2 pull refresh, 3 load
     * more.
     */
    public void finishLoading() {
        if (state == 1)
            handler.sendEmptyMessage(1);
        else if (state == 3)
            handler.sendEmptyMessage(3);
        else if (state == 2)
            handler.sendEmptyMessage(2);
    }

    static class RefreshHandler extends Handler {

        /**
         * Held softly so pending messages do not keep the Result alive; once it is collected,
         * messages are ignored.
         */
        private SoftReference<Result> resultRef;

        public RefreshHandler(Result result) {
            resultRef = new SoftReference<Result>(result);
        }

        @Override
        public void handleMessage(Message msg) {
            Result result = resultRef.get();
            if (result == null) return;
            switch (msg.what) {
                case 6:
                    if (result.footerView != null)
                        result.footerView.startLoading();
                    break;
                case 4:
                    if (result.loadingEmpty != null)
                        result.loadingEmpty.onStart();
                    break;
                // After reporting success or failure, the refresh header is closed one second
                // later through message 100.
                case 2:
                    if (result.listView != null) {
                        if (result.resultCode == 0) {
                            result.listView.onRefreshSuccess();
                        } else {
                            result.listView.onRefreshFail();
                        }
                        this.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 3:
                    // On success the footer's tip depends on hasMoreData; code 3 or no more data
                    // also removes the click listener, so the footer cannot trigger another load.
                    if (result.footerView != null) {
                        if (result.resultCode == 0) {
                            if (result.hasMoreData()) {
                                result.footerView.stopLoading(Define.defineTipsTwo);
                            } else {
                                result.footerView.setOnClickListener(null);
                                result.footerView.stopLoading(Define.defineTipsOne);
                            }
                        } else if (result.resultCode == 3) {
                            result.footerView.setOnClickListener(null);
                            result.footerView.stopLoading(Define.defineTipsOne);
                        } else {
                            result.footerView.stopLoading(Define.defineTipsFour);
                        }
                    }
                    break;
                // Success hides the empty-state view, code 3 shows its empty message and other
                // codes show failure.
                case 1:
                    if (result.loadingEmpty != null) {
                        if (result.resultCode == 0) {
                            result.loadingEmpty.onFinish();
                            result.loadingEmpty.setVisibility(View.GONE);
                        } else if (result.resultCode == 3) {
                            result.loadingEmpty.onDataEmpty();
                        } else {
                            result.loadingEmpty.onFailed();
                        }
                    }
                    break;
                case 100:
                    result.listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }
}
