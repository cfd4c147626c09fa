// Stand-in for QMUI's pull-to-refresh (com.qmuiteam.qmui): the refresh view follows the content as it is pulled.
package com.qmuiteam.qmui.widget.pullRefreshLayout;

public class QMUIFollowRefreshOffsetCalculator implements QMUIPullRefreshLayout.RefreshOffsetCalculator {
    @Override
    public int calculateRefreshOffset(int refreshInitOffset, int refreshEndOffset, int refreshViewHeight,
                                      int targetCurrentOffset, int targetInitOffset, int targetRefreshOffset) {
        return Math.min(refreshEndOffset, refreshInitOffset + targetCurrentOffset - targetInitOffset);
    }
}
