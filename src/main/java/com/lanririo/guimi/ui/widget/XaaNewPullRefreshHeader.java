/*
 * A pull-to-refresh header that PtrFrameLayout drives through the PtrUIHandler callbacks. It
 * inflates a layout with a circular progress bar and an image whose drawable is a frame animation.
 * While the user pulls, onUIPositionChange fills the bar in proportion to how far the pull has
 * gone toward the refresh offset. onUIRefreshBegin hides the bar and starts the animation.
 * Completion and reset both stop the animation on its first frame, and reset also shows the bar
 * again. The refreshing flag is cleared on prepare and set on begin.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 *  下拉刷新头部
 */
public class XaaNewPullRefreshHeader extends RelativeLayout implements PtrUIHandler {

    private XAADraweeView animationImage;
    private CircleProgressBar progressBar;
    private AnimationDrawable refreshAnimation;

    private boolean refreshing;

    public XaaNewPullRefreshHeader(Context context) {
        super(context);
        initViews(null);
    }

    public XaaNewPullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public XaaNewPullRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }


    protected void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.xaa_ptr_classic_default_header, this);
        progressBar= (CircleProgressBar) header.findViewById(R.id.dh_circle_bar);
        animationImage = (XAADraweeView) header.findViewById(R.id.dh_animation_img);
        animationImage.setImageResource(R.drawable.refresh_animation);
        // The cast relies on the refresh_animation resource producing an AnimationDrawable; any
        // other drawable type throws ClassCastException here, during construction.
        refreshAnimation=(AnimationDrawable)animationImage.getDrawable();
        // Starts in the idle state: the bar is visible and the animation is stopped on frame 0.
        resetView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    private void resetView() {
        progressBar.setVisibility(VISIBLE);
        refreshAnimation.stop();
        // stop() alone leaves the last shown frame on screen, so the animation is rewound to frame
        // 0 for the next pull.
        refreshAnimation.selectDrawable(0);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        refreshing=false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshAnimation.start();
        progressBar.setVisibility(View.GONE);
        refreshing=true;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The bar stays hidden after completion until onUIReset makes it visible again.
        refreshAnimation.stop();
        refreshAnimation.selectDrawable(0);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int mOffsetToRefresh = ptrIndicator.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();

    //动画进度
        if(currentPos>mOffsetToRefresh) {
            // Any pull beyond the refresh offset shows a full bar.
            progressBar.setProgress(100);
        }else{
            // The float cast avoids integer division, which would give 0 for any partial pull.
            // Example: offset 200 and position 50 give 50f/200*100 = 25.
            progressBar.setProgress((int)((float)currentPos/mOffsetToRefresh*100));
        }
        // status 2: 准备刷新状态
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // This branch catches the moment the position drops from at or past the offset to
            // below it.
            if (isUnderTouch && status == 2) {
                crossRotateLineFromBottomUnderTouch(frame);

            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            // This branch catches the opposite crossing, from at or below the offset to past it.
            if (isUnderTouch && status == 2) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {

    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
    }

}
