/*
 * Shows two groups of circles under an ad banner: those the user follows and recommended ones not
 * yet followed. A refresh first fetches the followed list. Its ThemeListHandler then chains a
 * second request for recommendations, which are filtered against the fresh followed list.
 * CircleFollowEvent from EventBus moves a circle between the two lists in place, from activity
 * creation until the view is destroyed. The ad banner's timer runs only between onResume and
 * onPause.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CircleFollowEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.adapter.CircleFragmentAdapter;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Circle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesFragment extends BaseObservableListFragment
{
    private List<Ads> adsList = new ArrayList<>();
    private CircleFragmentAdapter circleAdapter;
    AdvertisementView advertisementView;
    /**
     * Both lists are given to CircleFragmentAdapter at construction, so the handlers and the event
     * method clear and refill them in place rather than replacing them.
     */
    private List<Circle> followedCircles = new ArrayList<>();
    private List<Circle> unfollowedCircles = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        circleAdapter = new CircleFragmentAdapter(getActivity(), followedCircles, unfollowedCircles);
        listView.setShowPullHead(true);

        advertisementView = new AdvertisementView(getActivity());
        // The banner loads its ads with its own FeedsProcessor, apart from the circle requests.
        advertisementView.getAds(new FeedsProcessor(advertisementView.getContext()), 3);
        listView.addHeaderView(advertisementView);
        listView.setShowPullHead(true);

        // The parent fragment must be a BaseObserverScrollFragment; any other parent fails this
        // cast.
        listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        listView.setAdapter(circleAdapter);
        loadingLayout.onLoading();
        onRefresh();

        // Registration happens here and is undone in onDestroyView, so events only arrive while
        // the list view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        advertisementView.startTimer();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        advertisementView.stopTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Membership checks depend on Circle's equals. A newly followed circle is added to
     * followedCircles and removed from the recommendations. An unfollowed circle is only removed
     * from followedCircles and does not return to the recommendations until the next refresh.
     */
    @Subscribe
    public void onCircleChangedEvent(CircleFollowEvent e) {
        Circle circle = e.circle;
        if (circle.isFollowed) {
            if (!followedCircles.contains(circle)) {
                followedCircles.add(circle);
            }
            if (unfollowedCircles.contains(circle)) {
                unfollowedCircles.remove(circle);
            }
        } else {
            if (followedCircles.contains(circle)) {
                followedCircles.remove(circle);
            }
        }
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing loads on scroll: each reply carries a whole list and onSuccess sets reachedEnd.
     */
    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onRefresh() {
        // The flag blocks a second refresh until the followed-list handler reaches onFinish.
        if (!refreshing) {
            refreshing = true;
            String accessToken = AccountHandler.getInstance().getAccessToken();
            processor.getCircleList(new ThemeListHandler(getActivity(), 0), accessToken);
        }
    }

    /**
     * The second argument is true only when the adapter already has rows, so the base overload can
     * tell an error over a filled list from one over an empty list.
     */
    private void onShowErrorMsg(String msg, int pic_id) {
        if (circleAdapter != null && !circleAdapter.isEmpty()) {
            onShowErrorMsg(msg, true, pic_id, true);
        } else {
            onShowErrorMsg(msg, false, pic_id, true);
        }

    }

    /**
     * A listType of 0 handles the followed list and 1 handles recommendations; other values would
     * be treated as recommendations.
     */
    class ThemeListHandler extends NativeJsonHttpResponseHandler {
        private int listType;

        public ThemeListHandler(Context context, int listType) {
            super(context);
            this.listType = listType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                int ret = response.getInt("ret");

                if (ret == 0) {
                    JSONArray result = response.getJSONArray("result");

                    if (listType == 0) {
                        followedCircles.clear();
                        followedCircles.addAll(Circle.phraseJsonToList(result));
                    } else {
                        unfollowedCircles.clear();
                        List<Circle> recCircles = Circle.phraseJsonToList(result);
                        // Example: followed [A, B] and recommended [B, C] leave unfollowedCircles
                        // as [C].
                        if (recCircles != null && recCircles.size() > 0) {
                            for (Circle circle : recCircles) {
                                if (!followedCircles.contains(circle)) {
                                    unfollowedCircles.add(circle);
                                }
                            }
                        }
                    }

                    circleAdapter.notifyDataSetChanged();

                    if (listType == 0) {
                        // Recommendations are only requested after the followed list has been
                        // stored, so the filter above always compares against it. The application
                        // context is used for this handler.
                        processor.getRecommendCircles(new ThemeListHandler(GuimiApplication.getInstance(), 1), AccountHandler.getInstance().getAccessToken());
                    } else {
                        // The loading layout is hidden only when the second reply arrives, so a
                        // failure in either step leaves the error state visible instead.
                        loadingLayout.onHide();
                    }

                    reachedEnd = true;
                } else {
                    String errMsg = ErrorProcessor.getErrorMessage(getActivity(), response);
                    onShowErrorMsg(errMsg, R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = getString(R.string.error_data_error);
                onShowErrorMsg(errMsg, R.drawable.ic_warning_gray);
            }

            listView.onRefreshComplete();
            refreshing = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            String errMsg = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);

            listView.onRefreshComplete();
            refreshing = false;
            onShowErrorMsg(errMsg, R.drawable.ic_warning_gray);
        }

        /**
         * Clears the flag whatever the outcome, so a failed or empty reply does not block later
         * refreshes.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            refreshing = false;
        }
    }
}
