/*
 * Retrofit interface that posts one form-encoded "data" field to the get_conf endpoint and emits
 * the parsed SettingTipsInfo.
 */
package com.lanririo.guimi.net;

import android.support.annotation.NonNull;

import com.lanririo.guimi.vo.gson.SettingTipsInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SettingService {
    /**
     * The leading slash makes the path resolve from the host root, replacing any path in the base
     * URL.
     */
    @FormUrlEncoded
    @POST("/api/v2/uc/get_conf")
    Observable<SettingTipsInfo> getSettingTips(@Field("data") @NonNull String data);
}
