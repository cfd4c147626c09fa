/*
 * Drives the lifecycle of the DraweeSpan pictures in the editable text. Spans are attached when
 * the view reaches a window, or whenever attachSpans is called after one is inserted, and all are
 * detached when the view leaves. Each picture's drawable uses this view as its callback, so
 * invalidateDrawable redraws the view whenever a picture changes.
 */
package com.lanririo.guimi.util.fresco;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * An input whose text may hold DraweeSpan pictures (the emoji the user picks): each one is
 * attached when it is put in and while the input is on screen.
 */
public class DraweeEditText extends AppCompatEditText {

    public DraweeEditText(Context context) {
        super(context);
    }

    public DraweeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Attaches the pictures now in the text that are not attached yet.
     */
    public void attachSpans() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (DraweeSpan span : text.getSpans(0, text.length(), DraweeSpan.class)) {
            // isAttachedTo stops a span already bound to this view from being attached twice, so
            // calling attachSpans after every insertion only picks up the new ones.
            if (!span.isAttachedTo(this)) {
                span.onAttach(this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachSpans();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pictures are released before super, while the view is still in the window. Spans already
        // removed from the text are not found here.
        Editable text = getText();
        if (text != null) {
            for (DraweeSpan span : text.getSpans(0, text.length(), DraweeSpan.class)) {
                span.onDetach();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // The drawables inside spans are not the view's own, so the default check would ignore
        // them. Redrawing unconditionally lets loaded images and animation frames appear.
        invalidate();
    }
}
