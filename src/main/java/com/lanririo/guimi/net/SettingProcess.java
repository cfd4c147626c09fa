/*
 * Sends the settings-tips request for a token and keeps each subscriber in a
 * CompositeSubscription, so a caller can cancel everything in flight at once. The token goes into
 * a sorted map and is encoded by ParamsOkhttpUtils.genParams into the single form field that
 * SettingService posts. The response then goes through the RxHelper pipeline to the subscriber.
 */
package com.lanririo.guimi.net;

import com.lanririo.guimi.vo.gson.SettingTipsInfo;

import java.util.TreeMap;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public class SettingProcess {
    CompositeSubscription mSubscription;

    public SettingProcess() {
        mSubscription = new CompositeSubscription();
    }

    public void getSettingTip(String token,NetSubscriber<SettingTipsInfo> subscriber) {
        // TreeMap keeps the keys in sorted order for genParams. Here it holds only "token".
        TreeMap<String,String>  params = new TreeMap<>();
        params.put("token",token);
        String data = ParamsOkhttpUtils.genParams(params);
        SettingService request = RetrofitFactory.getInstance().getmRetrofit().create(SettingService.class);
        Observable tripObservable = request.getSettingTips(data)
                                           .compose(RxHelper.singleModeThread());
        tripObservable.subscribe(subscriber);
        // The subscriber is tracked only after subscribe returns, so unSubscriber can cancel a
        // request that is still running.
        mSubscription.add(subscriber);
    }


    public void unSubscriber() {
        // After this call the CompositeSubscription stays unsubscribed, and any subscriber added
        // later by getSettingTip is unsubscribed immediately. An instance is therefore not
        // reusable after this call.
        mSubscription.unsubscribe();
    }


}
