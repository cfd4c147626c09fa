/*
 * Holds one item-click callback that two tab click handlers report to: each handler shows its own
 * marker image and, only if that marker was hidden, notifies itemClickListener with its tab index,
 * 0 or 1.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DiscoveryTablePopupWindow{
    private Context context;

    /**
     * Public and read at click time, so it can be set after the handlers are built; when it is
     * null, clicks only reveal the marker.
     */
    public OnItemClickListener itemClickListener;

    public DiscoveryTablePopupWindow(Context context){
        this.context = context;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }

    /**
     * Static, so it keeps an explicit reference to the popup object whose listener it calls.
     */
    static class FirstTabClickListener implements View.OnClickListener {
        ImageView imageView;
        DiscoveryTablePopupWindow popupWindow;

        FirstTabClickListener(DiscoveryTablePopupWindow popupWindow, ImageView imageView) {
            this.popupWindow = popupWindow;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // Clicking a tab whose marker is already visible does nothing, so the
            // listener is not called again.
            if (this.imageView.getVisibility() != View.VISIBLE) {
                // The marker is shown before the callback, so later clicks fail the visibility
                // check until something hides it again.
                this.imageView.setVisibility(View.VISIBLE);
                if (this.popupWindow.itemClickListener != null) {
                    this.popupWindow.itemClickListener.onItemClick(0);
                }
            }
        }
    }

    static class SecondTabClickListener implements View.OnClickListener {
        ImageView imageView;
        DiscoveryTablePopupWindow popupWindow;

        SecondTabClickListener(DiscoveryTablePopupWindow popupWindow, ImageView imageView) {
            this.popupWindow = popupWindow;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // This handler reports tab index 1 and only when its marker was not
            // already visible.
            if (this.imageView.getVisibility() != View.VISIBLE) {
                this.imageView.setVisibility(View.VISIBLE);
                if (this.popupWindow.itemClickListener != null) {
                    this.popupWindow.itemClickListener.onItemClick(1);
                }
            }
        }
    }
}
