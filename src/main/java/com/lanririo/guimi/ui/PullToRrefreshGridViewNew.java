/*
 * Grid with a pull-down refresh header and an end-of-list callback. init inflates and measures the
 * header, then hides it with a negative top padding equal to its height. onTouchEvent moves the
 * header through the DONE, DOWN_To_REFRESH, RELEASE_To_REFRESH and REFRESHING states as the finger
 * drags, and changeHeaderViewByState redraws arrow, text, progress bar and padding for each state.
 * Pull handling stays off until setOnRefreshListener is called. The grid is its own scroll
 * listener: onScroll records whether the end is near, onScrollStateChanged fires the last-item
 * callback when scrolling stops, and both pass their events on to a proxy listener when one is
 * set.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.GridViewWithHeaderAndFooter;
import com.lanririo.guimi.util.CrashHandler;

public class PullToRrefreshGridViewNew extends GridViewWithHeaderAndFooter implements OnScrollListener {
    private static final String TAG = "PullToRefreshListView";
    private ImageView arrowImageView;// 箭头
    private ProgressBar progressBar;// 进度条
    private TextView tipsTextView;// 描述
    private TextView lastUpdatedTextView;// 时间
    private ImageView releaseImageView;//释放刷新View
    private String pullDownText;//下拉刷新
    private String releaseText;//将要刷新
    private OnRefreshListener refreshListener;
    private OnLastItemVisibleListener lastItemVisibleListener;// 拉到所有列表的末端监听接口
    private OnProxyScrollListener proxyScrollListener;
    private boolean lastItemVisible;// 是否拉到所有列表的末端
    private boolean pullEnabled;// 是否可以下拉
    private Context context;
    private boolean refreshing;// 是否在刷新中
    // 用来标识HeaderView目前的状态
    private int headerState;// 拉动的状态
    /**
     * States held in headerState; DONE is the hidden resting state, and LOADING is only tested in
     * this class, never assigned.
     */
    private final static int RELEASE_To_REFRESH = 0;
    private final static int DOWN_To_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;
    /**
     * A finger drag of d pixels moves the header d / RATIO pixels with integer division, so 10 px
     * of drag gives 3 px of header movement.
     */
    private final static int RATIO = 3;// 手指滑动距离与HeaderView移动距离的比例
    /**
     * Set when entering RELEASE_To_REFRESH so that falling back to DOWN_To_REFRESH plays the
     * flip-up animation; cleared by that flip or on finger up.
     */
    private boolean flipPending;// 标识是否更新箭头方向
    private RotateAnimation flipDownAnimation;// 向下旋转箭头动画
    private RotateAnimation flipUpAnimation;// 向上旋转箭头动画
    private int headerWidth;
    private int headerHeight;//HeaderView的实际高度
    private LinearLayout headView;//ListView的HeaderView
    /**
     * Set during a move that handles the header from the DOWN or RELEASE state; it makes that move
     * event return true and is reset right away.
     */
    private boolean headerMoved;//判断HeaderView的状态
    /**
     * startY is the finger's y when tracking began and is the zero point for every pull distance;
     * tracking stays true from that first touch at the top until finger up.
     */
    private int startY;
    private boolean tracking;// 记录是否开始跟踪


    OnScrollOrientionListener scrollOrientionListener;// 添加滑动监听


    public PullToRrefreshGridViewNew(Context context) {
        super(context);
        init(context);
        // The grid listens to its own scrolling so that onScroll and onScrollStateChanged below
        // receive its scroll events.
        this.setOnScrollListener(this);// 开启滑动监听
    }

    public PullToRrefreshGridViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.setOnScrollListener(this);// 开启滑动监听
    }

    private void init(Context context) {
        this.context = context;
        pullDownText = getResources().getString(R.string.pull_down_refresh);
        releaseText = getResources().getString(R.string.will_be_refresh);
        // Inflated without a parent, so measureView supplies default layout params before
        // measuring it.
        headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head_view, null);//得到ListView的HeaderView.
        arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        //箭头图片
        progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);//正在刷新
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);//提示文本
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        releaseImageView = (ImageView) headView.findViewById(R.id.iv_release);
        measureView(headView);//对HeaderView进行测量.

        // Example: a header measured at 60 px gets a top padding of -60, which pulls it fully
        // above the grid's top edge.
        headerHeight = headView.getMeasuredHeight();//得到HeaderView的实际高度
        headerWidth = headView.getMeasuredWidth();
        headView.setPadding(0, -1 * headerHeight, 0, 0);//设置HeadView的Padding
        headView.invalidate();
        CrashHandler.logDebug("size", "width:" + headerWidth + " height:" + headerHeight); //Log记录.
        addHeaderView(headView);


        //设置动画
        flipDownAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Both flips take 150 ms about the arrow's centre and keep their end angle, so the arrow
        // stays turned until the next animation or clearAnimation.
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(150);
        flipDownAnimation.setFillAfter(true);
        flipUpAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(150);
        flipUpAnimation.setFillAfter(true);

        // Starts hidden with pulling off; setOnRefreshListener is what enables it.
        headerState = DONE;
        pullEnabled = false;
        headerMoved = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        // Any exception from the grid's own touch handling is swallowed and counted as not
        // handled, so the pull logic below still runs.
        try {
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
            handled = false;
        }
        // Without a refresh listener, events get only the grid's default handling.
        if (!pullEnabled) {
            return handled;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getScrollY is the view's own scroll offset; the adapter position check comes
                // later, in ACTION_MOVE.
                if (this.getScrollY() == 0 && !tracking) {// 如果滚动到顶部并且没有记录第一次按下的位置，则进行记录
                    tracking = true;
                    startY = (int) event.getY();
                    CrashHandler.logDebug(TAG, "在down时候记录当前位置‘");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Records whether the gesture ended with the header still hidden.
                boolean isNullState = false;
                if (headerState != REFRESHING && headerState != LOADING) {
                    isNullState = headerState == DONE;
                    // A pull released short of the threshold snaps back to hidden. A pull released
                    // past it starts a refresh, and the REFRESHING header stays open at padding 0.
                    if (headerState == DOWN_To_REFRESH) {
                        headerState = DONE;
                        changeHeaderViewByState();
                        CrashHandler.logDebug(TAG, "由下拉刷新状态，到done状态");
                    }
                    if (headerState == RELEASE_To_REFRESH) {
                        headerState = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                        CrashHandler.logDebug(TAG, "由松开刷新状态，到done状态");
                    }
                }
                tracking = false;
                flipPending = false;
                // 只有原本处于done状态时才返回父类的处理结果
                if (isNullState) break;
                return true;
            case MotionEvent.ACTION_MOVE:
                int tmpY = (int) event.getY();//滑动到某一处的点。
                // If the down event came while the view was not at the top, tracking starts at the
                // first move that finds it at the top.
                if (!tracking && this.getScrollY() == 0) {// 在顶部且还没有记录起始位置时进行记录
                    CrashHandler.logDebug(TAG, "在move时候记录下位置");
                    tracking = true;
                    startY = tmpY;
                }
                //当手指滑动时候判断手指状态。
                if(scrollOrientionListener!=null&&startY!=0){
                    int deltY=tmpY-startY;
                    if(deltY>0){
                        scrollOrientionListener.onScrollToDown(deltY);
                    }else{
                        scrollOrientionListener.onScrollToUp(-deltY);
                    }
                }

                // Pulling is ignored while refreshing and before a start point exists.
                if (headerState != REFRESHING && tracking && headerState != LOADING) {
                    if (getFirstVisiblePosition() == 0) {// 只有列表在顶部时才处理下拉
                        // The three state checks run in order within one move, so a later check
                        // can act on a state an earlier one just set. Example with a 60 px header
                        // in RELEASE and 120 px of drag: it drops to DOWN, stays there, and gets
                        // padding -60 + 40 = -20.
                        if (headerState == RELEASE_To_REFRESH) {
                            headerMoved = true;

                            // Example with headerHeight 60: a 120 px drag gives 40 < 60, so the
                            // state drops back to DOWN_To_REFRESH; a 180 px drag gives 60, so it
                            // stays RELEASE_To_REFRESH.
                            if ((tmpY - startY) / RATIO < headerHeight && (tmpY - startY) > 0) {//如果向下滑的位置不高于head。下拉刷新
                                headerState = DOWN_To_REFRESH;
                                changeHeaderViewByState();
                                CrashHandler.logDebug(TAG, "由松开刷新状态转变到下拉刷新状态");
                            } else if (tmpY - startY <= 0) {
                                headerState = DONE;
                                changeHeaderViewByState();
                                CrashHandler.logDebug(TAG, "由松开刷新状态转变到done状态");
                            }
                        }
                        if (headerState == DOWN_To_REFRESH) {
                            headerMoved = true;
                            // Crossing into RELEASE needs drag / RATIO to reach the full header
                            // height, e.g. 180 px of drag for a 60 px header.
                            if ((tmpY - startY) / RATIO >= headerHeight) {//如果滑动的高度，高于head的高度。则松开刷新。
                                headerState = RELEASE_To_REFRESH;
                                flipPending = true;
                                changeHeaderViewByState();
                                CrashHandler.logDebug(TAG, "由done或者下拉刷新状态转变到松开刷新");
                            } else if (tmpY - startY <= 0) {
                                headerState = DONE;
                                changeHeaderViewByState();
                                CrashHandler.logDebug(TAG, "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // The first downward move from DONE only switches to DOWN_To_REFRESH and
                        // places the header. It does not set headerMoved, so that event returns
                        // the grid's own result.
                        if (headerState == DONE) {
                            if (tmpY - startY > 0) {
                                headerState = DOWN_To_REFRESH;
                                changeHeaderViewByState();
                            }
                        }
                        if (headerState == DOWN_To_REFRESH) {
                            // Top padding grows from -headerHeight toward 0 as the pull lengthens:
                            // 90 px of drag on a 60 px header gives -60 + 30 = -30.
                            headView.setPadding(0, -1 * headerHeight + (tmpY - startY) / RATIO, 0, 0);
                        }
                        if (headerState == RELEASE_To_REFRESH) {
                            // Past the threshold the padding turns positive and adds space above
                            // the header: 240 px of drag gives 80 - 60 = 20.
                            headView.setPadding(0, (tmpY - startY) / RATIO - headerHeight, 0, 0);
                        }
                        // Moves that pulled the header report the event as consumed, whatever the
                        // grid's own result was.
                        if (headerMoved) {//如果消费了。下面就不执行了。
                            headerMoved = false;
                            return true;
                        }
                    }
                }
                break;
        }

        return handled;
    }

    //根据当前的状态，设置Head的参数。
    private void changeHeaderViewByState() {
        // Updates the header widgets for headerState. REFRESHING and DONE also set the padding,
        // while the two pulling states leave the padding to onTouchEvent.
        switch (headerState) {
            case RELEASE_To_REFRESH://松开刷新时箭头转向上
                arrowImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                // This animation turns the arrow from 0 to -180 degrees, so it points the other
                // way.
                arrowImageView.startAnimation(flipDownAnimation);
                tipsTextView.setText(releaseText);
                CrashHandler.logDebug(TAG, "当前状态，松开刷新");
                break;
            case DOWN_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                tipsTextView.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.VISIBLE);
                // flipPending is true only when coming back from RELEASE_To_REFRESH, so the arrow
                // is turned back only in that case.
                if (flipPending) {// 由松开刷新转回下拉刷新时，箭头转回
                    flipPending = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(flipUpAnimation);
                    tipsTextView.setText(pullDownText);
                } else {
                    tipsTextView.setText(pullDownText);
                }
                CrashHandler.logDebug(TAG, "当前状态，下拉刷新");
                break;
            case REFRESHING:
                // Zero padding holds the header fully open while the refresh runs.
                headView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.GONE);
                tipsTextView.setText(getResources().getString(R.string.cube_ptr_refreshing));
                CrashHandler.logDebug(TAG, "当前状态,正在刷新...");
                break;
            case DONE:
                headView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImageView.clearAnimation();
                // Only the arrow image is reset here; its visibility, hidden during REFRESHING, is
                // restored when the next pull enters DOWN_To_REFRESH.
                arrowImageView.setImageResource(R.drawable.head_arrow);
                tipsTextView.setText(pullDownText);//下拉刷新
                CrashHandler.logDebug(TAG, "当前状态，done");
                break;
        }
    }

    /**
     * Measures the detached header so its height is known before the first layout. Width comes
     * from the params' width against a zero parent spec. Height is exact only for a fixed positive
     * value; MATCH_PARENT and WRAP_CONTENT are negative, so they measure unconstrained to the
     * content's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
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

    // 下拉刷新接口
    public interface OnRefreshListener {
        public void onRefresh();
    }

    // 滑动到底部触发的接口
    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    // 用于设置本页面的滑动事件的监听
    public interface OnProxyScrollListener {
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);

        public void onScrollStateChanged(AbsListView view, int scrollState);
    }
    /**
     * The caller has already switched the header to REFRESHING before this flags refreshing and
     * calls the listener.
     */
    private void onRefresh() {
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Setting a listener, even a null one, turns pull handling on.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        pullEnabled = true;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
        this.lastItemVisibleListener = lastItemVisibleListener;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (lastItemVisibleListener != null) {
            // Becomes true once the visible window reaches the item before the last: with 20 items
            // and 4 visible from index 15, 15 + 4 = 19 >= 19. An empty adapter never counts. This
            // is only updated while a last-item listener is set.
            lastItemVisible = (totalItemCount > 0)
                    && (firstVisibleItem + visibleItemCount >= totalItemCount-1 );
        }
        if (proxyScrollListener != null) {
            proxyScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The load-more callback fires when scrolling stops near the end. It does not fire while
        // the first visible position is 0.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && lastItemVisibleListener != null) {
            if (lastItemVisible && view.getFirstVisiblePosition()!=0) {
                // 用于实现底部上拉加载更多
                lastItemVisibleListener.onLastItemVisible();
            }
        }
        if (proxyScrollListener != null) {
            proxyScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Receives the finger's vertical drag from the tracking start point during moves.
     */
    public interface OnScrollOrientionListener {
        // distance 为手指滑动的距离，均为正数
        void onScrollToDown(int distance);

        void onScrollToUp(int distance);
    }
}
