package com.lanririo.guimi.ui.widget;

import android.view.View;
import android.widget.ImageView;

class DiscoveryTablePopupWindow$1 implements View.OnClickListener {
    ImageView imageView;
    DiscoveryTablePopupWindow popupWindow;

    DiscoveryTablePopupWindow$1(DiscoveryTablePopupWindow popupWindow, ImageView imageView) {
        this.popupWindow = popupWindow;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // 0 is View.VISIBLE; clicking a tab whose marker is already visible does nothing, so the
        // listener is not called again.
        if (this.imageView.getVisibility() != 0) {
            this.imageView.setVisibility(0);
            if (this.popupWindow.itemClickListener != null) {
                this.popupWindow.itemClickListener.onItemClick(0);
            }
        }
    }
}
