/*
 * Builds a dark, translucent horizontal bar in code with a copy text, a thin divider and a revoke
 * text, each at least 36dp tall. Callers choose which actions appear with
 * setCanRevokeableOrCopyable, and clicks are forwarded to the OnViewItemClickListener set on the
 * bar.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * Popup bar over a long-pressed chat message: copy and/or revoke.
 */
public class ChatItemLongClickView extends LinearLayout {

    private final TextView copyView;
    private final TextView revokeView;
    private final View divider;
    private OnViewItemClickListener listener;

    /**
     * Only this two-argument constructor exists, the one used when the bar is inflated from a
     * layout.
     */
    public ChatItemLongClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xe6333333);
        // 36dp in pixels; the divider is half this tall and each action's side padding is a third
        // of it.
        int height = (int) (36 * getResources().getDisplayMetrics().density);
        copyView = item(context, R.string.copy, height);
        divider = new View(context);
        divider.setBackgroundColor(0x66ffffff);
        revokeView = item(context, R.string.revoke, height);
        addView(copyView);
        // The divider is one pixel wide and is centred vertically by the gravity set next.
        addView(divider, new LayoutParams(1, height / 2));
        ((LayoutParams) divider.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        addView(revokeView);
        copyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so the listener may be set after construction.
                if (listener != null) {
                    listener.onCopyViewClick();
                }
            }
        });
        revokeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with copy, a click before any listener is set is ignored.
                if (listener != null) {
                    listener.onRevokeViewClick();
                }
            }
        });
    }

    /**
     * Every action is at least the bar's height tall, and its width wraps the text plus height/3
     * of padding on each side.
     */
    private TextView item(Context context, int textRes, int height) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setTextColor(0xffffffff);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(height);
        int padding = height / 3;
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    public void setCanRevokeableOrCopyable(boolean revokeable, boolean copyable) {
        revokeView.setVisibility(revokeable ? VISIBLE : GONE);
        copyView.setVisibility(copyable ? VISIBLE : GONE);
        // The divider only separates two visible actions, so it shows only when both are on; for
        // example, copy alone hides both revoke and the divider.
        divider.setVisibility(revokeable && copyable ? VISIBLE : GONE);
    }

    public void setOnViewItemClickListener(OnViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnViewItemClickListener {
        void onCopyViewClick();

        void onRevokeViewClick();
    }
}
