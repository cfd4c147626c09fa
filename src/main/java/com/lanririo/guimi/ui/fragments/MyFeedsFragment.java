/*
 * Shows the signed-in user's own feeds as a paged list and keeps that list in step with changes
 * made elsewhere. onRefresh asks for page 0, and onLastItemVisible asks for the next page, passing
 * the id of the last listed feed. FeedsListHandler either replaces or extends the shared feeds
 * list, which the adapter draws directly. The refreshing and reachedEnd flags stop overlapping or
 * pointless requests. EventBus subscriptions are registered in onActivityCreated and removed in
 * onDestroy; they replace or remove edited and deleted feeds and scroll to the top when tab "1_2"
 * asks.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.FeedDetailActivity;
import com.lanririo.guimi.ui.VideoFeedDetailActivity;
import com.lanririo.guimi.ui.widget.adapter.FeedsAdapter;
import com.lanririo.guimi.util.AdClickUtil;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedsFragment extends BaseObservableListFragment {
    private FeedsAdapter feedsAdapter;
    private List<Feed> feeds = new ArrayList<>();
    /**
     * Zero-based page index: 0 means the first page, and each later page is requested with feedPage
     * plus one.
     */
    private int feedPage = 0;

    /**
     * Id of the last feed now in the list, sent with each next-page request; it is reset to empty
     * when the list becomes empty.
     */
    private String lastFeedId = "";

    // 置顶
    private HashMap<String, Integer> originalPositions;
    /**
     * Id of the feed whose top state TopFeedHandler toggles; only a first feed with this id is
     * moved.
     */
    private String targetFeedId;

    public static MyFeedsFragment newInstance() {
        return new MyFeedsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when not already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        originalPositions = new HashMap<String, Integer>();
        // The adapter is given the same feeds instance, so every handler edits feeds in place and
        // then calls notifyDataSetChanged.
        feedsAdapter = new SelfFeedsAdapter(feeds, getActivity());
        // The parent fragment is cast to BaseObserverScrollFragment, so this fragment must be
        // nested inside one or a ClassCastException follows.
        listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        listView.setDividerHeight(0);
        listView.setAdapter(feedsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Feed feed = (Feed) listView.getItemAtPosition(position);
                if (feed != null) {
                    // dataType "1" opens a detail screen, "2" goes to ad click handling, and any
                    // other value does nothing.
                    if ("1".equals(feed.dataType)) {
                        Intent intent = null;
                        // Video feeds pass only id, url, width and height through VideoDetail;
                        // other feeds pass the whole Feed as the "feed" extra.
                        if (feed.isVideoFeed()){
                            VideoDetail videoDetail = new VideoDetail();
                            videoDetail.setFeed_id(feed.id);
                            videoDetail.setVideo_url(feed.videoUrl);
                            videoDetail.setVideo_width(feed.videoWidth);
                            videoDetail.setVideo_height(feed.videoHeight);
                            intent = VideoFeedDetailActivity.buildIntent(getActivity(), videoDetail);
                        }else{
                            intent = new Intent(getActivity(), FeedDetailActivity.class);
                            intent.putExtra("feed", feed);
                        }
                        if (intent != null)
                            getActivity().startActivity(intent);
                    } else if ("2".equals(feed.dataType))
                        AdClickUtil.handleAdClick(getActivity(), feed);
                }
            }
        });
        // Shows the loading state first; FeedsListHandler hides it when any response arrives.
        loadingLayout.onLoading();
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view while the loading layout is still showing means no load has
        // finished yet, so the first page is asked for again.
        if (!hidden && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.onLoading();
            onRefresh();
        }
    }

    @Override
    public void onLastItemVisible() {
        // No paging while a request is in flight or after the server has sent is_end "1".
        if (refreshing || reachedEnd)
            return;
        // The page number is raised before the request; each failure path lowers it again. For
        // example, after page 0, reaching the end asks for page 1 together with the current
        // lastFeedId.
        feedPage++;
        String token = AccountHandler.getInstance().getAccessToken();
        processor.getFeedsListByGoods(new FeedsListHandler(getContext()), "4", "" + feedPage, "10", AccountHandler.getInstance().getLoginUser().getAiaiNum(), "", lastFeedId, token);
        // Shows the loading footer until the handler fills in more rows or a no-more message.
        feedsAdapter.onLoading();
    }

    @Override
    public void onViewScrolling(int verticalOffset) {
        super.onViewScrolling(verticalOffset);
        // Any offset above 3 posts state 1 for tab "1_2", and anything else posts 0. This is
        // posted on every scroll callback, not only when the state changes.
        if (verticalOffset > 3 )
            EventBus.getDefault().post(new ScrollTopBarState("1_2", 1));
        else
            EventBus.getDefault().post(new ScrollTopBarState("1_2", 0));
    }

    @Override
    public void onRefresh() {
        // refreshing is set here as well as in onStart, so a second call made before the request
        // starts is already rejected.
        if (refreshing)
            return;
        refreshing = true;
        // Resetting feedPage to 0 makes the success handler clear the list before adding the new
        // results.
        feedPage = 0;
        // Clearing reachedEnd lets paging run again after a refresh.
        reachedEnd = false;
        String token = AccountHandler.getInstance().getAccessToken();

        // 启动异步任务,并传入相应的参数
		processor.getFeedsListByGoods(new FeedsListHandler(getContext()), "4", "" + feedPage, "10", AccountHandler.getInstance().getLoginUser().getAiaiNum(), "", "", token);
    }

    /**
     * Forwards false as the second argument when no feeds are listed and true when some are, then
     * appends isRetry.
     */
    private void onShowErrorMsg(String msg, boolean isRetry, int iconId) {
        if (feedsAdapter == null || feeds.size() == 0)
            onShowErrorMsg(msg, false, iconId, isRetry);
        else
            onShowErrorMsg(msg, true, iconId, isRetry);
    }

    /**
     * One handler class serves both refresh and paging; feedPage decides whether results replace
     * the list or are appended to it.
     */
    class FeedsListHandler extends NativeJsonHttpResponseHandler {
        public FeedsListHandler(Context context) {
            super(context);
        }
        @Override
        public void onStart() {
            super.onStart();
            refreshing = true;
        }

        @Override
        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(i, headers, jsonObject);
            // The loading layout is hidden on every successful HTTP response, whatever the ret
            // value.
            loadingLayout.onHide();
            try {
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    JSONObject json = jsonObject.optJSONObject("result");

                    // is_end "1" stops further paging and shows the no-more-feeds text in the
                    // footer.
                    String end = json.optString("is_end");
                    if ("1".equals(end)) {
                        reachedEnd = true;
                        feedsAdapter.onNomoreData(getString(R.string.no_more_feeds));
                    }
                    Feed feed = new Feed();
                    // feedPage 0 means this is a refresh, so old rows and stored pin positions are
                    // dropped before the new rows are added.
                    if (feedPage == 0) {
                        feeds.clear();
                        originalPositions.clear();
                    }
                    // The new Feed is used only to call the parser on the "list" array.
                    feeds.addAll(feed.phraseJsonToNewestList(json.optJSONArray("list")));
                    feedsAdapter.notifyDataSetChanged();

                    // An empty list after this response shows the empty-state message without a
                    // retry flag.
                    if (feeds.size() > 0 ) {
                        lastFeedId = feeds.get(feeds.size() - 1).id;
                    } else {
                        onShowErrorMsg(getResources().getString(R.string.no_personal_feeds_hoster), false, R.drawable.ic_star);
                        lastFeedId = "";
                    }
                }

                if (ret == 1) {
                    // Undoes the increment from onLastItemVisible so the same page is asked for
                    // again next time; on a refresh this makes feedPage -1.
                    feedPage--;
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(getContext(), jsonObject), true, R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                feedPage--;
                onShowErrorMsg(getString(R.string.error_data_error), true, R.drawable.ic_warning_gray);
            }
            // Every path through onSuccess finishes the pull-to-refresh and clears refreshing.
            listView.onRefreshComplete();
            refreshing = false;
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
            super.onFailure(i, headers, throwable, jsonObject);
            loadingLayout.onHide();
            String strMsg = ErrorProcessor.getErrorMessage(getActivity(), jsonObject);
            listView.onRefreshComplete();
            // Steps back the page counter in the same way as a ret of 1.
            feedPage--;
            refreshing = false;
            onShowErrorMsg(strMsg, true, R.drawable.ic_warning_gray);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish clears refreshing as well, so the flag is released even on paths that skip
            // onSuccess and onFailure.
            refreshing = false;
        }
    }

    /**
     * Handles the reply to a pin or unpin request by reordering feeds in place and then reloading
     * from page 0.
     */
    class TopFeedHandler extends NativeJsonHttpResponseHandler {
        MyFeedsFragment feedsFragment;

        @Override
        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(i, headers, jsonObject);
            try {
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    feedsFragment.feeds.get(0).setTopBySelf(false);

                    // only the first feed is examined
                    Iterator<Feed> iterator = feedsFragment.feeds.iterator();
                    if (iterator.hasNext()) {
                        Feed feed = iterator.next();
                        if (!TextUtils.isEmpty(feed.id) && feed.id.equals(feedsFragment.targetFeedId)) {
                            feed.setTopBySelf(!feed.isTopBySelf());
                            if (feed.isTopBySelf()) {
                                // Pinning remembers the feed's current index and moves the feed to
                                // index 0. Unpinning puts it back at the remembered index unless
                                // that index is 0.
                                feedsFragment.originalPositions.put(feed.id, feedsFragment.feeds.indexOf(feed));
                                feedsFragment.feeds.remove(feed);
                                feedsFragment.feeds.add(0, feed);
                            } else {
                                int position = feedsFragment.originalPositions.get(feed.id);
                                if (position != 0) {
                                    feedsFragment.feeds.remove(feed);
                                    feedsFragment.feeds.add(position, feed);
                                }
                            }
                        }
                    }
                    // After any reorder, the list is redrawn and scrolled to the top, then
                    // onRefresh reloads page 0, which also clears originalPositions.
                    feedsFragment.feedsAdapter.notifyDataSetChanged();
                    feedsFragment.listView.setSelection(0);
                    feedsFragment.onRefresh();
                } else {
                    // A non-zero ret goes through onFailure with a null throwable, so the server's
                    // message is shown as a toast.
                    onFailure(i, headers, null, jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(i, headers, e, jsonObject);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
            super.onFailure(i, headers, throwable, jsonObject);
            // The message is built from the status code, the throwable and the body, and is shown
            // as a short toast.
            String msg = ErrorProcessor.getErrorMessage(feedsFragment.getContext(), i, throwable, jsonObject);
            Toast.makeText(feedsFragment.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    class SelfFeedsAdapter extends FeedsAdapter {

        public SelfFeedsAdapter(List<Feed> feeds, Context context) {
            super(feeds, context);
        }

        @Override
        public void bindContentHolder(final ViewHolder holder, final Feed feed, final int position) {
            super.bindContentHolder(holder, feed, position);
            int openSelfFeedTopSize = 2;
            // Checks whether flag 2 is set in the signed-in user's VIP permission value.
            boolean isMyDatingFeed = PermissionUtil.hasFlag(openSelfFeedTopSize, AccountHandler.getInstance().getLoginUser().getVipPermission());
            if (isMyDatingFeed && feed.reviewStatus == 1){

            }

        }
    }

    @Subscribe
    public void onFeedsChangeEvent(FeedsChangeEvent event) {
        // The edited feed takes the same index as the old one, so the list order is unchanged.
        // Events for feeds that are not listed are ignored.
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            feeds.add(position, event.feed);
            feedsAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
        // When a deletion empties the list, the paging cursor is cleared and the error message is
        // shown with a retry flag.
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            if (feeds.size() > 0) {
                feedsAdapter.notifyDataSetChanged();
            } else {
                feedsAdapter.notifyDataSetChanged();
                lastFeedId = "";
                onShowErrorMsg(getString(R.string.error_not_recommended), true, R.drawable.ic_star);
            }
        }
    }

    /**
     * Linear search by id that returns the first matching index, or -1 when no feed matches.
     */
    private int getItemPositionByFeedsId(String feedsId) {
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).id.equals(feedsId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onScrollTopEvent(ScrollTopEvent event) {
        // Reacts only to tab "1_2", the same tag this fragment uses in its ScrollTopBarState
        // posts.
        if (event.tabName.equals("1_2")) {
            listView.scrollVerticallyTo(0);
        }
    }
}
