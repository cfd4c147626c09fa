/*
 * Ad banner that loads a list of ads over the network and shows them in a paging carousel with an
 * indicator. getAds resets the list and pages, then sends a request. Its handler appends the
 * returned ads, refreshes the adapter and starts a timer that advances one page every 5 seconds
 * after a 1 second delay, unless a finger is down. An empty or failed result hides the banner and
 * lets its parent wrap its content. The adapter, page listener, timer and click handlers share
 * adList and currentPosition, and detaching stops the timer and cancels pending requests.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmAdView extends FrameLayout {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.indicator_layout)
    SmPagerIndicator indicatorLayout;
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;
    /**
     * Page last selected. The page listener writes it and the timer reads it to choose the next
     * page.
     */
    private int currentPosition;
    private AdPagerAdapter pagerAdapter;
    /**
     * getAds clears this list and the response handler is the only place that fills it. Both the
     * adapter and the click handlers read it.
     */
    private List<Ads> adList = new ArrayList<>();

    public SmAdView(Context context) {
        this(context, null);
    }

    public SmAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean userTouching;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracked in dispatchTouchEvent, which sees every event before the pager can consume it,
        // so the flag is right even while the pager handles a drag. CANCEL also clears it, so the
        // flag does not stay set when a parent takes over the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            userTouching = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            userTouching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_advertise, this, true);
        ButterKnife.bind(this);
        pagerAdapter = new AdPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the timer in step with manual swipes, so it advances from the page the
                // user left.
                currentPosition = position;
                indicatorLayout.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Disposable autoLoopSubscription;

    private void startAutorLooper() {
        // Without ads there is nothing to page, and the modulo below would divide by zero.
        if (pagerAdapter.getCount() == 0) {
            return;
        }
        // Disposing the old timer first keeps at most one running.
        if (autoLoopSubscription != null) {
            autoLoopSubscription.dispose();
        }
        // advances to the next page periodically, skipped while the user is touching
        autoLoopSubscription = Observable.interval(1000, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!userTouching) {
                        // With 3 ads and page 2 showing, (2 + 1) % 3 = 0, so the carousel wraps
                        // back to the first ad.
                        viewPager.setCurrentItem((currentPosition + 1) % pagerAdapter.getCount(), true);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer from driving a detached pager and cancels requests whose handler would
        // update this view.
        if (autoLoopSubscription != null) {
            autoLoopSubscription.dispose();
        }
        if (feedsProcessor != null) {
            feedsProcessor.cancelRequests(true);
        }
    }

    private FeedsProcessor feedsProcessor;

    /**
     * The timer is stopped and the list and adapter are emptied before the request, so no stale
     * page shows while the new list loads. posid is sent as text.
     */
    public void getAds(FeedsProcessor feedsProcessor, int posid) {
        this.feedsProcessor = feedsProcessor;
        if (autoLoopSubscription != null) {
            autoLoopSubscription.dispose();
        }
        adList.clear();
        if (pagerAdapter != null) {
            pagerAdapter.views.clear();
            pagerAdapter.notifyDataSetChanged();
        }
        AccountHandler handler = AccountHandler.getInstance();
        String accessToken = handler.getAccessToken();
        // The access token is read at call time, so each call uses the current account.
        this.feedsProcessor.getAdsByType(new AdsHandler(getContext()), accessToken, posid + "");
    }

    /**
     * Builds a fresh processor on each call. It is stored, so detaching can cancel its requests.
     */
    public void getAds(int posid) {
        getAds(new FeedsProcessor(getContext()), posid);
    }

    private class AdsHandler extends NativeJsonHttpResponseHandler {
        AdsHandler(Context cxt) {
            super(cxt);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Only ret 0 is handled; any other value leaves the view as it is, neither filled
                // nor hidden. Any exception while reading the response, such as a missing field,
                // is caught below and also leaves the view unchanged.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.optJSONObject("result");
                    JSONArray adJA = result.optJSONArray("ad_list");
                    List<Ads> loadedAds = Ads.phraseJsonToAdsList(adJA);
                    if (loadedAds != null && loadedAds.size() > 0) {
                        // Appends rather than replaces, because getAds has already emptied the
                        // list for this request.
                        adList.addAll(loadedAds);
                        pagerAdapter.notifyDataSetChanged();
                        startAutorLooper();
                    } else {
                        emptyData();
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            emptyData();
        }
    }

    /**
     * Hides the banner and switches the parent's height to wrap content, so any height the parent
     * held for the banner is released. The parent must be a View with layout params.
     */
    private void emptyData() {
        View parent = (View) getParent();
        setVisibility(GONE);
        if (parent != null) {
            ViewGroup.LayoutParams layoutparams = parent.getLayoutParams();
            layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parent.setLayoutParams(layoutparams);
        }
    }

    private class AdPagerAdapter extends PagerAdapter {
        /**
         * Views by page position, so destroyItem removes exactly the view built for that position.
         */
        SparseArray<View> views = new SparseArray<>();

        @Override
        public int getCount() {
            // Each count query also pushes the size to the indicator, so the indicator's count
            // follows the list whenever the pager asks.
            indicatorLayout.setBoxAcount(adList.size());
            return adList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.sm_item_advertise, container, false);
            XAADraweeView adImg = (XAADraweeView) v.findViewById(R.id.ad_img_view);
            // Applies a rounded hierarchy with a 5dp radius and the given default drawable before
            // the image URI is set.
            adImg.setHierarchy(FrescoUtils.createRoundedHierarchyWithRadius(container.getContext(), Tools.dpToPx(getContext(), 5f), R.drawable.sm_shape_advertise_defualt));
            container.addView(v);
            Uri mUri = Uri.parse(adList.get(position).picUrl);
            adImg.setImageURI(mUri);
            // Keyed by position so destroyItem can remove the same view. It stores the inflated
            // root v.
            views.put(position, v);
            adImg.setOnClickListener(view -> {
                // Reads the list on click, so a refresh between bind and tap can point to a
                // different ad. A position no longer in range is ignored.
                if (position >= adList.size()) {
                    return;
                }
                Ads ads = adList.get(position);
                Context context = view.getContext();
                // Two app-scheme targets switch tabs inside MainActivity, so for these the view's
                // context must be a MainActivity. Every other URL opens H5Activity with the URL
                // and its type.
                if ("aifunsaiai://jumpto.message".equals(ads.toUrl)) {
                    ((MainActivity) context).navigateToFragment("message");
                } else if ("aifunsaiai://jumpto.me".equals(ads.toUrl)) {
                    ((MainActivity) context).navigateToFragment("me");
                } else {
                    Intent intent = new Intent(context, H5Activity.class);
                    intent.putExtra("to_url", ads.toUrl);
                    intent.putExtra("url_type", ads.toUrlType);
                    context.startActivity(intent);
                }
            });
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view stored for this position, which is the same view instantiateItem
            // returned.
            container.removeView(views.get(position));
        }
    }
}
