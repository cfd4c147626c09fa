/*
 * Acts as a drop target for a drag: startDrag shows the view with an enter animation, acceptDrop
 * tests whether a point lies over it, and onDrop plays an exit animation and hides it.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.CrashHandler;

public class DeleteZone extends ImageView implements DragListener {

    private String logTag = "DeleteZone";
    private int[] screenLocation = new int[2];

    private Context context;

    public DeleteZone(Context context) {
        super(context);
        this.context = context;
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean acceptDrop(int x, int y) {
        // The position is refreshed on each call, so the test follows the view if it moves; x and
        // y must therefore be screen coordinates, not view-local ones.
        getLocationOnScreen(this.screenLocation);
        // The rectangle starts at the on-screen position and spans the view's width and
        // height.
        Rect rect=new Rect(this.screenLocation[0],this.screenLocation[1],this.screenLocation[0]+getWidth() , this.screenLocation[1]+getHeight());
        if (rect.contains(x,y)){
            CrashHandler.logDebug(logTag,"垃圾桶区域内");
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onDrop() {
        Animation animation= AnimationUtils.loadAnimation(context, R.anim.trashcan_out);
        startAnimation(animation);
        // Hidden here and shown again only by startDrag.
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startDrag() {
        // Made visible before the enter animation starts, so the animation is drawn.
        setVisibility(VISIBLE);
        Animation animation= AnimationUtils.loadAnimation(context, R.anim.trashcan_in);
        startAnimation(animation);
    }
}
