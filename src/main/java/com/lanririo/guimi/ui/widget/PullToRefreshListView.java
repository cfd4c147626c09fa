/*
 * Adds a pull-down header above the list rows and drives a refresh cycle through four states:
 * NONE, PREPARE, LOADING and COMPLETE. Touch moves are fed to movePos, which advances the
 * PtrIndicator and shifts the header's top padding by each change. On release, onRelease may start
 * a refresh and hands the header to the inner ScrollChecker, which posts itself each frame and
 * feeds Scroller deltas back into the same movePos path. Callers end a refresh with
 * onRefreshComplete, which waits until minRefreshDuration has passed since the refresh began. The
 * view is its own scroll listener, forwards scroll events to optional listeners and reports when
 * the last row is visible once scrolling stops.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrIndicator;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrUIHandler;

/**
 * 支持下拉刷新的ListView
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Refresh state values.
     */
    final byte     PTR_STATE_NONE     = 0x01;
    /**
     * Each transition also writes these codes to ptrFrameLayout.status, and refreshState is passed
     * to uiHandler.onUIPositionChange.
     */
    final byte     PTR_STATE_PREPARE  = 0x02;
    final byte     PTR_STATE_LOADING  = 0x03;
    final byte     PTR_STATE_COMPLETE = 0x04;

    /**
     * The header row whose top padding moves during a pull; it is assigned only when the UI
     * handler is an XAAPtrClassicDefaultHeader.
     */
    private View   headerView;
    private Context context;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Goes NONE to PREPARE when the header first leaves its start, PREPARE to LOADING on a release
     * past the refresh offset, LOADING to COMPLETE when the caller reports completion, and back to
     * NONE once the header is at its start again.
     */
    private byte    refreshState         = PTR_STATE_NONE;

    /**
     * Measured once in init; headerOffset is the top padding that hides the header, which is minus
     * its height.
     */
    private int     headerHeight;
    private int     headerOffset;

    // config
    public PtrIndicator       pullIndicator;
    /**
     * Animation lengths in milliseconds: keepHeaderDuration moves the header to its loading
     * position, scrollBackDuration returns it to 0.
     */
    private int     keepHeaderDuration   = 500;
    private int     scrollBackDuration   = 1500;
    private boolean keepHeaderWhileLoading = true;
    /**
     * DEFAULT_LOADING_MIN_TIME is a static final constant, so this forward reference already reads
     * 500 when the instance field is set.
     */
    private int     minRefreshDuration   = DEFAULT_LOADING_MIN_TIME;
    final private static int DEFAULT_LOADING_MIN_TIME = 500;
    private boolean pullHeadShown = false;


    /**
     * Every handler gets the UI callbacks, but only the XAAPtrClassicDefaultHeader type replaces
     * headerView. onTouchEvent casts uiHandler to that type when the header is pushed back up, so
     * a handler of that type is expected here.
     */
    public void setmPtrUIHandler(PtrUIHandler mPtrUIHandler) {
        this.uiHandler = mPtrUIHandler;
        if (uiHandler instanceof XAAPtrClassicDefaultHeader) {
            this.headerView = (XAAPtrClassicDefaultHeader) uiHandler;
        }
    }

    private void init(Context context) {
        this.context = context;
        // The header is inflated with no parent, so it has no layout params until measureView
        // supplies defaults.
        XAAPtrClassicDefaultHeader xaaPtrClassicDefaultHeader = (XAAPtrClassicDefaultHeader)LayoutInflater.from(this.context).inflate(R.layout.list_view_ptr_header, null);
        setmPtrUIHandler((xaaPtrClassicDefaultHeader == null) ? new XAAPtrClassicDefaultHeader(getContext()) : xaaPtrClassicDefaultHeader);
        pullIndicator = new PtrIndicator();
        // The indicator and scroll checker must exist before any touch event or call to
        // autoRefresh, because both use them unchecked.
        scrollChecker = new ScrollChecker();

        // onRefreshBegin is the hook performRefresh calls after the UI callback; it forwards the
        // refresh to refreshListener. onTouchEvent calls checkCanDoRefresh with this list as
        // content and nulls for the frame and header.
        this.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshBegun = true;
                if(refreshListener!=null)
                    refreshListener.onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Touch handling is on from construction, even before a refresh listener is set.
        setRefreshable(true);

        // The header has not been laid out yet, so its height must come from an explicit measure
        // pass.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();

        // With a header 120 tall and pullHeadShown false, the offset is -120 and the header sits
        // fully above the first row.
        PullToRefreshListView.this.headerOffset = pullHeadShown ? 0 :headerHeight * -1;
        headerView.setPadding(0, headerOffset, 0, 0);
        headerView.invalidate();

        this.addHeaderView(headerView);
        // The list keeps itself as its own scroll listener, so other code should use
        // setOnProxyScrollListener; calling setOnScrollListener would drop the last-item tracking
        // and the forwarding.
        this.setOnScrollListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any header animation so the ScrollChecker is not re-posted after detach.
        super.onDetachedFromWindow();

        if (scrollChecker != null) {
            scrollChecker.destroy();
        }
    }

    private ScrollChecker scrollChecker;

    /**
     * Set once the current gesture has been taken for the header. While set, later moves and the
     * final up are consumed instead of reaching ListView. It is cleared on each ACTION_DOWN.
     */
    boolean touchHandled;

    /**
     * ACTION_DOWN passes through here even when a child row later takes the gesture, so every
     * touch records its press point and cancels a running header animation. Interception itself is
     * left to ListView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:

                this.pullIndicator.onPressDown(e.getX(), e.getY());
                touchHandled = false;
                scrollChecker.abortIfWorking();
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True means the event is consumed and ListView's own handling is skipped.
        boolean ret = true;
        if (!refreshable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pullIndicator.onRelease();
                // Only a gesture that moved the header away from its start can start a refresh or
                // a header animation.
                if (this.pullIndicator.hasLeftStartPosition()) {
                    /**
                     * 松手后尝试开始刷新，并把头部滚动到对应的位置
                     */
                    this.onRelease(false);

                    if (this.pullIndicator.hasMovedAfterPressedDown()) {
                        float offsetY = pullIndicator.getOffsetY();

                        // The up is consumed only if the last offset is larger than 15 in size.
                        // For example, 20 is consumed and 10 goes to ListView.
                        return Math.abs(offsetY) > 15 ? ret : super.onTouchEvent(event);
                    } else {
                        return super.onTouchEvent(event);
                    }

                }


                // This keeps ListView from seeing an up for a gesture whose moves it never
                // received.
                if (touchHandled) {
                    return ret;

                }

                break;
            case MotionEvent.ACTION_DOWN:
                touchHandled = false;
                // 扔掉之前的检查点
                scrollChecker.abortIfWorking();
                break;
            case MotionEvent.ACTION_MOVE:
                // offsetY is used as the per-event delta: positive means the finger moved down.
                this.pullIndicator.onMove(event.getX(), event.getY());
                float offsetY = pullIndicator.getOffsetY();

                // Direction is reported only when the indicator's last position is non-zero. An
                // offset of 0 is reported as scrolling up by 0.
                if(pullIndicator.getLastPosY()!=0){
                    if(scrollOrientionListener!=null){
                        if((int)offsetY>0){
                            scrollOrientionListener.onScrollToDown((int)offsetY);
                        }else{
                            scrollOrientionListener.onScrollToUp(-(int)offsetY);
                        }

                    }
                }
                // A zero offset counts as moving up.
                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                /**
                 * 是否已经正在移动头部
                 */
                boolean canMoveUp = pullIndicator.hasLeftStartPosition();


                Log.i("moveDistance",moveDown+"");
                /**
                 * 向下滑动但{@link PtrHandler}的checkCanDoRefresh返回false（列表未滑动到顶部），
                 * 则交给ListView自身处理
                 */
                if (moveDown && ptrHandler != null && !ptrHandler.checkCanDoRefresh(null, this,null)) {
                    // Once the gesture belongs to the header it stays there, even after the list
                    // can no longer be pulled down.
                    if (!touchHandled) {
                        return super.onTouchEvent(event);
                    }
                    return ret;
                }


                /**
                 * 向上滑动并且 touchHandled 为true、 PtrIndicator处于起始位置，消费事件，直接return
                 */
                if (moveUp && touchHandled && pullIndicator.isInStartPosition()) {
                    return ret;
                }

                /**
                 * 向上滑动并且PtrIndicator已经滑出起始位置（头部已经有一部分被Push上去，可见）
                 * 或者PtrIndicator的滑动偏量大于0
                 */
                if ((moveUp && canMoveUp) || moveDown) {
                    // A pull-down can reach here only while the list is at its top, because the
                    // check above returns first otherwise.
                    this.movePos(offsetY);
                    // 如果向下拉动头部，并且touchHandled为true
                    // 说明已经处理过事件了，直接return
                    if (moveDown && touchHandled) {
                        return ret;
                    }
                    // 向上拉动头部，并且头部处于可见位置
                    if (moveUp && canMoveUp) {
                        // 如果判断当前状态是正在刷新或者刷新完成
                        // 或者在将头部push到起始位置时已经刷新过
                        // 则就直接复用onTouchEvent的处理方式
                        boolean refreshed= ((XAAPtrClassicDefaultHeader)uiHandler).isRefreshed();
                        // In the LOADING and COMPLETE states, or when a refreshed
                        // header has just returned to its start, the list scrolls normally while
                        // the header moves.
                        if(refreshState == PTR_STATE_LOADING || refreshState == PTR_STATE_COMPLETE || (pullIndicator.hasJustBackToStartPosition() && refreshed)) {
                            return super.onTouchEvent(event);
                        }else{//拦截事件
                            // While the state is NONE or PREPARE, pushing the header back up takes
                            // the rest of the gesture.
                            touchHandled = true;
                            return ret;
                        }



                    }


                }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Adds deltaY to the indicator position, clamps it to 0 when willOverTop reports going past
     * the top, and passes the change relative to the indicator's last position to updatePos. For
     * example, position 30 and delta -50 give -20, which is clamped to 0.
     */
    private void movePos(float deltaY) {
        // has reached the top
        if ((deltaY < 0 && pullIndicator.isInStartPosition())) {
            // Pushing up with the header already at its start does nothing, so the list scrolls
            // normally.
            return;
        }

        int to = pullIndicator.getCurrentPosY() + (int) deltaY;

        // over top
        if (pullIndicator.willOverTop(to)) {
            to = 0;
        }

        pullIndicator.setCurrentPos(to);
        int change = to - pullIndicator.getLastPosY();
        updatePos(change);
    }


    /**
     * 根据偏移量修改头部的可见性
     */
    private void updatePos(int change) {
        // Zero change skips all callbacks, so handlers see only real moves.
        if (change == 0) {
            return;
        }

        boolean isUnderTouch = pullIndicator.isUnderTouch();

        // 修改头部的状态 ：PTR_STATE_PREPARE
        // 第一次滑动头部脱离了起始位置，状态值设为2
        if (pullIndicator.hasJustLeftStartPosition() && refreshState == PTR_STATE_NONE) {
            // PREPARE is entered only from NONE, so pulling again during LOADING or COMPLETE keeps
            // that state.
            refreshState = PTR_STATE_PREPARE;
            ptrFrameLayout.status = PTR_STATE_PREPARE;
            uiHandler.onUIRefreshPrepare(ptrFrameLayout);
        }

        // 头部已经滑回起始位置
        if (pullIndicator.hasJustBackToStartPosition()) {
            // Going back to the start ends the cycle only from PREPARE or COMPLETE; LOADING is
            // kept.
            tryToNotifyReset();
        }

        if (uiHandler != null) {
            uiHandler.onUIPositionChange(ptrFrameLayout, isUnderTouch, refreshState, pullIndicator);

        }

        if (headerView != null) {
            // The padding moves by the same delta as the indicator. A header hidden at -120 that
            // gets a change of +40 ends at -80, showing 40 of its height.
            headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop()+change, headerView.getPaddingRight(), headerView.getPaddingBottom());
        }

    }


    /**
     * Returns true when the cycle went back to NONE. This needs the header at its start, so after
     * a completed refresh the reset may wait until the scroll-back animation arrives there through
     * updatePos.
     */
    private boolean tryToNotifyReset() {
        if ((refreshState == PTR_STATE_COMPLETE || refreshState == PTR_STATE_PREPARE) && pullIndicator.isInStartPosition()) {
            if (uiHandler != null) {
                uiHandler.onUIReset(ptrFrameLayout);
            }
            refreshState = PTR_STATE_NONE;
            ptrFrameLayout.status = PTR_STATE_NONE;
            return true;
        }
        return false;
    }


    /**
     * 松开触点
     */
    private void onRelease(boolean stayForLoading) {
        // 正常松手，尝试执行刷新
        tryToPerformRefresh();
        // LOADING here means a refresh either started on this release or was already running.
        if (refreshState == PTR_STATE_LOADING) {
            if (keepHeaderWhileLoading) {
                // keep header for fresh
                // 如果头部滑动距离 > 刷新时保持头部高度的偏移量，
                // 则滚动到刷新时保持头部的位置
                if (pullIndicator.isOverOffsetToKeepHeaderWhileLoading() && !stayForLoading) {
                    // Only a header pulled beyond the keep-while-loading offset is animated to it.
                    // A shorter pull leaves the header where it was released.
                    scrollChecker.tryToScrollTo(pullIndicator.getOffsetToKeepHeaderWhileLoading(), keepHeaderDuration);
                }
            } else {
                //若不保持头部状态
                tryScrollBackToTopWhileLoading();
            }
        } else {
            if (refreshState == PTR_STATE_COMPLETE) {
                // A release during COMPLETE repeats the completion notice and scrolls the header
                // back.
                notifyUIRefreshComplete(false);
            } else {
                // NONE, or PREPARE below the refresh offset: the pull is abandoned and the header
                // returns to 0.
                tryScrollBackToTopAbortRefresh();
            }

        }
    }

    /**
     * 处于准备状态并且超过刷新偏移量时开始刷新
     */
    private boolean tryToPerformRefresh() {
        // Returns false on every path. The only result callers use is the change to refreshState.
        if (refreshState == PTR_STATE_PREPARE) {
            if ((pullIndicator.isOverOffsetToRefresh())) {
                refreshState = PTR_STATE_LOADING;
                ptrFrameLayout.status = PTR_STATE_LOADING;
                performRefresh();
                return false;
            }

        }
        return false;
    }


    /**
     * 开始刷新，回调{@link com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrUIHandler#onUIRefreshBegin(PtrFrameLayout)}方法和
     * {@link com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrHandler#onRefreshBegin(PtrFrameLayout)}方法
     */
    private void performRefresh() {
        // Start time for onRefreshComplete's minimum-duration wait.
        refreshStartTime = System.currentTimeMillis();

        if (uiHandler != null) {
            // The header is told first, then the PtrHandler, which in turn calls the refresh
            // listener.
            uiHandler.onUIRefreshBegin(ptrFrameLayout);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(ptrFrameLayout);
        }
    }

    private long refreshStartTime = 0;

    private void tryScrollBackToTopWhileLoading() {
        tryScrollBackToTop();
    }

    private PtrHandler   ptrHandler;
    private PtrUIHandler uiHandler;

    /**
     * Created by the field initializer, which runs after the ListView constructor and before init,
     * so getContext() is already set. It is the frame argument for every handler callback and
     * mirrors refreshState in its status field.
     */
    private PtrFrameLayout ptrFrameLayout = new PtrFrameLayout(getContext());

    /**
     * Starts false, but init turns it on.
     */
    private boolean          refreshable          = false;
    // working state
    private boolean          refreshing           = false;

    /**
     * 尝试头部重置到起始位置
     */
    private void tryScrollBackToTop() {
        // While a finger is down, the drag owns the header position, so no animation is started.
        if (!pullIndicator.isUnderTouch()) {
            scrollChecker.tryToScrollTo(0, this.scrollBackDuration);
        }
    }


    /**
     * Order: the header is told first, then the indicator, then the scroll back to 0 starts; the
     * reset succeeds now only if the header is already at its start.
     */
    private void notifyUIRefreshComplete(boolean ignoreHook) {
        if (uiHandler != null) {
            uiHandler.onUIRefreshComplete(ptrFrameLayout);
        }
        this.pullIndicator.onUIRefreshComplete();
        tryScrollBackToTopAfterComplete();
        tryToNotifyReset();
    }

    private void tryScrollBackToTopAfterComplete() {
        tryScrollBackToTop();
    }

    private void tryScrollBackToTopAbortRefresh() {
        abortRefresh = true;
        tryScrollBackToTop();
    }


    private boolean          abortRefresh         = false;


    /**
     * Animates the header from its current position to a target by running a Scroller from 0 to
     * the offset and passing the change between frames to movePos.
     */
    class ScrollChecker implements Runnable {

        private int     lastY;
        private boolean isRunning = false;
        private int     startPos;
        private int     targetPos;
        private Scroller scroller;

        public ScrollChecker() {
            scroller = new Scroller(getContext());
        }

        @Override
        public void run() {
            boolean isScrolling = scroller.computeScrollOffset() && !scroller.isFinished();
            int curY = scroller.getCurrY();
            // Going from 150 to 0 gives an offset of -150. Frames at -40, -90 and -150 pass deltas
            // of -40, -50 and -60.
            int deltaY = curY - lastY;
            if (isScrolling) {
                lastY = curY;
                movePos(deltaY);
                // Re-posts for the next frame until the Scroller finishes.
                PullToRefreshListView.this.post(this);
            } else {
                finish();
            }
        }

        private void finish() {
            reset();
        }

        private void reset() {
            isRunning = false;
            lastY = 0;
            // Drops a queued frame so a stopped animation does not move the header one more step.
            PullToRefreshListView.this.removeCallbacks(this);
        }

        private void destroy() {
            reset();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        /**
         * Called on each press-down so a finger can grab a header that is still moving.
         */
        public void abortIfWorking() {
            if (isRunning) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                reset();
            }
        }

        public void tryToScrollTo(int to, int duration) {
            if (pullIndicator.isAlreadyHere(to)) {
                return;
            }

            this.startPos = pullIndicator.getCurrentPosY();
            this.targetPos = to;
            int offset = to - this.startPos;

            // Cancels the previous chain so only one runnable moves the header at a time.
            removeCallbacks(this);

            // The new scroll starts at 0, so the delta base must start there too.
            lastY = 0;

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(0, 0, 0, offset, duration);
            post(this);
            isRunning = true;
        }
    }

    private OnRefreshListener refreshListener;

    /**
     * 标识是否已经执行过刷新方法
     */
    boolean refreshBegun = false;

    /**
     * 手动设置刷新空间是否可用,在{@link #onTouchEvent(android.view.MotionEvent)}中有用
     */
    public void setRefreshable(boolean able) {
        refreshable = able;
    }

    public boolean isRefreshing() {

        // Reports true only in LOADING, not in PREPARE or COMPLETE.
        refreshing = refreshState == PTR_STATE_LOADING;

        return refreshing;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean scrollComplete = (scrollState == OnScrollListener.SCROLL_STATE_IDLE);

        // Fires only when scrolling comes to rest with the end in view.
        if (scrollComplete && lastItemVisibleListener != null && lastItemVisible) {
            // Skips lists whose first visible position is 0, such as lists whose rows all fit on
            // screen.
            if (view.getFirstVisiblePosition() != 0) {
                lastItemVisibleListener.onLastItemVisible();
            }
        }

        if (this.proxyScrollListener != null) {
            this.proxyScrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
        if (lastItemVisibleListener != null) {
            // Counts as visible within one item of the end. For example, first 10, visible 8 and
            // total 19 give 18 >= 18.
            lastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }

        if (this.proxyScrollListener != null) {
            this.proxyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }


        if(viewScrollingListener!=null){
            viewScrollingListener.onViewScrolling(firstVisibleItem);

        }

    }

    private boolean                    lastItemVisible;

    private OnLastItemVisibleListener  lastItemVisibleListener;

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    public void setOnProxyScrollListener(OnProxyScrollListener listener) {
        proxyScrollListener = listener;
    }
    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /**
     * Measures a parentless view using its own height when it is positive and an unspecified
     * height otherwise; the width spec does not depend on a real parent width. If measuring
     * throws, the exception is ignored and the header keeps its previous measured height, which is
     * 0 if it was never measured.
     */
    private void measureView(View child) {
        if (child == null) {
            return;
        }
        try {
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
        } catch (Exception e) {
        }
    }

    private OnProxyScrollListener    proxyScrollListener;


    /**
     * Sets the padding directly, without touching the indicator or refreshState, so it is meant to
     * be used while no pull is in progress.
     */
    public void setShowPullHead(boolean showPullHead) {
        this.pullHeadShown = showPullHead;
        PullToRefreshListView.this.headerOffset = pullHeadShown ? 0 : headerHeight * -1;
        headerView.setPadding(0, headerOffset, 0, 0);
        headerView.invalidate();
    }

    /**
     * 设置刷新事件监听器
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Setting a listener also turns touch refreshing back on.
        this.refreshable = true;
    }


    public void onRefreshComplete(){
        // With a 500 minimum and a refresh begun 200 ago, the delay is 300 and completion is
        // posted. A delay of 0 or less completes at once.
        int delay = (int) (minRefreshDuration - (System.currentTimeMillis() - refreshStartTime));
        if (delay <= 0) {
            performRefreshComplete();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    performRefreshComplete();
                }
            }, delay);
        }
    }

    /**
     * These only reset the indicator; they leave refreshState and the header position as they are.
     */
    public void onRefreshSuccess() {
        pullIndicator.onUIRefreshComplete();
    }

    public void onRefreshFail() {
        pullIndicator.onUIRefreshComplete();
    }

    OnViewScrollingListener viewScrollingListener;

    /**
     * 主动调用下拉刷新
     */
    public void autoRefresh() {
        // Only starts from NONE, so it is ignored during a pull, a load or a completion.
        if (refreshState != PTR_STATE_NONE) {
            return;
        }
        refreshState = PTR_STATE_PREPARE;

        int to = pullIndicator.getOffsetToRefresh();
        // The animation runs on later frames, after the state is already LOADING, so updatePos
        // skips the PREPARE step.
        scrollChecker.tryToScrollTo(to, 200);

        refreshState = PTR_STATE_LOADING;
        performRefresh();
    }

    /**
     * 标记刷新完成并通知头部
     */
    private void performRefreshComplete() {
        // Completion is set directly, even if no refresh was running.
        refreshState = PTR_STATE_COMPLETE;
        ptrFrameLayout.status = PTR_STATE_COMPLETE;
        notifyUIRefreshComplete(false);
    }

    OnScrollOrientionListener scrollOrientionListener;

    public void setOnScrollOrientionListener(OnScrollOrientionListener scrollOrientionListener) {
        this.scrollOrientionListener = scrollOrientionListener;
    }

    public void setOnViewScrollingListener(OnViewScrollingListener viewScrollingListener) {
        this.viewScrollingListener = viewScrollingListener;
    }

    /**
     * The list keeps itself as scroll listener, so this is the way to receive every scroll
     * callback.
     */
    public interface OnProxyScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    /**
     * Both methods get the distance as a positive magnitude, or 0.
     */
    public interface OnScrollOrientionListener {
        public void onScrollToUp(int value);
        public void onScrollToDown(int value);

    }
    public interface OnViewScrollingListener {
        // provides the first visible position of the list while it scrolls
        public void onViewScrolling(int firstVisiblePosition);
    }
}
