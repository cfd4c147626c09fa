/*
 * Keeps an array of the DraweeSpan pictures in its current text and attaches or detaches them all
 * together. This happens when the view joins or leaves a window and when the text is replaced. The
 * attached flag records whether the view is on screen, so new text only starts loading its
 * pictures when they can be shown.
 */
package com.lanririo.guimi.util.fresco;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * A text view whose text may hold DraweeSpan pictures: it attaches them while it is on screen and
 * redraws when they change.
 */
public class DraweeTextView extends AppCompatTextView {
    /**
     * Starts empty, so the attach and detach loops work before any text with pictures has been
     * set.
     */
    private DraweeSpan[] spans = new DraweeSpan[0];
    private boolean attached;

    public DraweeTextView(Context context) {
        super(context);
    }

    public DraweeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Old pictures are released first, because the array is about to be overwritten and would
        // lose track of them.
        detachSpans();
        super.setText(text, type);
        // Looks the spans up in the text the view holds after super.setText, not in the argument.
        // Text that is not Spanned gives an empty array.
        CharSequence shown = getText();
        spans = shown instanceof Spanned ? ((Spanned) shown).getSpans(0, shown.length(), DraweeSpan.class) : new DraweeSpan[0];
        // While the view is off screen the spans wait; onAttachedToWindow attaches them later.
        if (attached) {
            attachSpans();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        attachSpans();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before detaching, so text set from now on is not attached while off
        // screen.
        attached = false;
        detachSpans();
        super.onDetachedFromWindow();
    }

    private void attachSpans() {
        for (DraweeSpan span : spans) {
            span.onAttach(this);
        }
    }

    private void detachSpans() {
        // setText can run from the superclass constructor, before this class's field initialisers,
        // when spans is still null.
        if (spans != null) {
            for (DraweeSpan span : spans) {
                span.onDetach();
            }
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }
}
