/*
 * Runnable that loads one image through an AsyncImageLoader. While the loader is paused it first
 * blocks on the loader's lock. It then loads when loadAll is set, or when its position lies inside
 * the loader's minPosition..maxPosition window.
 */
package com.lanririo.guimi.task;


class DeferredImageLoad implements Runnable {
    String path;
    Integer position;
    AsyncImageLoader.OnImageLoadListener listener;
    AsyncImageLoader loader;

    public void run() {
        if (!this.loader.running) {
            synchronized (this.loader.lock) {
                try {
                    // The thread stays here until the lock is notified or the thread is
                    // interrupted, and running is checked again below.
                    this.loader.lock.wait();
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
            }
        }
        if (this.loader.running && this.loader.loadAll) {
            this.loader.loadImage(this.path, this.position, this.listener);
        }
        // Example: with minPosition 5 and maxPosition 10, a task for position 7 loads here and one
        // for position 12 does not.
        if (this.loader.running && this.position.intValue() <= this.loader.maxPosition && this.position.intValue() >= this.loader.minPosition) {
            this.loader.loadImage(this.path, this.position, this.listener);
        }
    }
}
