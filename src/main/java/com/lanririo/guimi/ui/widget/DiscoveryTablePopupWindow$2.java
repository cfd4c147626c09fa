package com.lanririo.guimi.ui.widget;

import android.view.View;
import android.widget.ImageView;

class DiscoveryTablePopupWindow$2 implements View.OnClickListener {
    ImageView imageView;
    DiscoveryTablePopupWindow popupWindow;

    DiscoveryTablePopupWindow$2(DiscoveryTablePopupWindow popupWindow, ImageView imageView) {
        this.popupWindow = popupWindow;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // 0 is View.VISIBLE; this handler reports tab index 1 and only when its marker was not
        // already visible.
        if (this.imageView.getVisibility() != 0) {
            this.imageView.setVisibility(0);
            if (this.popupWindow.itemClickListener != null) {
                this.popupWindow.itemClickListener.onItemClick(1);
            }
        }
    }
}
