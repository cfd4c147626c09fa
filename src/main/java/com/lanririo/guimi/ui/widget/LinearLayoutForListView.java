/*
 * Once inflation finishes, adds a ScrollView holding an empty vertical LinearLayout as an extra
 * child. Scrolling to the bottom is posted to the UI thread's queue, and it is triggered
 * automatically whenever this view shrinks in height.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 *列表容器，主要是控制滚动到底部
 */
public class LinearLayoutForListView extends LinearLayout {


    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private View.OnClickListener clickListener = null;
    private int offset = 0;
    private Context context;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public LinearLayoutForListView(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init runs here rather than in the constructors, so the scroll view is appended after the
        // children declared in XML.
        init();
    }

    /**
     * 初始化父容器。 设置方向。并添加布局
     */
    void init() {
        // The inner layout and the scroll view share this one match-parent params instance.
        LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentLayout = new LinearLayout(context);
        scrollView = new ScrollView(context);
        contentLayout.setLayoutParams(params);
        scrollView.setLayoutParams(params);
        scrollView.setScrollbarFadingEnabled(false);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        addView(scrollView);
    }

    /**
     * 滚动到底部
     */
    public void onScrollToBottom() {
        // Posting runs fullScroll on a later turn of the UI thread's queue rather than inside the
        // current call.
        post(scrollToBottomTask);
    }

    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       super.onSizeChanged(w,h,oldw,oldh);
        // The oldh > 0 check skips the first sizing from zero. Only a shrink, for example from
        // 1200 to 700, scrolls to the bottom; growth does nothing.
        if(oldh>0&&h<oldh) onScrollToBottom();

    }
}
