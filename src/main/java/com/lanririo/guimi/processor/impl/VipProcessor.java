/*
 * Holds the shared XAAHttpClient, a tag set to the simple class name, and the given Context, but
 * declares no request methods of its own.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.lanririo.guimi.processor.IVipProcessor;

public class VipProcessor implements IVipProcessor {
    private String tag = getClass().getSimpleName();

    private AsyncHttpClient httpClient = XAAHttpClient.getInstance();

    private Context context;

    public VipProcessor(Context context) {
        this.context = context;
    }
}
