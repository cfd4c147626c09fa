/*
 * Declares the two Retrofit calls that bracket a social call. Start returns a CallOrder, and end
 * returns an EndCallResponse with the gift summary; each call sends its payload in one form field
 * named data.
 */
package com.lanririo.guimi.net.retrofit.service;

import android.support.annotation.NonNull;

import com.lanririo.guimi.net.retrofit.bean.CallOrder;
import com.lanririo.guimi.net.retrofit.bean.EndCallResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface HxCallService {
    @FormUrlEncoded
    @POST("/api/v2/social/call/start")
    Observable<CallOrder> createCommonCallOrder(@Field("data") @NonNull String content);

    /**
     * Call this only for a call that start has opened.
     */
    @FormUrlEncoded
    @POST("/api/v2/social/call/end")
    Observable<EndCallResponse> closeCommonCallOrder(@Field("data") @NonNull String content);


}
