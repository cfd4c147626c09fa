package com.garvatix.forever.connect.presenter;

/**
 * Code 0 is a server refusal and code 1 a timeout.
 */
public interface BaseCallback {

    void onSuccess();

    void onFailure(int code, String message);


}
