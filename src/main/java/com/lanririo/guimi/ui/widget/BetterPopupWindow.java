/*
 * Holder for the PopupWindow that OutsideTouchDismisser closes.
 */
package com.lanririo.guimi.ui.widget;

import android.widget.PopupWindow;

public class BetterPopupWindow {

	PopupWindow popupWindow;
}
