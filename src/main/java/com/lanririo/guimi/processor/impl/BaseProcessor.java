/*
 * Holds a Context and the client from XAAHttpClient.getInstance() as public fields that subclasses
 * such as DiDiProcessor use directly.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class BaseProcessor {
    public Context context;
    public AsyncHttpClient httpClient;

    public BaseProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getInstance();
    }

}
