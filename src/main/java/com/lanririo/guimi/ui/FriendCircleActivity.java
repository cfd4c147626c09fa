/*
 * Shows the friend-circle feed list with an advert banner, loading feeds ten at a time through the
 * inherited feeds processor and rotating the banner on a timer. onCreate wires the list, then
 * calls onRefresh and getAds. Pull-to-refresh fetches page 0; load-more increments page and passes
 * lastFeedId. Both share the isLoading flag, which AttentionFeedsListHandler clears. The handler
 * replaces or appends feeds, records the last feed id and rolls page back on failure. The banner
 * timer runs only between onResume and onPause and restarts when ads arrive while resumed;
 * returning from the post screen triggers one refresh.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Feed;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendCircleActivity extends BaseFeedListActivity {

    private List<Feed> feeds = new ArrayList<>();
    private List<Ads> ads = new ArrayList<>();
    /**
     * Holds only the page most recently parsed, before it is appended to feeds.
     */
    private List<Feed> newestFeeds = new ArrayList<>();
    private FeedsAdapter feedsAdapter;
    private AccountInfo accountInfo;
    /**
     * Page sent with each feed request; incremented before load-more, decremented on failure,
     * reset to 0 by onRefresh.
     */
    private int page = 0;
    /**
     * Id of the last feed in feeds, sent as the cursor for load-more; refresh sends an empty
     * cursor instead.
     */
    private String lastFeedId = "";
    private String userAiaiNum = "";
    /**
     * Set when the post screen is opened and consumed by the next onResume.
     */
    private boolean needRefresh = false;
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;
    /**
     * True between onResume and onPause, so AdsHandler starts the banner timer only while the
     * screen is in front.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromIntent();
        initActionBar();
        feedsAdapter = new FeedsAdapter(feeds, this);
        listView.setAdapter(feedsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feed feed = (Feed) listView.getItemAtPosition(position);
                if (feed != null) {
                    Intent intent = new Intent(FriendCircleActivity.this, FeedDetailActivity.class);
                    intent.putExtra("feed", feed);
                    startActivity(intent);
                }
            }
        });
        // The loading layout covers the list until the first feed request finishes;
        // AttentionFeedsListHandler.onFinish hides it.
        loadingLayout.onLoading();
        loadingLayout.setInterceptTouchEvent(true);
        // initData must run before onRefresh because every feed request sends userAiaiNum.
        initData();
        onRefresh();
        getAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes once after returning from the post screen, then clears the flag.
        if (needRefresh) {
            needRefresh = false;
            onRefresh();
        }
        resumed = true;
        // startTimer does nothing until ads have been loaded.
        startTimer();
    }

    private void getDataFromIntent() {
    }

    private void initActionBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(getString(R.string.friend_circle));
        getTitleBar().getLeftButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setVisibility(View.GONE);
        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        getTitleBar().getRightIcon().setImageResource(R.drawable.ic_write_feed);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag set before leaving so onResume reloads the feed on return, picking up a
                // newly posted item.
                needRefresh = true;
                Intent intent = new Intent(FriendCircleActivity.this, PostNewsGridActivity.class);
                intent.putExtra("isFriendCircle", 1);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        accountInfo = AccountHandler.getInstance().getLoginUser();
        // Number of the logged-in user, sent with every feed request.
        userAiaiNum = accountInfo.getAiaiNum();
    }

    @Override
    public void onLastItemVisible() {
        // 上拉加载
        if (!isLoading && !isLastPage) {
            // Incremented before the request; the handler decrements it on any failure, so page 1
            // becomes 2 and falls back to 1 if loading fails, and the next attempt asks for page 2
            // again.
            page++;
            String accessToken = AccountHandler.getInstance().getAccessToken();
            isLoading = true;
            feedsProcessor.getFeedsListByGoods(new AttentionFeedsListHandler(), "5", page + "", "10", userAiaiNum, "", lastFeedId, accessToken);
            feedsAdapter.onLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Skipped while another request is in flight. onRefresh and the load-more path both set
        // isLoading.
        if (!isLoading) {
            // 下拉刷新
            page = 0;
            // Clearing isLastPage re-enables load-more after a refresh, and the empty cursor asks
            // for the newest feeds.
            isLastPage = false;
            isLoading = true;
            String accessToken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getFeedsListByGoods(new AttentionFeedsListHandler(), "5", page + "", "10", userAiaiNum, "", "", accessToken);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        stopTimer();
    }

    private void onShowErrorMsg(String errorMsg, int icon) {
        // Passes true to the three-argument overload when feeds already has items and false when
        // the list is empty.
        if (feedsAdapter != null && feeds.size() != 0) {
            onShowErrorMsg(errorMsg, true, icon);
        } else {
            onShowErrorMsg(errorMsg, false, icon);
        }
    }

    /**
     * 以下是处理广告的数据和接口
     */
    private void getAds() {
        // Requests ads only when the stored close time is not today; the default of 0L applies
        // when no close time was ever stored.
        if (!DateUtils.isToday(PrefUtils.getLong("1_close_ads_time", 0L))) {//之前没有点击关闭广告
            String accessToken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getAdsByType(new AdsHandler(this), accessToken, "8");
        }
    }

    class AdsHandler extends NativeJsonHttpResponseHandler {

        public AdsHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.optJSONObject("result");
                    JSONArray adsArr = result.optJSONArray("ad_list");
                    // Replaces the ad list; an empty or null result clears the banner through
                    // setAdsData(null, ...).
                    ads = Ads.phraseJsonToAdsList(adsArr);
                    if (ads != null && ads.size() > 0) {
                        listView.setAdsData(ads, 1, FriendCircleActivity.this);
                        // Called again each time ads arrive while resumed; startTimer cancels the
                        // previous timer first, so only one runs.
                        if (resumed) {
                            startTimer();
                        }
                    } else {
                        listView.setAdsData(null, 1, FriendCircleActivity.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            // On failure the previous ads and banner stay as they were.
            super.onFailure(statusCode, headers, throwable, response);
            // 失败就不处理了
        }
    }

    private void startTimer() {
        // Stopping first means repeated calls from onResume and AdsHandler never leave two timers
        // running.
        stopTimer();
        if (ads != null && ads.size() != 0) {
            refreshTimer = new Timer();
            refreshTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread, so it posts through a Handler on the main
                    // looper to call setViewPagerToNext on the UI thread; a new Handler is created
                    // on every tick.
                    Handler mHandler = new Handler(getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 0x03e8:
                                    listView.setViewPagerToNext();
                                    break;
                            }
                        }
                    };

                    Message message = mHandler.obtainMessage();
                    message.what = 0x03e8;
                    mHandler.sendMessage(message);

                }
            };

            // First advance after 5000 ms, then every 5000 ms until stopTimer.
            refreshTimer.schedule(refreshTimerTask,
                    5000L, 5000L);

        }
    }

    private void stopTimer() {
        // Cancels and drops both the timer and the task; does nothing when no timer was started.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;

        }
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
    }

    /**
     * 获取正在关注人发布的帖子结果接口
     */
    class AttentionFeedsListHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    //成功
                    JSONObject obj = response.optJSONObject("result");
                    // is_end "1" marks the last page and sets the footer text, which stops further
                    // load-more until a refresh.
                    if ("1".equals(obj.optString("is_end"))) {
                        isLastPage = true;
                        feedsAdapter.onNomoreData(getString(R.string.no_more_feeds));
                    }
                    Feed feed = new Feed();
                    // Page 0 clears feeds so a refresh replaces the list; later pages append.
                    if (page == 0) {
                        feeds.clear();
                    }
                    newestFeeds.clear();
                    newestFeeds = feed.phraseJsonToNewestList(obj.optJSONArray("list"));
                    feeds.addAll(newestFeeds);
                    feedsAdapter.notifyDataSetChanged();
                    if (feeds.size() > 0) {
                        // Cursor for the next load-more is the id of the last loaded feed; an
                        // empty list shows the empty-circle message and clears the cursor.
                        lastFeedId = feeds.get(feeds.size() - 1).id;
                    } else {
                        onShowErrorMsg(getResources().getString(R.string.no_friend_circle_customer), false, R.drawable.ic_star, true);
                        lastFeedId = "";
                    }
                }
                // ret 1 rolls back the page increment so the next load-more repeats that page; ret
                // values other than 0 and 1 change neither list nor page.
                if (ret == 1) {
                    //失败
                    if (page > 0) {
                        page--;
                    }
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(FriendCircleActivity.this, response), R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                // A parse error gets the same rollback and a generic data-error message.
                e.printStackTrace();
                if (page > 0) {
                    page--;
                }
                onShowErrorMsg(getString(R.string.dialog_data_exception), R.drawable.ic_warning_gray);
            }
            // Reached after every success path, including ret 1 and exceptions, so isLoading is
            // always cleared.
            listView.onRefreshComplete();
            isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);

            String errorMessage = ErrorProcessor.getErrorMessage(
                    FriendCircleActivity.this, response);
            listView.onRefreshComplete();
            // Undoes the load-more increment so the failed page is requested again.
            if (page > 0) {
                page--;
            }
            isLoading = false;
            onShowErrorMsg(errorMessage, R.drawable.ic_warning_gray);
        }

        @Override
        public void onFinish() {
            // Runs after success or failure, hiding the loading layout and calling onRefreshOver.
            super.onFinish();
            loadingLayout.onHide();
            listView.onRefreshOver();
        }
    }

    //动态帖子的排序规则
    class FeedDataComparator implements Comparator<Feed> {
        @Override
        public int compare(Feed lhs, Feed rhs) {
            // Parses both times with the pattern; returns -1 when lhs is earlier, 1 when later,
            // and 0 when equal or when either time fails to parse.
            boolean flag = false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy--MM--dd ");
            try {
                flag = sdf.parse(lhs.time).getTime() > sdf.parse(rhs.time).getTime();
                if (sdf.parse(lhs.time).getTime() < sdf.parse(rhs.time).getTime()) {
                    return -1;
                }
            } catch (Exception e) {
            }
            if (flag) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
