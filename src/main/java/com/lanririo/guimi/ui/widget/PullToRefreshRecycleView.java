/*
 * Runs the same pull-to-refresh cycle as the ListView version on a RecyclerView: the same touch
 * path, movePos and updatePos, release handling and frame-posted ScrollChecker. init installs no
 * header and no PtrHandler, so headerView and ptrHandler come only from setmPtrUIHandler and
 * setPtrHandler. Until they are set, a drag still moves the indicator but no padding changes, and
 * no refresh callback is made. refreshComplete finishes at once, and there is no scroll-listener
 * forwarding.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrClassicDefaultHeader;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrIndicator;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrUIHandler;

/**
 * Ptr RecyclerView
 */
public class PullToRefreshRecycleView extends RecyclerView {


    final protected byte     PTR_STATE_NONE     = 0x01;
    final protected byte     PTR_STATE_PREPARE  = 0x02;
    final protected byte     PTR_STATE_LOADING  = 0x03;
    final protected byte     PTR_STATE_COMPLETE = 0x04;
    /**
     * Follows NONE, PREPARE, LOADING, COMPLETE and back to NONE, mirrored into
     * ptrFrameLayout.status on each transition.
     */
    private byte refreshState = PTR_STATE_NONE;



    /**
     * Only its top padding is moved here; this class does not add it to the list.
     */
    private View   headerView;

