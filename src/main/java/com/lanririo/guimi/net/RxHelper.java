/*
 * Supplies RxJava 1 transformers that give every network Observable the same pipeline. Errors
 * first pass through NetExceptionHandler.HttpResponseFunc, failures are then retried RETRY_TIMES
 * times, and finally subscribe, unsubscribe and observe schedulers are set. The List variants and
 * the single-value variants build the same chain and differ only in their generic types. The
 * no-argument versions default to the io scheduler for work and the Android main thread for
 * delivery.
 */
package com.lanririo.guimi.net;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Observable不但可以构建数据流,也可以对数据流进行转换.<br/>
 * <p>
 * Transformer<From,To>实际上是实现了Func1<Observable<From>, Observable<To>>.也就是对Observable的transformer操作,
 * 输入一个Observable<From>,输出一个Observable<To>
 */

public class RxHelper {

    /**
     * retry(2) resubscribes to the upstream up to twice, so a request that keeps failing is
     * attempted at most 3 times. It retries whatever error HttpResponseFunc lets through.
     */
    static final int RETRY_TIMES = 2;

    public static <T> Observable.Transformer<List<T>, List<T>> ListModeThread
            (final Scheduler subscribeThread, final Scheduler unSubscribeThread, final Scheduler
                    observeThread) {
        return new Observable
                .Transformer<List<T>, List<T>>() {
            @Override
            public Observable<List<T>> call(Observable<List<T>> o) {
                // Because retry sits after onErrorResumeNext, a resubscription restarts the source
                // request too. observeOn comes last so that every emission and terminal event
                // reaches the subscriber on observeThread.
                return o.onErrorResumeNext(new NetExceptionHandler
                        .HttpResponseFunc<List<T>>()).retry((long) RETRY_TIMES)
                        .subscribeOn(subscribeThread).unsubscribeOn
                                (unSubscribeThread).observeOn(observeThread);
            }
        };
    }

    /**
     * The schedulers are chosen when the transformer is created, and every Observable it is
     * applied to reuses them.
     */
    public static <T> Observable.Transformer<List<T>, List<T>> ListModeThread() {
        final Scheduler subscribeThread = Schedulers.io();
        final Scheduler unSubscribeThread = Schedulers.io();
        final Scheduler observeThread = AndroidSchedulers.mainThread();
        return new Observable
                .Transformer<List<T>, List<T>>() {
            @Override
            public Observable<List<T>> call(Observable<List<T>> o) {
                return o.onErrorResumeNext(new NetExceptionHandler
                        .HttpResponseFunc<List<T>>()).retry((long) RETRY_TIMES)
                        .subscribeOn(subscribeThread).unsubscribeOn
                                (unSubscribeThread).observeOn(observeThread);
            }
        };
    }

    /**
     * Subscriber担当接收数据,和Observable工作在哪个线程毫无关系<br/>
     * Android中对uiThread做了封装,
     * <P>{@link rx.android.schedulers.AndroidSchedulers}</P>
     */
    public static <T> Observable.Transformer<T, T> singleModeThread(final Scheduler subscribeThread,final Scheduler unSubscribeThread, final Scheduler
            observeThread) {

        return new Observable
                .Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                return o.onErrorResumeNext(new NetExceptionHandler
                        .HttpResponseFunc<T>()).retry((long) RETRY_TIMES)
                        .subscribeOn(subscribeThread).unsubscribeOn(unSubscribeThread)
                        .observeOn(observeThread);
            }
        };
    }

    /**
     * Delegates with io for subscribing and unsubscribing and the main thread for observing, the
     * same defaults as the List variant.
     */
    public static <T> Observable.Transformer<T, T> singleModeThread() {
        return singleModeThread(Schedulers.io(),Schedulers.io(), AndroidSchedulers.mainThread());
    }

}
