/*
 * Supplies one reusable transformer for Observables. Any error is replaced by a ResponseException
 * through toResponseException, the work is subscribed on the io scheduler, and results and errors
 * arrive on the Android main thread.
 */
package com.common.net;

import com.lanririo.guimi.net.ResponseException;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * Runs a request on the io threads, delivers on the main thread, and turns its errors into a
 * ResponseException with a message for the user.
 */
public class CommonRxHelper {

    public static <T> ObservableTransformer<T, T> transformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The mapping sits before the scheduler operators, so subscribers only ever see
                // ResponseException errors, and those arrive on the main thread.
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable throwable) {
                        return Observable.error(toResponseException(throwable));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static Throwable toResponseException(Throwable e) {
        // Errors that are already mapped pass through unchanged, so a message set upstream
        // survives a second pass.
        if (e instanceof ResponseException) {
            return e;
        }
        ResponseException exception = new ResponseException();
        // HTTP errors carry their status code: a 500 response gets the server-error text followed
        // by 500. Timeouts and lost connections are IOExceptions and get the network text.
        if (e instanceof HttpException) {
            exception.setMessage("服务器错误" + ((HttpException) e).code());
        } else if (e instanceof IOException) {
            exception.setMessage("网络异常，请检查网络连接后重试");
        } else {
            exception.setMessage("数据解析错误");
        }
        return exception;
    }
}
