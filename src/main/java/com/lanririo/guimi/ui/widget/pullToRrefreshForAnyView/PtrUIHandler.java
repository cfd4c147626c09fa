/*
 * Callbacks that let a header view follow a PtrFrameLayout through a refresh cycle, from reset
 * through completion, and track each change of pull position along with whether a finger is down.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
