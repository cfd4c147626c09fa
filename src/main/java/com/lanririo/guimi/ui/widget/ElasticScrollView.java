/*
 * A ScrollView with a pull-to-refresh header and a scroll-stop callback. init makes a vertical
 * contentContainer the only direct child, puts the inflated header first in it, and hides the
 * header with a negative top padding equal to its measured height. Once setOnRefreshListener is
 * called, onTouchEvent records a start Y while the view is at the top and moves headerState among
 * DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING as the finger travels.
 * changeHeaderViewByState redraws the arrow, progress bar and text for each state. A release past
 * the threshold calls the listener, and the header stays shown until onRefreshComplete.
 * Separately, scrollHandler polls scrollY after a release and tells ScrollViewListener when
 * scrolling stops.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.LogUtils;

public class ElasticScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;
    private int lastScrollY = 0;
    /**
     * Message code that marks the scroll-stop polling messages in scrollHandler.
     */
    private int scrollCheckWhat = -9983761;
    private Context context;
    private static final int DONE = 3;
    private static final int PULL_To_REFRESH = 1;
    private static final int RELEASE_To_REFRESH = 0;
    private static final int REFRESHING = 2;
    /**
     * Finger travel is divided by this before it moves the header, so a 300 px pull shows 100 px
     * of header.
     */
    private static final int RATIO = 3;

    private LinearLayout headerView;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView tipsText;
    private TextView lastUpdatedText;

    protected LayoutInflater inflater;
    private OnRefreshListener refreshListener;

    private android.view.animation.RotateAnimation rotateUp;
    private android.view.animation.RotateAnimation rotateDown;
    /**
     * Measured once in init; it sets the hidden padding (-headerHeight) and the refresh threshold
     * (a pull of RATIO × headerHeight).
     */
    private int headerHeight;
    private int headerWidth;
    /**
     * Finger Y where the pull began, recorded only while scrollY is 0.
     */
    private int startY;
    private int headerState;

    private boolean refreshEnabled;
    /**
     * Set on entering RELEASE_To_REFRESH, so that going back to PULL_To_REFRESH plays the reverse
     * arrow rotation once.
     */
    private boolean needRotateArrow;
    /**
     * Makes startY be recorded only once per gesture; cleared on up.
     */
    private boolean startRecorded;
    /**
     * Set when a move starts in a pull state, so that onTouchEvent consumes that move instead of
     * letting ScrollView scroll the content too.
     */
    private boolean headerPadded;

    protected LinearLayout contentContainer;


    /**
     * Checks the scroll position every millisecond after a release. When scrollY equals the last
     * sample, scrolling counts as stopped and handleStop reports it; otherwise the new value is
     * stored and another check is queued.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == scrollCheckWhat) {
                if (lastScrollY == getScrollY()) {
                    handleStop();
                } else {
                    scrollHandler.sendMessageDelayed(
                            scrollHandler.obtainMessage(scrollCheckWhat), 1);
                    lastScrollY = getScrollY();
                }
            }
        }
    };

    public ElasticScrollView(Context context) {
        super(context);
        init(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        contentContainer.setOrientation(LinearLayout.VERTICAL);

        headerView = (LinearLayout) inflater.inflate(R.layout.cm_listview_head,
                null);

        arrowImage = (ImageView) headerView
                .findViewById(R.id.head_arrowImageView);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.head_progressBar);
        tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) headerView
                .findViewById(R.id.head_lastUpdatedTextView);

        // The header has no parent or layout pass yet, so it is measured by hand to learn its
        // height before it is hidden.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();
        // A negative top padding equal to the height pushes the header fully out of view; for
        // example, a 60 px header gets padding -60.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        Log.i("size", "width:" + headerWidth + " height:" + headerHeight);

        contentContainer.addView(headerView);
        addView(contentContainer);

        // The arrow turns to point up over 250 ms once a release would refresh; fillAfter keeps it
        // there until the animation is cleared.
        rotateUp = new android.view.animation.RotateAnimation(0, -180,
                android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);

        rotateDown = new android.view.animation.RotateAnimation(-180, 0,
                android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(200);
        rotateDown.setFillAfter(true);

        // Pull handling stays off until a refresh listener is set.
        headerState = DONE;
        refreshEnabled = false;
        headerPadded = false;
    }

    private void handleStop() {
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, getScrollY());
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // A pull can only start while the content is scrolled to the top.
                    if (getScrollY() == 0 && !startRecorded) {
                        startRecorded = true;
                        startY = (int) event.getY();
                        LogUtils.debug("ElasticScrollView", "在down时候记录当前位置‘");
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // The stop poll is started only when this difference is at least 20 px; the
                    // first check runs after 5 ms.
                    int sv_h = getScrollY() - startY;
                    if (Math.abs(sv_h) >= 20) {
                        scrollHandler.sendMessageDelayed(
                                scrollHandler.obtainMessage(scrollCheckWhat), 5);
                    }
                    // Releasing in the pull state just hides the header again; releasing in the
                    // release state switches to REFRESHING and calls the listener; a refresh
                    // already running is left alone.
                    if (headerState != REFRESHING && headerState != 4) {
                        if (headerState == DONE) {
                        }
                        if (headerState == PULL_To_REFRESH) {
                            headerState = DONE;
                            changeHeaderViewByState();
                            LogUtils.debug("ElasticScrollView", "由下拉刷新状态，到done状态");
                        }
                        if (headerState == RELEASE_To_REFRESH) {
                            headerState = REFRESHING;
                            changeHeaderViewByState();

                            onRefresh();

                            LogUtils.debug("ElasticScrollView", "由松开刷新状态，到done状态");
                        }
                    }

                    startRecorded = false;
                    needRotateArrow = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();

                    // If the down came while the view was scrolled, the start is taken from the
                    // first move that finds the view at the top.
                    if (!startRecorded && getScrollY() == 0) {
                        LogUtils.debug("ElasticScrollView", "在move时候记录下位置");
                        startRecorded = true;
                        startY = tempY;
                    }

                    if (headerState != REFRESHING && startRecorded
                            && headerState != 4) {
                        // From RELEASE_To_REFRESH, falling back under the threshold returns to
                        // PULL_To_REFRESH, and reaching or passing the start point returns to
                        // DONE. With a 60 px header the threshold is a 180 px pull.
                        if (headerState == RELEASE_To_REFRESH) {
                            headerPadded = true;
                            if (((tempY - startY) / RATIO < headerHeight)
                                    && (tempY - startY) > 0) {
                                headerState = PULL_To_REFRESH;
                                changeHeaderViewByState();

                                LogUtils.debug("ElasticScrollView",
                                        "由松开刷新状态转变到下拉刷新状态");
                            } else if (tempY - startY <= 0) {
                                headerState = DONE;
                                changeHeaderViewByState();
                                LogUtils.debug("ElasticScrollView",
                                        "由松开刷新状态转变到done状态");
                            }
                        }

                        // Pulling a further 180 px from the start with a 60 px header gives 180 /
                        // 3 = 60 ≥ 60, which arms the release and flags the arrow to rotate back
                        // later.
                        if (headerState == PULL_To_REFRESH) {
                            headerPadded = true;
                            if ((tempY - startY) / RATIO >= headerHeight) {
                                headerState = RELEASE_To_REFRESH;
                                needRotateArrow = true;
                                changeHeaderViewByState();
                                LogUtils.debug("ElasticScrollView",
                                        "由done或者下拉刷新状态转变到松开刷新");
                            } else if (tempY - startY <= 0) {
                                headerState = DONE;
                                changeHeaderViewByState();
                                LogUtils.debug("ElasticScrollView",
                                        "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }

                        // Any downward travel from DONE starts a pull.
                        if (headerState == DONE) {
                            if (tempY - startY > 0) {
                                headerState = PULL_To_REFRESH;
                                changeHeaderViewByState();
                            }
                        }

                        // The padding follows the finger at a third of its speed: a 90 px pull
                        // with a 60 px header gives -60 + 30 = -30, so half the header shows.
                        if (headerState == PULL_To_REFRESH) {
                            headerView.setPadding(0, -1 * headerHeight
                                    + (tempY - startY) / RATIO, 0, 0);
                        }

                        // Past the threshold the padding turns positive and adds space above the
                        // header: a 240 px pull gives 80 - 60 = 20.
                        if (headerState == RELEASE_To_REFRESH) {
                            headerView.setPadding(0,
                                    (tempY - startY) / RATIO - headerHeight, 0, 0);
                        }

                        // Consuming the move stops ScrollView from scrolling the content during a
                        // pull; the flag is cleared so each move decides again.
                        if (headerPadded) {
                            headerPadded = false;
                            return true;
                        }
                    }

                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState() {
        switch (headerState) {
            case RELEASE_To_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUp);

                tipsText.setText(R.string.release_to_refresh);
                LogUtils.debug("ElasticScrollView", "当前状态，松开刷新");
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                if (needRotateArrow) {
                    needRotateArrow = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDown);
                    tipsText.setText(R.string.pull_down_refresh);
                } else {
                    tipsText.setText(R.string.pull_down_refresh);
                }
                LogUtils.debug("ElasticScrollView", "当前状态，下拉刷新");
                break;

            case REFRESHING:
                // Zero padding keeps the whole header visible while the refresh runs.
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                tipsText.setText(R.string.refreshing);
                lastUpdatedText.setVisibility(View.VISIBLE);
                LogUtils.debug("ElasticScrollView", "当前状态,正在刷新...");
                break;
            case DONE:
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.head_arrow);
                tipsText.setText(R.string.pull_down_refresh);
                lastUpdatedText.setVisibility(View.VISIBLE);
                LogUtils.debug("ElasticScrollView", "当前状态，done");
                break;
        }
    }

    /**
     * Measures a view that has no parent: the width spec comes from getChildMeasureSpec against a
     * zero parent spec, and the height is exact when the params give a positive height, otherwise
     * unconstrained so the view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Setting a listener is what turns pull handling on in onTouchEvent.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }

    /**
     * Hides the header and returns to DONE so a new pull can start; callers use it when their
     * refresh has finished.
     */
    public void onRefreshComplete() {
        headerState = DONE;
        changeHeaderViewByState();
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ElasticScrollView scrollView, int scrollY);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
