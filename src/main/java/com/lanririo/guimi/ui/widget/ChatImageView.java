/*
 * Reads the civ_bubble attribute into bubbleResId, and keeps chatto_bg when the attribute is
 * absent or the view is built in code.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanririo.guimi.R;

/**
 * Image view of a chat picture; bubbleResId is the nine-patch bubble the picture is cut to, set
 * in the layout with civ_bubble (the sent-message bubble by default).
 */
public class ChatImageView extends ImageView {

    /**
     * Protected, so subclasses can read the bubble resource.
     */
    protected int bubbleResId = R.drawable.chatto_bg;

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        bubbleResId = a.getResourceId(R.styleable.ChatImageView_civ_bubble, bubbleResId);
        // Recycled right after the single read, as TypedArray requires.
        a.recycle();
    }
}
