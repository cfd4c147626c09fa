/*
 * Declares the Retrofit endpoints for the comment and switch features. Each sends one form field
 * named data, holding the signed JSON string built by ParamsOkhttpUtils, and returns an RxJava
 * Observable of the parsed reply.
 */
package com.lanririo.guimi.net;

import android.support.annotation.NonNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface DIDIConfigService {

    @FormUrlEncoded
    @POST("/api/v2/didi/comment/wait")
    Observable<DIDICommentBean> getDIDICommentInfo(@Field("data") @NonNull String str);


    @FormUrlEncoded
    @POST("/api/v2/didi/comment/add")
    Observable<DIDICommentBean> sendCommentInfo(@Field("data") @NonNull String str);

    @FormUrlEncoded
    @POST("/api/v2/didi/comment/set")
    Observable<DIDIConfigBean> getDIDIConfigInfo(@Field("data") @NonNull String str);

    @FormUrlEncoded
    @POST("/api/v2/didi/user/switch")
    Observable<DIDIConfigBean> setDIDISwicth(@Field("data") @NonNull String str);

}