    public PullToRefreshRecycleView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }


    // config
    public PtrIndicator       pullIndicator;
    /**
     * Shorter animations than the ListView version: 200 to keep the header while loading, 1000 to
     * scroll back.
     */
    private int     keepHeaderDuration   = 200;
    private int     scrollBackDuration   = 1000;
    private boolean keepHeaderWhileLoading = true;
    private int     minRefreshDuration   = DEFAULT_LOADING_MIN_TIME;

    final private static int DEFAULT_LOADING_MIN_TIME = 500;


    /**
     * headerView is set only for a PtrClassicDefaultHeader. The move handler also reads the
     * refreshed flag only from that type.
     */
    public void setmPtrUIHandler(PtrUIHandler mPtrUIHandler) {
        this.uiHandler = mPtrUIHandler;
        if (uiHandler instanceof PtrClassicDefaultHeader) {
            this.headerView = (PtrClassicDefaultHeader) uiHandler;
        }
    }


    /**
     * Runs after the ptrFrameLayout field initializer, so the frame already exists here.
     */
    private void init(Context context) {
        ptrFrameLayout.setPullToRefresh(false);
        pullIndicator = new PtrIndicator();
        scrollChecker = new ScrollChecker();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollChecker != null) {
            scrollChecker.destroy();
        }
    }

    private ScrollChecker scrollChecker;
    boolean touchHandled;

    /**
     * Every touch records its press point and cancels a running header animation before
     * RecyclerView decides on interception.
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


    /**
     * Unlike the ListView version, touch refreshing is on by default.
     */
    boolean refreshable = true;

    public void setRefreshable(boolean able) {
        refreshable = able;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (!refreshable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.pullIndicator.onRelease();
                if (this.pullIndicator.hasLeftStartPosition()) {
                    /**
                     * 松手后尝试开始刷新，并把头部滚动到对应的位置
                     */
                    this.onRelease(false);

                    // Any movement after the press consumes the up, whatever its size.
                    if (this.pullIndicator.hasMovedAfterPressedDown()) {
                        return ret;
                    } else {
                        return super.onTouchEvent(event);
                    }

                }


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
                this.pullIndicator.onMove(event.getX(), event.getY());
                float offsetY = pullIndicator.getOffsetY();


                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                /**
                 * 是否已经正在移动头部
                 */
                boolean canMoveUp = pullIndicator.hasLeftStartPosition();

                /**
                 * 向下滑动但{@link PtrHandler}的checkCanDoRefresh返回false（列表未滑动到顶部），
                 * 则交给RecyclerView自身处理
                 */
                if (moveDown && ptrHandler != null && !ptrHandler.checkCanDoRefresh(null, this, null)) {
                    // Once the gesture belongs to the header, the rest of it stays consumed.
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
                    this.movePos(offsetY, true);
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
                        boolean refreshed = uiHandler instanceof PtrClassicDefaultHeader && ((PtrClassicDefaultHeader) uiHandler).isRefreshed();


                        // refreshed is false for any handler that is not a
                        // PtrClassicDefaultHeader, so then only LOADING or COMPLETE passes the
                        // move to RecyclerView.
                        if (refreshState == PTR_STATE_LOADING || refreshState == PTR_STATE_COMPLETE || (pullIndicator.hasJustBackToStartPosition() && refreshed)) {
                            return super.onTouchEvent(event);
                        } else {//拦截事件
                            // During NONE or PREPARE, the rest of this gesture is kept from
                            // RecyclerView.
                            touchHandled = true;
                            return ret;
                        }


                    }


                }
        }

        return super.onTouchEvent(event);
    }


    /**
     * Adds deltaY to the indicator, clamps to 0 when willOverTop reports going past the top, and
     * sends the change relative to the last position to updatePos. isFromTouch is true from
     * onTouchEvent and false from ScrollChecker.
     */
    private void movePos(float deltaY, boolean isFromTouch) {


        // has reached the top
        if ((deltaY < 0 && pullIndicator.isInStartPosition())) {


            return;
        }


        int to = pullIndicator.getCurrentPosY() + (int) deltaY;

        // over top
        if (pullIndicator.willOverTop(to)) {

            to = 0;
        }


        pullIndicator.setCurrentPos(to);
        int change = to - pullIndicator.getLastPosY();

        /**
         * 根据偏移量修改头部的可见性
         */
        updatePos(change);

    }


    /**
     * 根据偏移量修改头部的可见性
     */
    private void updatePos(int change) {
        // Zero change means no callbacks and no padding update.
        if (change == 0) {
            return;
        }

        boolean isUnderTouch = pullIndicator.isUnderTouch();


        // PREPARE is entered only from NONE.
        if (pullIndicator.hasJustLeftStartPosition() && refreshState == PTR_STATE_NONE) {
            refreshState = PTR_STATE_PREPARE;
            ptrFrameLayout.status = PTR_STATE_PREPARE;
            if (uiHandler != null) {
                uiHandler.onUIRefreshPrepare(ptrFrameLayout);
            }
        }

        // 头部已经滑回起始位置
        if (pullIndicator.hasJustBackToStartPosition()) {
            // Only PREPARE or COMPLETE at the start position returns to NONE.
            tryToNotifyReset();
        }

        if (uiHandler != null) {
            uiHandler.onUIPositionChange(ptrFrameLayout, isUnderTouch, refreshState, pullIndicator);
        }


        if (headerView != null) {
            // For example, padding -100 and change +30 give -70.
            headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop() + change, headerView.getPaddingRight(), headerView.getPaddingBottom());
        }

    }


    /**
     * 松开触点
     */
    private void onRelease(boolean stayForLoading) {
        // 正常松手，尝试执行刷新
        tryToPerformRefresh();

        // LOADING means a refresh started on this release or was already running.
        if (refreshState == PTR_STATE_LOADING) {
            // keep header for fresh
            if (keepHeaderWhileLoading) {
                // 如果头部滑动距离 > 刷新时保持头部高度的偏移量，
                // 则滚动到刷新时保持头部的位置
                if (pullIndicator.isOverOffsetToKeepHeaderWhileLoading() && !stayForLoading) {
                    // Moves only a header pulled past the keep offset; a shorter pull stays where
                    // it was released.
                    scrollChecker.tryToScrollTo(pullIndicator.getOffsetToKeepHeaderWhileLoading(), keepHeaderDuration);
                }

            } else {
                tryScrollBackToTopWhileLoading();
            }
        } else {
            if (refreshState == PTR_STATE_COMPLETE) {
                notifyUIRefreshComplete(false);

            } else {
                // Covers NONE and PREPARE below the refresh offset.
                tryScrollBackToTopAbortRefresh();
            }
        }
    }


    /**
     * 处于准备状态并且超过刷新偏移量时开始刷新
     */
    private boolean tryToPerformRefresh() {

        // Returns false on every path; callers read refreshState instead.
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
        // Recorded for refreshComplete's delay calculation.
        refreshStartTime = System.currentTimeMillis();
        if (uiHandler != null) {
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
     * Handler callbacks receive this frame, and its status mirrors refreshState.
     */
    private PtrFrameLayout ptrFrameLayout = new PtrFrameLayout(getContext());

    /**
     * 尝试头部重置到起始位置
     */
    private void tryScrollBackToTop() {
        // No animation while a finger is down; the drag controls the header.
        if (!pullIndicator.isUnderTouch()) {
            scrollChecker.tryToScrollTo(0, this.scrollBackDuration);
        }
    }


    /**
     * The reset succeeds here only if the header is already at its start; otherwise it happens
     * when the scroll-back reaches 0.
     */
    private void notifyUIRefreshComplete(boolean ignoreHook) {
        if (uiHandler != null) {
            uiHandler.onUIRefreshComplete(ptrFrameLayout);
        }
        this.pullIndicator.onUIRefreshComplete();
        tryScrollBackToTopAfterComplete();
        tryToNotifyReset();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /**
     * Animates the header toward a target by replaying Scroller positions from 0 to the offset as
     * per-frame deltas into movePos.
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
            int deltaY = curY - lastY;
            if (isScrolling) {
                lastY = curY;
                // The header is at the indicator position 150 and the target is 0: frames at -40
                // and -90 move it by -40 and -50.
                movePos(deltaY, false);
                PullToRefreshRecycleView.this.post(this);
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
            PullToRefreshRecycleView.this.removeCallbacks(this);
        }

        private void destroy() {
            reset();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        public void abortIfWorking() {
            if (isRunning) {
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                reset();
            }
        }

        /**
         * Does nothing if the header is already at the target. Otherwise it cancels any queued
         * frame and restarts the Scroller from 0 with lastY reset to match.
         */
        public void tryToScrollTo(int to, int duration) {
            if (pullIndicator.isAlreadyHere(to)) {
                return;
            }

            this.startPos = pullIndicator.getCurrentPosY();
            this.targetPos = to;
            int offset = to - this.startPos;


            removeCallbacks(this);

            lastY = 0;

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            scroller.startScroll(0, 0, 0, offset, duration);
            post(this);
            isRunning = true;
        }
    }

    private boolean          abortRefresh         = false;

    /**
     * 尝试头部重置到起始位置
     */
    private void tryScrollBackToTopAfterComplete() {
        tryScrollBackToTop();
    }

    private void tryScrollBackToTopAbortRefresh() {
        // Logs the header position only when a header view is set.
        if (headerView != null) {
            Log.i("resetPositon", "mCurrentPos:" + pullIndicator.currentPos + " HeaderPaddingTOP:" + headerView.getPaddingTop() + "  HeaderTop:" + headerView.getTop()
                    + "  recyclerView paddingTop: " + this.getPaddingTop() + "  recyclerView top: " + this.getTop());
        }
        // Set on every abandoned pull; it is not cleared in this class.
        abortRefresh = true;
        tryScrollBackToTop();
    }

    /**
     * Returns true when the state went back to NONE at the start position. LOADING is left
     * untouched.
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
     * 刷新完成，修改头部状态机，执行动画等
     */
    public final void refreshComplete() {

        // Both branches call performRefreshComplete at once, so completion does not wait for
        // minRefreshDuration.
        int delay = (int) (minRefreshDuration - (System.currentTimeMillis() - refreshStartTime));
        if (delay <= 0) {
            performRefreshComplete();
        } else {
            performRefreshComplete();
        }
    }


    /**
     * 标记刷新完成并通知头部
     */
    private void performRefreshComplete() {
        refreshState = PTR_STATE_COMPLETE;
        ptrFrameLayout.status = PTR_STATE_COMPLETE;
        notifyUIRefreshComplete(false);
    }

    /**
     * Calls refreshComplete on recycleView, which must be assigned before run is called.
     */
    static class PtrRecycleViewRefreshComplete implements Runnable {
        PullToRefreshRecycleView recycleView;

        @Override
        public void run() {
            recycleView.refreshComplete();
        }
    }


}
