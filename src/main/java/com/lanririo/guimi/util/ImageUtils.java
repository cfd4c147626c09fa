/*
 * Offers bitmap helpers and view cleanup. unbindDrawables walks the view tree depth-first: it
 * clears background callbacks and ImageView drawables, then removes the children.
 * releaseViewImages and releaseViewResources are other names for it.
 */
package com.lanririo.guimi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 图片工具: bitmaps scaled and drawn from drawables, image sizes, and the release of a screen's
 * images when it is destroyed.
 */
public class ImageUtils {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // With filter set to true, the bitmap is smoothed while it is scaled.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, so at least 1x1 is used, which keeps
        // createBitmap from throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Width and height of an image file, read without decoding it.
     */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no bitmap is returned and only outWidth and outHeight are
        // filled; both are -1 when the file cannot be decoded.
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Drops the callbacks and images of a view and all views under it, so that a destroyed screen
     * keeps no bitmaps alive.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Breaks the drawable's reference back to the view, so the drawable no longer keeps
            // the view alive.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are only unbound, not removed.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    public static void releaseViewImages(View view) {
        unbindDrawables(view);
    }

    public static void releaseViewResources(View view) {
        unbindDrawables(view);
    }
}
