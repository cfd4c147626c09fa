/*
 * Loads video thumbnails by path and reports each result on the main thread through
 * OnImageLoadListener, tagged with the caller's list position. Decoded bitmaps go into a
 * soft-reference cache keyed by path. Decoding runs on the calling thread. DeferredImageLoad is
 * one such caller and reads the running, loadAll, lock and min/max position fields. Success
 * callbacks are dropped once running is false.
 */
package com.lanririo.guimi.task;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;


import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
	private HashMap<String, SoftReference<Bitmap>> bitmapCache;
	Object lock;
	boolean running;
	boolean loadAll;
	int minPosition;
	int maxPosition;
	/**
	 * Built in the constructor, so callbacks post to the looper of the thread that created the
	 * loader.
	 */
	final Handler mainHandler;

	public interface OnImageLoadListener {
		void onImageLoaded(Integer position, Bitmap bitmap);

		void onLoadFailed(Integer position);
	}

	public AsyncImageLoader() {
		lock = new Object();
		running = true;
		loadAll = true;
		minPosition = 0;
		maxPosition = 0;
		mainHandler = new Handler();
		this.bitmapCache = new HashMap();
	}

	final void loadImage(final String path, final Integer position,
			final OnImageLoadListener listener) {
		if (this.bitmapCache.containsKey(path)) {
			// The garbage collector may have cleared the soft reference, so a present key with a
			// null bitmap falls through and decodes again.
			final Bitmap cached = this.bitmapCache.get(path).get();
			if (cached != null) {
				this.mainHandler.post(new Runnable() {
					public void run() {
						if (AsyncImageLoader.this.running) {
							listener.onImageLoaded(position, cached);
						}
					}
				});
				return;
			}
		}
		try {
			final Bitmap bitmap = createThumbnail(path);
			// A null thumbnail is not cached but is still handed to onImageLoaded.
			if (bitmap != null) {
				this.bitmapCache.put(path, new SoftReference(bitmap));
			}
			this.mainHandler.post(new Runnable() {
				public void run() {
					if (AsyncImageLoader.this.running) {
						listener.onImageLoaded(position, bitmap);
					}
				}
			});
		} catch (Exception e) {
			// The failure callback is posted whether or not running is still true.
			this.mainHandler.post(new Runnable() {
				public void run() {
					listener.onLoadFailed(position);
				}
			});
			e.printStackTrace();
		}
	}

	public static Bitmap createThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, 3);
	}
}
