/*
 * Collects Disposables in one CompositeDisposable, and release cancels all of them at once.
 */
package com.common.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the requests of one owner (a presenter, a screen) so that they can all be cancelled
 * when the owner goes away.
 */
public class LifecycleManagerFactory {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void release() {
        // This uses clear, not dispose, so the same manager can take new requests after release.
        disposables.clear();
    }
}
