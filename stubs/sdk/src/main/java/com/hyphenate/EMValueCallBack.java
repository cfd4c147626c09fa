// Stand-in for Hyphenate's IM client (com.hyphenate): callback of an IM operation that yields a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
