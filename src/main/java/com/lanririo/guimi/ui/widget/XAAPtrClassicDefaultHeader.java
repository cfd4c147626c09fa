/*
 * A pull-to-refresh header that PtrFrameLayout drives through the PtrUIHandler callbacks. While
 * the user drags, onUIPositionChange fills a circular progress bar in proportion to the pull
 * distance. When refresh begins, the bar is hidden and a frame animation plays. On completion the
 * animation stops on its first frame, and only onUIReset shows the bar again. refreshed is cleared
 * on prepare and set on begin, so isRefreshed tells whether the current pull reached the
 * refreshing state.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrIndicator;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrUIHandler;

/**
 * This layout view for {@link PtrFrameLayout} to display UI of default pull to refresh.
 */
public class XAAPtrClassicDefaultHeader extends RelativeLayout implements PtrUIHandler {

    private XAADraweeView animImage;
    private AnimationDrawable frameAnimation;
    private CircleProgressBar progressBar;
    private boolean refreshed;


    public XAAPtrClassicDefaultHeader(Context context) {
        super(context);
        initViews(null);
    }

    public XAAPtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public XAAPtrClassicDefaultHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
       View rootView = LayoutInflater.from(getContext()).inflate(R.layout.xaa_ptr_classic_default_header, this);
        progressBar = (CircleProgressBar) rootView.findViewById(R.id.dh_circle_bar);
        animImage = (XAADraweeView) rootView.findViewById(R.id.dh_animation_img);

        // The cast on the next line needs getDrawable to return an AnimationDrawable, so this
        // resource must be a frame animation or a ClassCastException follows.
        animImage.setImageResource(R.drawable.refresh_animation);
        frameAnimation = (AnimationDrawable) animImage.getDrawable();
        // Starts in the reset state: bar visible, animation stopped at frame 0.
        resetView();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    private void resetView(){
        progressBar.setVisibility(View.VISIBLE);
        // Selecting frame 0 after stopping rewinds the animation, so each refresh starts from the
        // same image.
        frameAnimation.stop();
        frameAnimation.selectDrawable(0);
    }

    public boolean isRefreshed() {
        return refreshed;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Cleared at the start of every pull, so a pull released before refreshing leaves
        // isRefreshed false.
        refreshed = false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        frameAnimation.start();
        // The bar stays hidden through completion and reappears only in onUIReset.
        progressBar.setVisibility(View.GONE);
        refreshed = true;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        frameAnimation.stop();
        frameAnimation.selectDrawable(0);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        // Example: offset 150 and position 75 give 50 percent. A position of exactly 150 gives 100
        // through the division, and any position beyond it is clamped to 100.
        final int mOffsetToRefresh = ptrIndicator.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();
        int percent = -1;
        if (currentPos > mOffsetToRefresh) {
            percent = 100;
        } else {
            percent = (int) ((currentPos / (float) mOffsetToRefresh) * 100);
        }
        progressBar.setProgress(percent);

        // Fires only on the frame where the position crosses the refresh offset, and only while
        // touching with status PTR_STATUS_PREPARE.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }

    }


    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
    }

}
