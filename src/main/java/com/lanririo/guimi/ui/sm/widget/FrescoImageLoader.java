/*
 * Adapts Fresco's image pipeline to ImageWatcher's loader contract: load fetches a decoded image
 * for the URI and reports through the supplied callback either a drawable built from the bitmap or
 * a default drawable. The subscriber's callbacks run on the UI thread through the immediate UI
 * executor.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.github.ielse.imagewatcher.ImageWatcher;
import com.lanririo.guimi.R;

import javax.annotation.Nullable;

public class FrescoImageLoader implements ImageWatcher.Loader {
    private Context context;

    public FrescoImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(final Context context, Uri uri, final ImageWatcher.LoadCallback callback) {
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), context)
                .subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                        // A null bitmap ends the load silently, so neither success nor failure
                        // reaches the callback.
                        if (bitmap == null) return;
                        // Fresco releases the bitmap handed to this subscriber once the method
                        // returns, so an immutable copy is made; a null config falls back to
                        // ARGB_8888.
                        Bitmap copy = bitmap.copy(bitmap.getConfig() != null
                                ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), copy);
                        callback.onResourceReady(drawable);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // On failure, ImageWatcher is handed the app's default image as the
                        // failed-load drawable.
                        callback.onLoadFailed(context.getResources().getDrawable(R.drawable.default_image));
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }
}
