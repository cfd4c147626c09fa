/*
 * A pull-to-refresh layout that decides when the user may pull by looking at a RecyclerView and
 * AppBarLayout inside its CoordinatorLayout child. onFinishInflate finds those views and tracks
 * whether the app bar is scrolled. The pull listener records the target's offset and sets the
 * refreshing flag, which finishRefresh clears. The scroll-up callback combines these fields, so a
 * pull starts a refresh only when the content is at its top.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIFollowRefreshOffsetCalculator;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.lanririo.guimi.util.Tools;

/**
 * 备注：本方法用于在内容列表页支持下拉刷新
 * 1.CoordinatorLayout应是本组件的直接子布局
 * 2.CoordinatorLayout的直接子布局可含有AppbarLayout和一个RecyclerView
 */

public class SmPullRefreshListView extends QMUIPullRefreshLayout {

    private RecyclerView recyclerView;

    private AppBarLayout appBarLayout;

    /**
     * The latest target offset reported by onMoveTarget.
     */
    private int targetOffset;

    /**
     * True whenever the app bar's vertical offset is not 0.
     */
    private boolean appBarScrolled;

    /**
     * Set when a refresh starts and cleared in finishRefresh.
     */
    private boolean refreshing = false;

    /**
     * May be null, in which case a refresh changes only the refreshing flag.
     */
    private onRefreshListener refreshListener;

    public SmPullRefreshListView(Context context) {
        this(context, null);
    }

    public SmPullRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmPullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setRefreshOffsetCalculator(new QMUIFollowRefreshOffsetCalculator());
        setOnPullListener(new OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
                targetOffset = offset;
            }

            @Override
            public void onMoveRefreshView(int offset) {

            }

            @Override
            public void onRefresh() {
                refreshing = true;
                // The listener is read at refresh time, so setting it later still takes effect.
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }


        });

        // Returning true tells the layout that the content can still scroll up, so a pull is not
        // taken as a refresh.
        setChildScrollUpCallback((parent, targetView) -> {
            // With a RecyclerView, a pull is blocked while the list is not at its top or the app
            // bar is not fully expanded.
            if (recyclerView != null)
                return recyclerView.canScrollVertically(-1) || appBarScrolled;
            else if (appBarLayout != null) {
                // With only an app bar, returns false while a refresh is running and the target is
                // moved; otherwise it follows the target's horizontal scroll check and the app bar
                // state.
                return !(targetOffset != 0 && refreshing) && (getTargetView().canScrollHorizontally(-1) || appBarScrolled);
            } else
                return getTargetView().canScrollVertically(-1);
        });
        //设置自动滚动到刷新位置的最小偏移为64dp
        setAutoScrollToRefreshMinOffset(Tools.dpToPx(getContext(), 64));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //查找CoordinatorLayout中的AppBarLayout和RecyclerView
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof CoordinatorLayout) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) childView;
                for (int j = 0; j < coordinatorLayout.getChildCount(); j++) {
                    View appbarOrRecyclerView = coordinatorLayout.getChildAt(j);
                    if (appbarOrRecyclerView instanceof AppBarLayout) {
                        appBarLayout = (AppBarLayout) appbarOrRecyclerView;
                    } else if (appbarOrRecyclerView instanceof RecyclerView) {
                        recyclerView = (RecyclerView) appbarOrRecyclerView;
                    }

                    // The inner loop stops once both views are found. Before that, a later view of
                    // the same type replaces an earlier one.
                    if (appBarLayout != null && recyclerView != null)
                        break;
                }

                break;
            }
        }


        if (appBarLayout != null) {
            // The flag is updated on every app bar offset change, so the scroll-up callback always
            // sees the current state.
            appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                appBarScrolled = verticalOffset != 0;
            });
        }
    }

    /***
     * 当刷新完成调用
     */
    @Override
    public void finishRefresh() {
        super.finishRefresh();
        // Clears the flag after the parent has finished its own refresh handling.
        refreshing = false;
    }

    @Override
    protected View createRefreshView() {
        // The refresh header drawn during a pull is an SmPullToRefreshListViewHeader.
        return new SmPullToRefreshListViewHeader(getContext());
    }

    public void setOnRefreshListener(onRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    /***
     * 下拉刷新的事件监听
     */
    public  interface  onRefreshListener{
        void onRefresh();
    }
}
