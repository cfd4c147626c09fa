/*
 * Implements IDailyAttendanceProcessor by storing a Context and the client from
 * XAAHttpClient.getInstance() in the constructor, following the same setup as the other
 * processors.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.lanririo.guimi.processor.IDailyAttendanceProcessor;

public class DailyAttendanceProcessor implements IDailyAttendanceProcessor {
    private String logTag = getClass().getSimpleName();
    private AsyncHttpClient httpClient;
    private Context context;

    public DailyAttendanceProcessor(Context context) {
        this.context = context;
        httpClient = XAAHttpClient.getInstance();
    }
}
