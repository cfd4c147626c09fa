/*
 * Draws the text of an AppCompatTextView in a two-color linear gradient that runs from the
 * top-left corner of the view to the bottom-right. Each constructor sets the same default colors.
 * init builds the shader from the current width and height. The shader is set on the paint on a
 * layout pass that reports a change, or at once when setStartAndEndColor replaces the colors.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SmGradientColorTextView extends AppCompatTextView {

    /**
     * Start and end colors of the gradient; init reads them each time it builds the shader.
     */
    private int startColor ;
    private int endColor ;

    public SmGradientColorTextView(Context context) {
        super(context);
        startColor = Color.parseColor("#FFF9D132");
        endColor = Color.parseColor("#FFF99F29");
    }

    public SmGradientColorTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        startColor = Color.parseColor("#FFF9D132");
        endColor = Color.parseColor("#FFF99F29");
    }

    public SmGradientColorTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startColor = Color.parseColor("#FFF9D132");
        endColor = Color.parseColor("#FFF99F29");
    }

    /**
     * Stores the new colors, rebuilds the shader so they take effect, and requests a redraw
     * through postInvalidate, which may be called from any thread.
     */
    public void setStartAndEndColor(int start, int end) {
        startColor = start;
        endColor = end;
        if (getPaint() != null) {
            init();
            getPaint().setShader(gradient);
        }
        postInvalidate();
    }

    /**
     * Shader built on demand; it is null until init first runs.
     */
    private LinearGradient gradient = null;

    private void init() {
        // Positions 0 and 1 put the start color at the top-left corner and the end color at the
        // bottom-right, and CLAMP extends the edge colors beyond that span. A view that has not
        // been laid out yet has width and height 0 here.
        gradient = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{
                startColor,
                endColor}, new float[]{0, 1}, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The shader is applied only when the layout changed, and an existing gradient is reused
        // rather than built again for the new size.
        if (changed) {
            if (gradient == null) {
                init();
            }
            getPaint().setShader(gradient);
        }
    }
}
