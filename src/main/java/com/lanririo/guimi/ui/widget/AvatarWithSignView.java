/*
 * Shows a square avatar image with a smaller badge image laid over its top-left corner. The
 * square's side is the smaller of the two measure-spec sizes, and the spec modes are not
 * consulted. onMeasure derives both child sizes from that side, and onLayout places the badge at
 * the origin and centres the avatar. The badge is added as the second child, so it draws over the
 * avatar.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带标志的头像
 */
public class AvatarWithSignView extends ViewGroup {

    /**
     * Badge side as a fraction of the square's side.
     */
    private float signRatio = 0.35f;
    /**
     * Avatar side as a fraction of the square's side: 1 - 0.6 * 0.35 = 0.79, which leaves a margin
     * of 0.105 on each side.
     */
    private float avatarRatio = 1f - 0.6f*signRatio;

    /**
     * Pixel sizes cached by onMeasure for the current square side.
     */
    private int signSize;
    private int avatarSize;

    private XAADraweeView avatarView;
    private XAADraweeView signView;

    private boolean signVisible;
    private Uri avatarUri;
    private Uri signUri;

    public AvatarWithSignView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AvatarWithSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AvatarWithSignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Children are added in this order, so the avatar draws first and the badge on top. They get
     * MATCH_PARENT params from generateDefaultLayoutParams, which onMeasure overrides with exact
     * specs.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        avatarView = new XAADraweeView(context);
        signView = new XAADraweeView(context);

        addView(avatarView);
        addView(signView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize < heightSize) {
            heightSize = widthSize;
        }
        // Example: a side of 200 gives a badge of 70 and an avatar of 158.
        signSize = Math.round(heightSize * signRatio);
        avatarSize = Math.round(heightSize * avatarRatio);

        int avatarSpec = MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.EXACTLY);
        measureChild(avatarView, avatarSpec, avatarSpec);
        int signSpec = MeasureSpec.makeMeasureSpec(signSize, MeasureSpec.EXACTLY);
        measureChild(signView, signSpec, signSpec);

        avatarView.setImageURI(avatarUri);
        signView.setImageURI(signUri);
        signView.setVisibility(signVisible ? View.VISIBLE : View.GONE);

        // Reports the square itself, so the view is always side by side whatever the parent
        // offered.
        int widthSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = 0;
        final int top = 0;

        int childLeft = left;
        int childTop = top;
        int childRight = childLeft + signView.getMeasuredWidth();
        int childBottom = childTop + signView.getMeasuredHeight();
        signView.layout(childLeft, childTop, childRight, childBottom);

        // Centres the avatar. For a side of 200 this is 200 * 0.21 / 2 = 21, so the avatar spans
        // 21 to 179 and overlaps the 0 to 70 badge.
        int offset = Math.round(getMeasuredWidth() * (1 - avatarRatio) / 2);
        childLeft = left + offset ;
        childTop = top + offset;
        childRight = childLeft + avatarView.getMeasuredWidth();
        childBottom = childTop + avatarView.getMeasuredHeight();
        avatarView.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, and ViewGroup then converts them through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }



    public static class Controller {
    }

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class ControllerBuilder {

    }
}
