/*
 * A LinearLayout that handles the back key itself. While visible, back hides it (GONE) and is
 * consumed; otherwise the key goes on to default handling.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * Panel for choosing where a photo comes from; while it is shown the back key closes it.
 */
public class SelectPhotoView extends LinearLayout {

    public SelectPhotoView(Context context) {
        super(context);
    }

    public SelectPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            setVisibility(GONE);
            // Returning true stops back from going further, so the panel closes instead of the
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
