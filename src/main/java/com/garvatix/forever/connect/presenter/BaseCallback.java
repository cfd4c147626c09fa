package com.garvatix.forever.connect.presenter;

/**
 * Code 0 is a server refusal and code 1 a timeout; on a timeout the second argument is a message,
 * not a request id.
 */
public interface BaseCallback {

    void onSuccess();

    void onFailure(int code, String requestId);


}
