/*
 * A TextView clipped to four lines with a trailing ellipsis. Each click switches it between that
 * state and a 100-line limit.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MoreTextView extends TextView implements View.OnClickListener {

    private boolean expanded = false;

    public MoreTextView(Context context) {
        super(context);
        initView();
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setMaxLines(4);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The view does not register itself as its own click listener here. The toggle runs only after
     * setOnClickListener(this) is called elsewhere, or when onClick is called directly.
     */
    @Override
    public void onClick(View v) {
        if (expanded) {
            setMaxLines(4);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // Expanding only raises the line limit. The ellipsis stays set, so it appears only if
            // the text runs past 100 lines.
            setMaxLines(100);
        }
        expanded = !expanded;
    }
}
