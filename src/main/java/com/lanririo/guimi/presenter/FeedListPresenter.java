/*
 * Loads one page of feeds for a given guimi and text through FeedsProcessor and reports the
 * outcome to an IFeedListView. loadFeeds starts the request, and the inner FeedsListHandler turns
 * the JSON reply into Feed items, an end-of-list flag and a success call, or into an error
 * message. release cancels outstanding requests on the shared processor.
 */
package com.lanririo.guimi.presenter;

import android.content.Context;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IFeedListView;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Feed;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class FeedListPresenter extends BaseNetPresenter {

    private final IFeedListView view;
    protected FeedsProcessor feedsProcessor;

    public FeedListPresenter(IFeedListView iView) {
        this.view = iView;
        feedsProcessor = new FeedsProcessor(iView.getMContext());
    }

    /**
     * 加载feeds info
     */
    public void loadFeeds(String guimi, String text, String page) {
        // Page, guimi and text go through as given, and the other arguments are a constant 20 and
        // two empty strings. The access token is read from AccountHandler at call time, so each
        // page uses whatever token is current then.
        feedsProcessor.getFeedsListByGoods(new FeedsListHandler(view.getMContext()), guimi, text, "",
                String.valueOf(20), page, "",AccountHandler.getInstance().getAccessToken());
    }

    @Override
    public void release() {
        // feedsProcessor is protected and non-final, so it is checked before requests are
        // cancelled.
        if(feedsProcessor != null)
            feedsProcessor.cancelRequests(true);
    }

    private class FeedsListHandler extends NativeJsonHttpResponseHandler {

        private FeedsListHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responseJson) {
            super.onSuccess(statusCode, headers, responseJson);
            try {
                int ret = responseJson.getInt("ret");
                if (ret == 0) {
                    JSONObject result = responseJson.optJSONObject("result");
                    // A reply with ret 0 but no result object makes this line throw, and the catch
                    // below then reports a data error.
                    String isEnd = result.optString("is_end");
                    List<Feed> items = new Feed().phraseJsonToNewestList(result.optJSONArray("list"));
                    view.handleResultData(items);
                    // Only the string "1" ends paging, and any other or missing is_end leaves the
                    // view's has-more state unchanged. Items are delivered before the flag either
                    // way.
                    if ("1".equals(isEnd)) {
                        view.isHasMoreData(false);
                    }
                    view.requestSuccess();
                }
                if (ret == 1) {
                    final String message = ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), responseJson);
                    view.requestFail(message);
                }
            } catch (Exception e) {
                view.requestFail(GuimiApplication.getInstance().getString(R.string.error_data_error));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseString) {
            super.onFailure(statusCode, headers, error, responseString);
            final String message = ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), responseString);
            view.requestFail(message);
        }
    }
}
