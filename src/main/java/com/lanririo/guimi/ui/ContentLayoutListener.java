/*
 * Forwards each global layout pass to workaround.possiblyResizeChildOfContent; the workaround
 * field must be set before the listener is registered.
 */
package com.lanririo.guimi.ui;

import android.view.ViewTreeObserver;

class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    AndroidBug5497Workaround workaround;

    @Override
    public void onGlobalLayout() {
        workaround.possiblyResizeChildOfContent();
    }
}
