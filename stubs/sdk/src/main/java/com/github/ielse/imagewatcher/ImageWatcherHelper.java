// Stand-in for ielse's ImageWatcher (com.github.ielse.imagewatcher): opens the viewer over the activity at the tapped picture.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int statusBarHeight;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        return this;
    }

    /**
     * Here the viewer opens in a full-screen dialog, while the library adds it to the activity's
     * own content view instead.
     */
    public void show(ImageView current, SparseArray<ImageView> imageGroup, List<Uri> urls) {
        int position = 0;
        for (int i = 0; i < imageGroup.size(); i++) {
            if (imageGroup.valueAt(i) == current) position = imageGroup.keyAt(i);
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageWatcher watcher = new ImageWatcher(activity);
        watcher.setPadding(0, statusBarHeight, 0, 0);
        watcher.show(urls, position, loader, v -> dialog.dismiss());
        dialog.setContentView(watcher);
        dialog.show();
    }
}
