/*
 * RecyclerView that sets up its own layout manager from XML attributes and wraps any adapter it is
 * given in SmRecylcerViewEndlessAdapter. At construction it also attaches an endless scroll
 * listener. When that listener reports the end of the list, the view forwards the signal to the
 * OnLoadMoreDataListener set by the caller, if any.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;

public class SmRecylcerView extends RecyclerView implements SmRecylcerViewEndlessScrollListener.OnLoadMoreListener {

    @LayoutStyle
    private int layoutStyle;
    private int spanCount;
    private OnLoadMoreDataListener loadMoreDataListener;

    public SmRecylcerView(Context context) {
        this(context, null);

    }

    public SmRecylcerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmRecylcerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmRecylcerView);
        // Read by index into the SmRecylcerView styleable array, so these depend on that array's
        // order; the defaults are linear (0) and two columns.
        layoutStyle = array.getInt(0, 0);
        spanCount = array.getInt(1, 2);
        array.recycle();

        SmRecylcerViewEndlessScrollListener endlessScrollListener = new SmRecylcerViewEndlessScrollListener();
        endlessScrollListener.setOnLoadMoreListener(this);
        addOnScrollListener(endlessScrollListener);

        // 0：线性布局，1：网格布局
        switch (layoutStyle) {
            case 0:
                setLayoutManager(new LinearLayoutManager(getContext()));
                break;
            // spanCount is used only in this case; a style other than 0 or 1 matches no case, and
            // no layout manager is set.
            case 1:
                setLayoutManager(new GridLayoutManager(getContext(), spanCount));
                break;
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter therefore returns this wrapper, not the adapter passed in; code that needs
        // the original must keep its own reference.
        Adapter endlessAdapter = new SmRecylcerViewEndlessAdapter(adapter);
        super.setAdapter(endlessAdapter);
    }

    @Override
    public void onLoadMore() {
        // The scroll listener can report the same list end more than once, so the listener should
        // tolerate repeats; with no listener set, the signal is dropped.
        if (loadMoreDataListener != null) {
            loadMoreDataListener.onLoadMoreData();
        }
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener l) {
        this.loadMoreDataListener = l;
    }

    @interface LayoutStyle {
    }

    public interface OnLoadMoreDataListener {
        void onLoadMoreData();
    }
}
