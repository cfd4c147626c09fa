/*
 * Draws one row of page dots, centred, for a pager. init reads the drawables, the shape mode, the
 * dot size and the spacing from XML attributes; setupCount builds one ImageView per page tagged
 * with its index; updatePosition finds each dot by that tag and marks the selected one. setupCount
 * must run before updatePosition, which throws if the position is not below the number of dots.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Utils;

/**
 * 自定义ViewPager提示器，实现一个可自定义提示圆点控件。
 */
public class AiAiPagerIndicator extends LinearLayout {

    int count;
    boolean isRectangle;

    /**
     * These starting values are always replaced in init, which every constructor calls.
     */
    int spacing = 4;//dp
    int dotSize = 8;//dp

    Drawable selectedDrawable;
    Drawable unselectedDrawable;

    public AiAiPagerIndicator(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AiAiPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AiAiPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Attributes are read by index: 0 selected drawable, 1 unselected drawable, 2 rectangle
        // mode, 3 dot size, 4 spacing.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AiAiPagerIndicator, defStyle, 0);
        final float density = context.getResources().getDisplayMetrics().density;
        isRectangle = a.getBoolean(2, false);

        if (isRectangle) {
            selectedDrawable = context.getResources().getDrawable(a.getResourceId(0, R.drawable.shape_ads_rectangle_white));
            unselectedDrawable = context.getResources().getDrawable(a.getResourceId(1, R.drawable.shape_ads_white_circle));
            // Rectangle mode defaults to 6 dp spacing and circle mode to 4 dp; the dot size
            // defaults to 6 dp in both.
            spacing = Math.round(a.getDimension(4, 6 * density) / density);

        } else {
            selectedDrawable = context.getResources().getDrawable(a.getResourceId(0, R.drawable.shape_circle_purple));
            unselectedDrawable = context.getResources().getDrawable(a.getResourceId(1, R.drawable.shape_circle_gray));
            spacing = Math.round(a.getDimension(4, 4 * density) / density);

        }
        // dotSize and spacing are converted back to dp here because they are later passed
        // through dpToPx.
        dotSize = Math.round(a.getDimension(3, 6 * density) / density);

    }



    /**
     * A count of 1 only hides the row, keeping its space; any other count rebuilds the dots and
     * selects the first.
     */
    public void setupCount(int count) {
        if (count == 1) {
            this.setVisibility(View.INVISIBLE);
        } else {
            this.setVisibility(View.VISIBLE);
            removeAllViews();
            this.count = count;
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setTag(i);
                LayoutParams params = new LayoutParams((int) Utils.dipToPx(getContext(), dotSize), (int) Utils.dipToPx(getContext(), dotSize));
                // Only dots after the first get a left margin, so 3 dots with 4 dp spacing get
                // margins of 0, 4 and 4 dp.
                params.setMargins(i == 0 ? 0 : (int) Utils.dipToPx(getContext(), spacing), 0, 0, 0);
                addView(imageView, params);
            }
            updatePosition(0);
        }
    }

    /**
     * In circle mode only the drawable changes; in rectangle mode the selected dot is also
     * resized.
     */
    public void updatePosition(int position) {

        LogUtils.debug("indicator", "update position = " + position);
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Checked inside the loop, so with no dots any position passes.
            if (position >= childCount) {
                throw new IllegalArgumentException("超过上限");
            }
            ImageView imageView = (ImageView) findViewWithTag(i);
            LayoutParams l = (LayoutParams) imageView.getLayoutParams();
            if (isRectangle) {
                if (i == position) {
                    // With a dot size of 6 dp the selected bar becomes twice 7 dp wide by 5 dp
                    // tall, while the others stay 6 by 6 dp.
                    l.width = (int) Utils.dipToPx(getContext(), dotSize + 1) * 2 ;
                    l.height = (int) Utils.dipToPx(getContext(), dotSize -1 );
                    imageView.setLayoutParams(l);
                    imageView.setImageDrawable(selectedDrawable);
                } else {
                    l.width = (int) Utils.dipToPx(getContext(), dotSize);
                    l.height = (int) Utils.dipToPx(getContext(), dotSize);
                    imageView.setLayoutParams(l);
                    imageView.setImageDrawable(unselectedDrawable);
                }
            }else{
                // Every dot is reset to unselected, then the one at the position is switched to
                // selected.
                imageView.setImageDrawable(unselectedDrawable);
                if (i == position) {
                    imageView.setImageDrawable(selectedDrawable);
                }
            }


        }
    }

}
