/*
 * Adapts RxJava's Observer to five callbacks. onSubscribe registers the request and calls onStart,
 * and values go to onSuccess. onFinish runs once, after either onFailed or completion.
 */
package com.common.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request: the request is tied to the lifecycle manager it names, the result goes
 * to onSuccess, an error (a ResponseException after CommonRxHelper) to onFailed, and onFinish
 * comes after either.
 */
public abstract class CommonSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        LifecycleManagerFactory manager = getLiftcycleManager();
        // With a null manager the request is not tracked and only ends by itself.
        if (manager != null) {
            manager.add(d);
        }
        onStart();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // onFailed runs before onFinish, so cleanup in onFinish comes after the error handling.
        onFailed(e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onStart();

    public abstract void onFinish();

    public abstract LifecycleManagerFactory getLiftcycleManager();

    public abstract void onSuccess(T data);

    public abstract void onFailed(Throwable e);
}
