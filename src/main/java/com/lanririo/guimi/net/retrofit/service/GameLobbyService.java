/*
 * Declares Retrofit endpoints for the game lobby and its coin features: lobby info, coin recharge,
 * buying a combo with coins, the bought-combo list and the combo list. Each method posts one
 * form-encoded field named data and returns an RxJava Observable that emits the parsed response.
 */
package com.lanririo.guimi.net.retrofit.service;

import android.support.annotation.NonNull;

import com.lanririo.guimi.vo.gson.BuyVipServiceResponse;
import com.lanririo.guimi.vo.gson.ExchangeGameCoins;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;
import com.lanririo.guimi.vo.gson.GameVipInfo;
import com.lanririo.guimi.vo.gson.VipServiceBuyRecord;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GameLobbyService {

    @FormUrlEncoded
    @POST("/api/v2/game/get_lobby_info")
    Observable<GameLobbyInfo> getGameLobbyInfo(@Field("data") @NonNull String content);

    /**
     * The method is named for an exchange, but it posts to the coin recharge path.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/coin/recharge")
    Observable<ExchangeGameCoins> exchangeGameCoins(@Field("data") @NonNull String content);

    /**
     * Spends game coins on a combo, and the reply is read as a BuyVipServiceResponse.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/coin/user_buy_combo")
    Observable<BuyVipServiceResponse> buyVipByGameCoins(@Field("data") @NonNull String content);

    @FormUrlEncoded
    @POST("/api/v2/game/coin/bought_combo_list")
    Observable<VipServiceBuyRecord> getBuyVipRecord(@Field("data") @NonNull String content);

    @FormUrlEncoded
    @POST("/api/v2/game/coin/combo_list")
    Observable<GameVipInfo> getVipInfo(@Field("data") @NonNull String content);
}
