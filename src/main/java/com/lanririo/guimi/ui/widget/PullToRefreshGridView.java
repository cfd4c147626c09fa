/*
 * A header-and-footer grid whose pull-to-refresh header stays hidden above the first row through a
 * negative top padding equal to its measured height. The view is its own scroll listener and
 * stores the first visible item, so onTouchEvent starts tracking a drag only at the top. Once
 * setOnRefreshListener enables it, DOWN, MOVE and UP events update headerState (pull, release,
 * refreshing, done), and changeHeaderViewByState redraws the header before each event goes on to
 * the grid's own handling. Releasing in the release state calls the listener; the host calls
 * onRefreshComplete to hide the header again.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class PullToRefreshGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {
    private final static int STATE_RELEASE_TO_REFRESH = 0;

    private final static int STATE_PULL_TO_REFRESH = 1;

    private final static int STATE_REFRESHING = 2;

    private final static int STATE_DONE = 3;

    /**
     * STATE_LOADING is tested together with STATE_REFRESHING to skip touch handling.
     */
    private final static int STATE_LOADING = 4;

    private LayoutInflater inflater;

    private LinearLayout headerView;

    private TextView tipsTextView;

    private TextView lastUpdatedTextView;

    private ImageView arrowImageView;

    private ProgressBar progressBar;

    private RotateAnimation flipUpAnimation; // 箭头向上的动画，与箭头向下相协调工作，箭头向下时，需要将当前这个向上的复原，否则会有累加效果。

    private RotateAnimation flipDownAnimation; // 箭头向下的动画，在拉动时会执行

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean touchRecorded;

    // 滚动条当前滚动到了第几个 item
    private int firstVisibleItem;

    private int touchStartY;

    private int headerWidth;

    /**
     * Measured header height: it is both the hidden offset (-headerHeight) and the pull distance /
     * 3 needed to reach release.
     */
    private int headerHeight;

    private int headerState;

    // 用于判断released时，应该是向下箭头动画，还是和移动过程相反的向上动画
    private boolean releaseFlag;

    private OnRefreshListener refreshListener;

    /**
     * False until setOnRefreshListener is called; while false, touches reach the grid unchanged.
     */
    private boolean refreshEnabled;

    public Context context;

    public PullToRefreshGridView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.head_view, null);

        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        // Minimum arrow size in pixels, set before measuring so headerHeight already includes it.
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);

        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerWidth = headerView.getMeasuredWidth();

        // Negative top padding equal to the measured height keeps the header out of sight at rest.
        headerView.setPadding(0, headerHeight * -1, 0, 0);
        headerView.invalidate();

        Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
        addHeaderView(headerView);
        // Registering itself keeps firstVisibleItem current; an outside setOnScrollListener call
        // would replace it.
        setOnScrollListener(this);

        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(150);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(150);
        flipDownAnimation.setFillAfter(true);

        headerState = STATE_DONE;
        refreshEnabled = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for onTouchEvent, which records a start point only while the first item is at the
        // top.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (refreshEnabled) {
            int moveY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (firstVisibleItem == 0) {
                        if (!touchRecorded) {
                            touchRecorded = true;
                            // 手指按下时记录当前位置
                            touchStartY = (int) event.getY();
                            Log.v("listview", "在down时候记录当前位置‘");
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    // A release in pull snaps back to done, a release in release starts a refresh,
                    // and done needs no change; refreshing and loading are left alone.
                    if (headerState != STATE_REFRESHING && headerState != STATE_LOADING) {
                        if (headerState == STATE_DONE) {
                            // 什么都不用做
                        }
                        if (headerState == STATE_PULL_TO_REFRESH) {
                            headerState = STATE_DONE;
                            changeHeaderViewByState();
                            Log.v("listview", "由下拉刷新状态，到done状态");
                        }
                        if (headerState == STATE_RELEASE_TO_REFRESH) {
                            headerState = STATE_REFRESHING;
                            changeHeaderViewByState();
                            onRefresh();
                            Log.v("listview", "由松开刷新状态，到done状态");
                        }

                    }
                    // 松开手后，该值复原，可以继续被记录
                    touchRecorded = false;
                    // 防止在下拉刷新状态走释放动画，却发生了向上滚动，该状态无法赋值的问题
                    releaseFlag = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveY = (int) event.getY();

                    if (!touchRecorded && firstVisibleItem == 0) {
                        Log.v("listview", "在move时候记录下位置");
                        touchRecorded = true;
                        touchStartY = moveY;
                    }

                    // There is no firstVisibleItem check here: once a start point has been
                    // recorded at the top, the drag is tracked until UP.
                    if (headerState != STATE_REFRESHING && touchRecorded && headerState != STATE_LOADING) {
                        if (headerState == STATE_RELEASE_TO_REFRESH) {
                            // setSelection(0) holds the grid on its first item while the header is
                            // being pulled.
                            setSelection(0);
                            if (((moveY - touchStartY) / 3 < headerHeight) && (moveY - touchStartY) > 0) {
                                headerState = STATE_PULL_TO_REFRESH;
                                changeHeaderViewByState();
                                Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
                            } else if (moveY - touchStartY <= 0) {
                                headerState = STATE_DONE;
                                changeHeaderViewByState();
                                Log.v("listview", "由松开刷新状态转变到done状态");
                            }
                        }
                        if (headerState == STATE_PULL_TO_REFRESH) {
                            setSelection(0);
                            // With headerHeight 80, a 240 px drag gives 80 and switches to
                            // release, while 120 px gives 40 and stays in pull.
                            if ((moveY - touchStartY) / 3 >= headerHeight) {
                                headerState = STATE_RELEASE_TO_REFRESH;
                                releaseFlag = true;
                                changeHeaderViewByState();
                                Log.v("listview", "由done或者下拉刷新状态转变到松开刷新");
                            } else if (moveY - touchStartY <= 0) {
                                headerState = STATE_DONE;
                                changeHeaderViewByState();
                                Log.v("listview", "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }

                        if (headerState == STATE_DONE) {
                            if (moveY - touchStartY > 0) {
                                headerState = STATE_PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            }
                        }

                        if (headerState == STATE_PULL_TO_REFRESH) {
                            // The padding reveals the header by a third of the travel: with
                            // headerHeight 80 and a 120 px drag, -80 + 40 = -40 shows half of it.
                            headerView.setPadding(0, headerHeight * -1 + (moveY - touchStartY) / 3, 0, 0);
                        }

                        if (headerState == STATE_RELEASE_TO_REFRESH) {
                            // Same formula in the other order; at or past the threshold the value
                            // is 0 or more, so the whole header shows and further pulling adds
                            // space above it.
                            headerView.setPadding(0, (moveY - touchStartY) / 3 - headerHeight, 0, 0);
                        }

                    }
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Updates the header views to match headerState; STATE_DONE hides the header again by
     * restoring -headerHeight padding.
     */
    private void changeHeaderViewByState() {
        switch (headerState) {
            case STATE_RELEASE_TO_REFRESH:
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                arrowImageView.clearAnimation();
                arrowImageView.startAnimation(flipUpAnimation);

                tipsTextView.setText(R.string.release_to_refresh);
                Log.v("listview", "当前状态，松开刷新");
                break;
            case STATE_PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                lastUpdatedTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // The downward flip plays only when coming back from release; entering pull from
                // done leaves the arrow unturned.
                if (releaseFlag) {
                    releaseFlag = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(flipDownAnimation);
                    tipsTextView.setText(R.string.pull_down_refresh);
                } else {
                    tipsTextView.setText(R.string.pull_down_refresh);
                }
                Log.v("listview", "当前状态，下拉刷新");
                break;
            case STATE_REFRESHING:
                // Zero padding shows the whole header while refreshing, until onRefreshComplete
                // returns the header to done.
                headerView.setPadding(0, 0, 0, 0);

                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(R.string.refreshing);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                Log.v("listview", "当前状态,正在刷新...");
                break;
            case STATE_DONE:
                headerView.setPadding(0, headerHeight * -1, 0, 0);

                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                arrowImageView.setImageResource(R.drawable.head_arrow);
                tipsTextView.setText(R.string.pull_down_refresh);
                lastUpdatedTextView.setVisibility(View.VISIBLE);

                Log.v("listview", "当前状态，done");
                break;
        }
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Measures a detached view: width from a zero, unspecified parent spec, and height exact for a
     * positive layout height, otherwise unspecified so the content height is reported.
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

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Setting a listener is what enables pull handling; null still enables it, and a release then
     * only changes the header.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }

    /**
     * Returns the header to done, which hides it; the last-updated text is left as it was.
     */
    public void onRefreshComplete() {
        headerState = STATE_DONE;
        changeHeaderViewByState();
    }
}
