/*
 * Touch listener that dismisses the held window's PopupWindow on ACTION_OUTSIDE and consumes only
 * that event. Its window field must be set before any touch arrives.
 */
package com.lanririo.guimi.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchDismisser implements View.OnTouchListener {

    BetterPopupWindow window;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        int action = event.getAction();
        if ( action == MotionEvent.ACTION_OUTSIDE ) {
            window.popupWindow.dismiss();
            handled = true;
        }
        return handled;
    }

}
