/*
 * Declares one Retrofit POST endpoint that takes the signed JSON as form field data and emits a
 * TestBean.
 */
package com.lanririo.guimi.net;

import android.support.annotation.NonNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface NetServiceTest {
    @FormUrlEncoded
    @POST("/api/v2/getconfig")
    Observable<TestBean> getconfig(@Field("data") @NonNull String str);

}
