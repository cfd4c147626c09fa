/*
 * Shows pull-to-refresh progress for a QMUIPullRefreshLayout. While the user drags, a circular bar
 * fills in proportion to the pull distance. Once refreshing starts, the bar is hidden and a frame
 * animation runs. On stop, the animation halts and rewinds to its first frame. The
 * AnimationDrawable is fetched once in init and is the state that doRefresh and stop share.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.CircleProgressBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmPullToRefreshListViewHeader extends FrameLayout implements QMUIPullRefreshLayout.IRefreshView {
    @BindView(R.id.dh_circle_bar)
    CircleProgressBar dhCircleBar;
    @BindView(R.id.dh_animation_img)
    XAADraweeView dhAnimationImg;

    private AnimationDrawable animationDrawable;

    public SmPullToRefreshListViewHeader(@NonNull Context context) {
        this(context, null);
    }

    public SmPullToRefreshListViewHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmPullToRefreshListViewHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates straight into this FrameLayout (attachToRoot true), so the bound views are
        // children of the header and ButterKnife.bind can find them right after.
        LayoutInflater.from(getContext()).inflate(R.layout.xaa_ptr_classic_default_header, this, true);
        ButterKnife.bind(this);
        dhAnimationImg.setImageResource(R.drawable.refresh_animation);
        // Assumes the view hands back the refresh_animation drawable just set, as an
        // AnimationDrawable; init must run before any callback, since stop and doRefresh use this
        // field.
        animationDrawable = (AnimationDrawable) dhAnimationImg.getDrawable();
        resetView();
    }

    private void resetView() {
        animationDrawable.stop();
        // Rewinds to frame 0 so the next refresh starts from the first frame rather than the one
        // the animation stopped on.
        animationDrawable.selectDrawable(0);
    }

    @Override
    public void stop() {
        resetView();
    }

    @Override
    public void doRefresh() {
        animationDrawable.start();
        dhCircleBar.setVisibility(GONE);
    }

    @Override
    public void onPull(int offset, int total, int status) {
        // The bar is shown again on every pull because doRefresh hides it.
        dhCircleBar.setVisibility(VISIBLE);
        // Converts the pull to a 0..100 percent: offset 60 of total 200 gives 30, and an overshoot
        // of 250 is clamped to 100.
        float percent = MathUtils.clamp(offset * 100f / total, 0, 100);
        dhCircleBar.setProgress((int) percent);

    }
}
