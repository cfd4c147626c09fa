/*
 * Wraps the game lobby endpoints. Each public method puts the caller's access token, and any
 * arguments converted to strings, into a key-sorted TreeMap, turns it into one string with
 * ParamsOkhttpUtils.genParams, and hands that string to the matching method of a GameLobbyService
 * proxy built from the shared Retrofit instance. The resulting observable goes through
 * RxHelper.singleModeThread() and is subscribed by the caller's NetSubscriber, which receives the
 * typed response. Every subscriber is also kept in mSubscription and returned, so either one can
 * be unsubscribed to drop the request. The methods share no other state and may be called in any
 * order.
 */
package com.lanririo.guimi.net.retrofit.api;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.ParamsOkhttpUtils;
import com.lanririo.guimi.net.RetrofitFactory;
import com.lanririo.guimi.net.RxHelper;
import com.lanririo.guimi.net.retrofit.service.GameLobbyService;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.gson.BuyVipServiceResponse;
import com.lanririo.guimi.vo.gson.ExchangeGameCoins;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;
import com.lanririo.guimi.vo.gson.GameVipInfo;
import com.lanririo.guimi.vo.gson.VipServiceBuyRecord;

import java.util.TreeMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GameLobbyServiceApi {
    /**
     * Holds every subscriber started through this instance, so unsubscribing it cancels them
     * together. In RxJava 1, anything added after it has been unsubscribed is unsubscribed at
     * once.
     */
    CompositeSubscription mSubscription = new CompositeSubscription();

    /*
    * 获取游戏大厅信息
    * */
    public Subscription getGameLobbyInfo(NetSubscriber<GameLobbyInfo> subscriber) {
        // TreeMap keeps its keys in ascending order, so genParams sees the same order however the
        // puts are arranged. A null token is kept as a null value, which TreeMap allows.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        // Retrofit's create builds a fresh proxy of the service interface on each call; nothing is
        // cached in this class.
        GameLobbyService apiService = RetrofitFactory.getInstance().getmRetrofit().create(GameLobbyService.class);
        LogUtils.info("sss", "getGameLobbyInfo json:" + jsonData);
        // Subscribing is what starts the request; the returned observable does nothing until this
        // line.
        apiService.getGameLobbyInfo(jsonData).compose(RxHelper.<GameLobbyInfo>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }

    public Subscription getVipListInfo(NetSubscriber<GameVipInfo> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        GameLobbyService apiService = RetrofitFactory.getInstance().getmRetrofit().create(GameLobbyService.class);
        apiService.getVipInfo(jsonData).compose(RxHelper.<GameVipInfo>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }

    public Subscription exchangeGameCoins(int coins_count,String game_category,NetSubscriber<ExchangeGameCoins> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // The coin count goes out as its decimal text, so 100 becomes "100"; zero or negative
        // counts are not checked here.
        para.put("aiai_coin_amount",""+coins_count);
        para.put("game_category",game_category);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        GameLobbyService apiService = RetrofitFactory.getInstance().getmRetrofit().create(GameLobbyService.class);
        apiService.exchangeGameCoins(jsonData).compose(RxHelper.<ExchangeGameCoins>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }


    public Subscription buyVipService(String combo_id,NetSubscriber<BuyVipServiceResponse> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("combo_id",combo_id);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        GameLobbyService apiService = RetrofitFactory.getInstance().getmRetrofit().create(GameLobbyService.class);
        apiService.buyVipByGameCoins(jsonData).compose(RxHelper.<BuyVipServiceResponse>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }

    public Subscription getBuyRecord(int page,int limit,NetSubscriber<VipServiceBuyRecord> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // page and limit are sent as given, so page 2 with limit 10 becomes "2" and "10"; this
        // class does no range check.
        para.put("page",""+page);
        para.put("limit",""+limit);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        GameLobbyService apiService = RetrofitFactory.getInstance().getmRetrofit().create(GameLobbyService.class);
        LogUtils.info("sss", "getBuyRecord jsondata:" + jsonData);
        apiService.getBuyVipRecord(jsonData).compose(RxHelper.<VipServiceBuyRecord>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }
}
