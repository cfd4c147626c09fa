// Stand-in for QMUI's pull-to-refresh layout (com.qmuiteam.qmui): a layout whose content is pulled down to refresh.
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class QMUIPullRefreshLayout extends ViewGroup {

    public interface IRefreshView {
        void stop();

        void doRefresh();

        void onPull(int offset, int total, int status);
    }

    public interface OnPullListener {
        void onMoveTarget(int offset);

        void onMoveRefreshView(int offset);

        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(QMUIPullRefreshLayout parent, View child);
    }

    public interface RefreshOffsetCalculator {
        int calculateRefreshOffset(int refreshInitOffset, int refreshEndOffset, int refreshViewHeight,
                                   int targetCurrentOffset, int targetInitOffset, int targetRefreshOffset);
    }

    private final View refreshView;
    private final int touchSlop;
    private View targetView;
    private OnPullListener pullListener;
    private OnChildScrollUpCallback scrollUpCallback;
    private RefreshOffsetCalculator offsetCalculator;
    private int autoScrollToRefreshMinOffset;
    private int targetOffset;
    private int refreshOffset;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float lastY;

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        autoScrollToRefreshMinOffset = (int) (72 * context.getResources().getDisplayMetrics().density);
        refreshView = createRefreshView();
        addView(refreshView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected View createRefreshView() {
        // A plain ProgressBar does not implement IRefreshView, so onPull, doRefresh and stop never
        // reach it; QMUI's default refresh view implements that interface.
        return new ProgressBar(getContext());
    }

    public void setRefreshOffsetCalculator(RefreshOffsetCalculator calculator) {
        offsetCalculator = calculator;
    }

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public void setChildScrollUpCallback(OnChildScrollUpCallback callback) {
        scrollUpCallback = callback;
    }

    public void setAutoScrollToRefreshMinOffset(int offset) {
        autoScrollToRefreshMinOffset = offset;
    }

    public View getTargetView() {
        if (targetView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != refreshView) {
                    targetView = getChildAt(i);
                    break;
                }
            }
        }
        return targetView;
    }

    public void finishRefresh() {
        refreshing = false;
        if (refreshView instanceof IRefreshView) ((IRefreshView) refreshView).stop();
        moveTargetTo(0);
    }

    private boolean canChildScrollUp() {
        View target = getTargetView();
        if (scrollUpCallback != null) return scrollUpCallback.canChildScrollUp(this, target);
        return target != null && target.canScrollVertically(-1);
    }

    /**
     * Offsets jump straight to the new value, unlike QMUI, which animates the content back to the
     * start or to the refresh offset.
     */
    private void moveTargetTo(int offset) {
        targetOffset = Math.max(0, offset);
        int h = refreshView.getMeasuredHeight();
        refreshOffset = offsetCalculator != null
                ? offsetCalculator.calculateRefreshOffset(-h, autoScrollToRefreshMinOffset / 2 - h / 2, h, targetOffset, 0, autoScrollToRefreshMinOffset)
                : Math.min(targetOffset, autoScrollToRefreshMinOffset) - h;
        if (pullListener != null) {
            pullListener.onMoveTarget(targetOffset);
            pullListener.onMoveRefreshView(refreshOffset);
        }
        if (!refreshing && refreshView instanceof IRefreshView) {
            ((IRefreshView) refreshView).onPull(targetOffset, autoScrollToRefreshMinOffset, 0);
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getTargetView() == null || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !refreshing) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !refreshing && !canChildScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    moveTargetTo(targetOffset + (int) ((ev.getY() - lastY) / 2));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (targetOffset >= autoScrollToRefreshMinOffset) {
                        moveTargetTo(autoScrollToRefreshMinOffset);
                        refreshing = true;
                        if (refreshView instanceof IRefreshView) ((IRefreshView) refreshView).doRefresh();
                        if (pullListener != null) pullListener.onRefresh();
                    } else {
                        moveTargetTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        measureChild(refreshView, widthMeasureSpec, heightMeasureSpec);
        View target = getTargetView();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        if (targetOffset == 0) refreshOffset = -refreshView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        View target = getTargetView();
        if (target != null) {
            target.layout(left, top + targetOffset, left + target.getMeasuredWidth(), top + targetOffset + target.getMeasuredHeight());
        }
        int rw = refreshView.getMeasuredWidth(), rl = (r - l - rw) / 2;
        refreshView.layout(rl, top + refreshOffset, rl + rw, top + refreshOffset + refreshView.getMeasuredHeight());
    }
}
