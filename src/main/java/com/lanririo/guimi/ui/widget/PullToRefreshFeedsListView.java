/*
 * A ListView whose one header row holds a pull-to-refresh indicator above a dismissable ad
 * carousel, and which reports when the end of the list comes into view. Once setOnRefreshListener
 * enables pulling, onTouchEvent lets ListView handle each event first, then tracks the drag from
 * touchStartY and moves headerState between pull (1), release (0), refreshing (2) and done (3).
 * changeHeaderViewByState redraws the header for each new state. Releasing in state 0 calls the
 * listener; the host then calls onRefreshComplete to reset the header and onRefreshOver to allow
 * the end-of-list callback again. Scroll events reach this view first and are then passed to an
 * optional proxy.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.widget.adapter.AdsPagerAdapter;
import com.lanririo.guimi.util.CrashHandler;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Ads;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshFeedsListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Both tips are resolved once, through the application instance, when the view is constructed;
     * changeHeaderViewByState reuses them for the pull and release states.
     */
    private String pullDownText = GuimiApplication.getInstance().getString(R.string.pull_down_refresh);
    private String releaseText = GuimiApplication.getInstance().getString(R.string.will_be_refresh);

    /**
     * Receives the signed finger travel of every move once a start point exists; see the
     * ACTION_MOVE branch.
     */
    private OnScrollOrientionListener scrollOrientionListener;

    private OnRefreshListener refreshListener;

    private OnLastItemVisibleListener lastItemVisibleListener;

    private OnProxyScrollListener proxyScrollListener;

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean touchRecorded;

    /**
     * Y of the touch, in view coordinates, that drag distances are measured from; taken on DOWN or
     * on the first MOVE while getScrollY() is 0.
     */
    private int touchStartY;

    private int headerWidth;

    /**
     * Measured height of the refresh content layout only, not the ad area; a drag of three times
     * this height switches to release, and the refreshing state pads the header by this amount.
     */
    private int headerHeight;

    /**
     * Header states: 0 release to refresh, 1 pull to refresh, 2 refreshing, 3 done; 2 and 4 make
     * touch handling skip the state machine. Starts at 3.
     */
    private int headerState;

    /**
     * Set by onRefresh and cleared only by onRefreshOver, not by onRefreshComplete; while true the
     * end-of-list callback is withheld.
     */
    private boolean refreshing;

    /**
     * False until setOnRefreshListener is called; while false, onTouchEvent behaves as a plain
     * ListView.
     */
    private boolean refreshEnabled;

    /**
     * Result of the end-of-list test in onScroll; it is only updated while a last-item listener is
     * set.
     */
    private boolean lastItemVisible;

    private boolean releaseFlag; // 用于判断released时，应该是向下箭头动画，还是和移动过程相反的向上动画

    private boolean headerMoved; // 用于判断头部是否被拉动过

    private RotateAnimation flipUpAnimation; // 箭头向上的动画，与箭头向下相协调工作，箭头向下时，需要将当前这个向上的复原，否则会有累加效果。

    private RotateAnimation flipDownAnimation; // 箭头向下的动画，在拉动时会执行

    private LinearLayout headerView;

    private RelativeLayout adsLayout;
    private ViewPager viewPager;
    private AiAiPagerIndicator pagerIndicator;
    private ImageView adsCloseButton;

    private ImageView arrowImageView;

    private ProgressBar progressBar;

    private TextView tipsTextView;

    private TextView lastUpdatedTextView;
    private ImageView releaseImageView;

    private AdsPagerAdapter adsAdapter;

    /**
     * Prefix of the preference key written when the ads are closed; setAdsData with non-empty data
     * replaces it, otherwise it stays 1.
     */
    private int adsId = 1;

    private Context context;

    private List<View> adsViews = new ArrayList<>();

    /**
     * Page index changed only by setViewPagerToNext, together with the direction flag below.
     */
    private int currentAdsIndex = 0;
    private boolean adsMovingForward = true;

    /**
     * The view registers itself as its own scroll listener; an outside call to setOnScrollListener
     * would replace it and stop the callbacks here, so callers receive scroll events through
     * setOnProxyScrollListener.
     */
    public PullToRefreshFeedsListView(Context context) {
        super(context);
        init(context);
        setOnScrollListener(this);
    }

    public PullToRefreshFeedsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setOnScrollListener(this);

    }

    /**
     * Builds the header once and adds it with addHeaderView, so it becomes list position 0, which
     * the first-visible checks in onTouchEvent and onScrollStateChanged rely on.
     */
    private void init(Context context) {
        this.context = context;
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.feeds_head_view, null);

        RelativeLayout contentLayout = (RelativeLayout) headerView.findViewById(R.id.head_contentLayout);
        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);

        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);

        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        releaseImageView = (ImageView) headerView.findViewById(R.id.iv_release);

        measureView(headerView);

        adsLayout = (RelativeLayout) headerView.findViewById(R.id.fdv_layout_ads);
        viewPager = (ViewPager) headerView.findViewById(R.id.fdv_viewpager);
        pagerIndicator = (AiAiPagerIndicator) headerView.findViewById(R.id.fdv_indicator);
        adsCloseButton = (ImageView) headerView.findViewById(R.id.fdv_img_close);

        initAdsEvent();

        // Only the refresh content layout is measured for headerHeight, so the ad carousel's
        // height does not change the pull threshold or the refreshing padding.
        measureView(contentLayout);
        headerHeight = contentLayout.getMeasuredHeight();
        headerWidth = contentLayout.getMeasuredWidth();

        // Top padding starts at 0, so the header sits fully visible at rest and pulling only adds
        // space above it.
        headerView.setPadding(0, 0, 0, 0);
        headerView.invalidate();

        CrashHandler.logDebug("size", "width:" + headerWidth + " height:" + headerHeight);
        addHeaderView(headerView);

        // fillAfter keeps the arrow at the end angle after the 150 ms run, so flipUp (0 to -180)
        // leaves it turned until flipDown (-180 to 0) or clearAnimation restores it.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(150);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(150);
        flipDownAnimation.setFillAfter(true);

        headerState = 3;
        refreshEnabled = false;
        headerMoved = false;
    }

    private void initAdsEvent() {
        // Closing hides the ad area and stores the close time under a key built from adsId; for
        // example, id 7 gives "7_close_ads_time".
        adsCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                adsLayout.setVisibility(GONE);
                PrefUtils.putLong(adsId + "_close_ads_time", System.currentTimeMillis());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ListView always processes the event first, so the list still scrolls during a pull; the
        // code below only changes the header state and may replace the return value.
        boolean result = super.onTouchEvent(event);

        if (refreshEnabled) {
            int moveY;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A start point is taken only when the list reports no scroll offset and none
                    // has been recorded yet in this gesture.
                    if (getScrollY() == 0 && !touchRecorded) {
                        touchRecorded = true;
                        // 手指按下时记录当前位置
                        touchStartY = (int) event.getY();
                        CrashHandler.logDebug("PullToRefreshListView", "在down时候记录当前位置‘");
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // needProxy is decided from the state on entry: only a release in done returns
                    // ListView's own result, and every other release returns true.
                    boolean needProxy = false;
                    if (headerState != 2 && headerState != 4) {
                        if (headerState == 3) {
                            // done状态时交由列表自身的处理结果
                            needProxy = true;
                        }
                        // Released before the threshold: the header snaps back to done and no
                        // refresh starts.
                        if (headerState == 1) {
                            headerState = 3;
                            changeHeaderViewByState();
                            CrashHandler.logDebug("PullToRefreshListView", "由下拉刷新状态，到done状态");
                        }
                        // Released past the threshold: the refreshing header is shown and the
                        // listener is called. Because state 1 has just become 3 above, at most one
                        // of these two branches runs.
                        if (headerState == 0) {
                            headerState = 2;
                            changeHeaderViewByState();
                            onRefresh();
                            CrashHandler.logDebug("PullToRefreshListView", "由松开刷新状态，到done状态");
                        }

                    }
                    // 松开手后，该值复原，可以继续被记录
                    touchRecorded = false;
                    // 防止在下拉刷新状态走释放动画，却发生了向上滚动，该状态无法赋值的问题
                    releaseFlag = false;
                    if (!needProxy) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveY = (int) event.getY();

                    // If DOWN did not record a start, for example because the list was scrolled at
                    // that moment, the first MOVE at zero scroll offset becomes the start point.
                    if (!touchRecorded && getScrollY() == 0) {
                        CrashHandler.logDebug("PullToRefreshListView", "在move时候记录下位置");
                        touchRecorded = true;
                        touchStartY = moveY;
                    }
                    // Orientation callbacks get the distance as a positive number; a diff of 0
                    // goes to onScrollToUp(0). A start of exactly 0 counts as unrecorded, and the
                    // callback is skipped.
                    if (scrollOrientionListener != null && touchStartY != 0) {
                        int diff = moveY - touchStartY;
                        if (diff > 0) {
                            scrollOrientionListener.onScrollToDown(diff);
                        } else {
                            scrollOrientionListener.onScrollToUp(-diff);
                        }
                    }

                    // Header logic runs only while the header (position 0) is the first visible
                    // item and no refresh is running.
                    if (headerState != 2 && touchRecorded && headerState != 4 && getFirstVisiblePosition() == 0) {
                        // Release state: dragging back under the threshold returns to pull, and
                        // dragging to or above the start point returns to done.
                        if (headerState == 0) {
                            headerMoved = true;
                            if (((moveY - touchStartY) / 3 < headerHeight) && (moveY - touchStartY > 0)) {
                                headerState = 1;
                                changeHeaderViewByState();
                                CrashHandler.logDebug("PullToRefreshListView", "由松开刷新状态转变到下拉刷新状态");
                            } else if (moveY - touchStartY <= 0) {
                                headerState = 3;
                                changeHeaderViewByState();
                                CrashHandler.logDebug("PullToRefreshListView", "由松开刷新状态转变到done状态");
                            }
                        }
                        // Pull state: distance/3 reaching headerHeight switches to release. With
                        // headerHeight 60, a 150 px drag gives 50 and stays in pull, while 180 px
                        // gives 60 and switches to release. releaseFlag makes a later return to
                        // pull play the downward flip.
                        if (headerState == 1) {
                            headerMoved = true;
                            if ((moveY - touchStartY) / 3 >= headerHeight) {
                                headerState = 0;
                                releaseFlag = true;
                                changeHeaderViewByState();
                                CrashHandler.logDebug("PullToRefreshListView", "由done或者下拉刷新状态转变到松开刷新");
                            } else if (moveY - touchStartY <= 0) {
                                headerState = 3;
                                changeHeaderViewByState();
                                CrashHandler.logDebug("PullToRefreshListView", "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }

                        // A downward drag from done enters pull; headerMoved is not set for this
                        // event, so its result comes from ListView, and true is returned from the
                        // next move on.
                        if (headerState == 3) {
                            if (moveY - touchStartY > 0) {
                                headerState = 1;
                                changeHeaderViewByState();
                            }
                        }

                        // The header padding follows a third of the finger travel, with integer
                        // division; for example, a 100 px drag gives 33.
                        if (headerState == 1) {
                            headerView.setPadding(0, (moveY - touchStartY) / 3, 0, 0);
                        }

                        if (headerState == 0) {
                            headerView.setPadding(0, (moveY - touchStartY) / 3, 0, 0);
                        }

                        // Returns true for moves that began in pull or release, then clears the
                        // flag so each move is judged on its own.
                        if (headerMoved) {
                            // 拉动头部时消费该事件
                            headerMoved = false;
                            return true;
                        }
                    }
                    break;
            }
        }

        return result;
    }

    /**
     * Updates the views to match headerState, so callers set the state first. State 2 pads by
     * headerHeight to hold the header open, and state 3 clears that padding.
     */
    private void changeHeaderViewByState() {
        switch (headerState) {
            case 0:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                // clearAnimation before each start stops a new flip from building on the angle the
                // last one left behind.
                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipUpAnimation);

                tipsTextView.setText(releaseText);
                CrashHandler.logDebug("PullToRefreshListView", "当前状态，松开刷新");
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // The downward flip plays only when coming back from release; entering pull from
                // done leaves the arrow as it is.
                if (releaseFlag) {
                    releaseFlag = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(flipDownAnimation);
                    tipsTextView.setText(pullDownText);
                } else {
                    tipsTextView.setText(pullDownText);
                }
                CrashHandler.logDebug("PullToRefreshListView", "当前状态，下拉刷新");
                break;
            case 2:
                headerView.setPadding(0, headerHeight, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(R.string.refreshing);

                CrashHandler.logDebug("PullToRefreshListView", "当前状态,正在刷新...");
                break;
            case 3:
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.head_arrow);
                tipsTextView.setText(pullDownText);

                CrashHandler.logDebug("PullToRefreshListView", "当前状态，done");
                break;
        }
    }

    /**
     * Measures a detached view. Width comes from a zero, unspecified parent spec and the layout
     * width. Height is exact when a positive height is set, otherwise unspecified so the view
     * reports its content height. Missing layout params default to match-parent by wrap-content.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Setting a listener is what enables pull handling; a null listener still enables it, and a
     * release then only changes the header.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
        this.refreshEnabled = true;
    }

    /**
     * Returns the header to done and stamps the last-updated text with the current time in
     * seconds; refreshing stays true until onRefreshOver.
     */
    public void onRefreshComplete() {
        this.headerState = 3;
        lastUpdatedTextView.setText(getContext().getString(R.string.recent_fresh) + Tools.formatChatTime(context, System.currentTimeMillis() / 1000, false));
        releaseImageView.setVisibility(View.GONE);
        changeHeaderViewByState();
        this.invalidate();

        scrollTo(0, 0);
    }

    public void onRefreshOver() {
        refreshing = false;
    }

    /**
     * Shows the refreshing header without calling onRefresh, so the listener and the refreshing
     * flag are untouched; onRefreshComplete returns the header to done.
     */
    public void autoRefresh() {
        headerState = 2;
        changeHeaderViewByState();

        this.invalidate();
    }

    private void onRefresh() {

        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastItemVisibleListener != null) {
            // The test already passes when the last two positions show: with 20 items, first 15
            // and 4 visible, 15 + 4 = 19 >= 19 is true. The counts come from the list and include
            // the header.
            lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
        if (proxyScrollListener != null) {
            proxyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnProxyScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    public interface OnScrollOrientionListener {
        void onScrollToUp(int diff);

        void onScrollToDown(int diff);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops, the end is in view, no refresh is running and the list
        // is off its top, so a list short enough to show position 0 never triggers it.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastItemVisibleListener != null && lastItemVisible && !refreshing && view.getFirstVisiblePosition() != 0) {
            lastItemVisibleListener.onLastItemVisible();
        }

        if (proxyScrollListener != null) {
            proxyScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setOnProxyScrollListener(OnProxyScrollListener proxyScrollListener) {
        this.proxyScrollListener = proxyScrollListener;
    }

    public void setOnScrollOrientionListener(OnScrollOrientionListener scrollOrientionListener) {
        this.scrollOrientionListener = scrollOrientionListener;
    }

    public void setAdsData(List<Ads> adsDatas, int id, final Context context) {
        // The ads start hidden; null or empty data leaves them hidden and keeps the previous
        // adsId.
        adsLayout.setVisibility(GONE);
        if (adsDatas == null || adsDatas.size() == 0) {
            return;
        }

        this.adsId = id;

        adsLayout.setVisibility(VISIBLE);

        adsViews.clear();
        for (int i = 0; i < adsDatas.size(); i++) {
            // Each call rebuilds adsViews from this data, so earlier pages are not kept.
            final XAADraweeView headImageView = (XAADraweeView) LayoutInflater.from(context).inflate(R.layout.view_head_image, null);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(headImageView.getResources());
            builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            builder.setBackground(context.getResources().getDrawable(R.drawable.gray_place_bg));
            headImageView.setHierarchy(builder.build());
            headImageView.setImageURI(Uri.parse(adsDatas.get(i).picUrl));

            final Ads ads = adsDatas.get(i);

            headImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.info("PullToRefreshListView", "PullToRefreshListView ads url" + ads.toUrl);
                    MTACountUtil.trackAdsClick(context, ads.desc);
                    // Two app-scheme targets switch MainActivity tabs, which requires context to
                    // be a MainActivity; three others do nothing, and any other URL opens
                    // H5Activity with the URL and its type.
                    if ("aifunsaiai://jumpto.play".equals(ads.toUrl)) {
                        ((MainActivity) context).navigateToFragment("control");
                    } else if ("aifunsaiai://jumpto.message".equals(ads.toUrl)) {
                        ((MainActivity) context).navigateToFragment("message");
                    } else if ("aifunsaiai://jumpto.help".equals(ads.toUrl) ||
                            "aifunsaiai://jumpto.shop".equals(ads.toUrl)
                            || "aifunsaiai://jumpto.me".equals(ads.toUrl)) {
                    } else {
                        Intent intent = new Intent(context, H5Activity.class);
                        intent.putExtra("to_url", ads.toUrl);
                        intent.putExtra("url_type", ads.toUrlType);
                        context.startActivity(intent);
                    }
                }
            });

            adsViews.add(headImageView);
        }

        // A new adapter is made on each call and the indicator is resized to the ad count; the
        // page listener keeps the indicator in step with swipes.
        adsAdapter = new AdsPagerAdapter(adsViews);
        viewPager.setAdapter(adsAdapter);

        pagerIndicator.setupCount(adsDatas.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerIndicator.updatePosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    /**
     * Steps back and forth, turning at both ends instead of wrapping: with 3 pages and a start at
     * 0, the pages go 1, 2, 1, 0, 1. It needs adsAdapter from setAdsData with data, and since the
     * index changes only here, manual swipes do not move it.
     */
    public void setViewPagerToNext() {
        if (currentAdsIndex == adsAdapter.getCount() - 1) {
            currentAdsIndex = currentAdsIndex - 1;
            adsMovingForward = false;
        } else if (currentAdsIndex == 0) {
            currentAdsIndex = currentAdsIndex + 1;
            adsMovingForward = true;
        } else {
            if (adsMovingForward) {
                currentAdsIndex = currentAdsIndex + 1;
            } else {
                currentAdsIndex = currentAdsIndex - 1;
            }
        }

        viewPager.setCurrentItem(currentAdsIndex);
    }
}
