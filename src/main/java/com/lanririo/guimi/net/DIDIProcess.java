/*
 * Issues the comment and switch requests. Each method puts its arguments into a key-sorted
 * TreeMap, turns it into a signed JSON string through ParamsOkhttpUtils, posts it through a
 * DIDIConfigService built from the shared Retrofit instance and subscribes the caller's
 * NetSubscriber. Every subscriber is also added to one CompositeSubscription, so unSubscriber
 * cancels all requests this object started. After that call, subscribers added later are
 * unsubscribed as soon as they are added, so a new instance is needed for further requests.
 */
package com.lanririo.guimi.net;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DIDIProcess {
    CompositeSubscription mSubscription = new CompositeSubscription();


    /**
     * 获取滴滴配置信息
     *
     * @param token
     * @param subscriber
     * @return
     */
    public Subscription getDIDIConfigInfo(String token, NetSubscriber<DIDIConfigBean> subscriber) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        // The token is put explicitly. genParams fills it from the account only when this value is
        // null.
        paramsMap.put("token", token);

        String paramsNew = ParamsOkhttpUtils.genParams(paramsMap);


        RetrofitFactory.getInstance().getmRetrofit().create(DIDIConfigService.class)
                .getDIDIConfigInfo(paramsNew).compose(RxHelper.<DIDIConfigBean>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);

        // Returning the subscriber lets the caller cancel this one request without touching the
        // others.
        return subscriber;
    }


    public Subscription setDIDISwicth(String token, String businessType, String switchValue, NetSubscriber<BaseInfoModel> subscriber) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("token", token);
        paramsMap.put("business_type", businessType);
        paramsMap.put("switch_value", switchValue);

        String paramsNew = ParamsOkhttpUtils.genParams(paramsMap);


        RetrofitFactory.getInstance().getmRetrofit().create(DIDIConfigService.class)
                .setDIDISwicth(paramsNew).compose(RxHelper.<BaseInfoModel>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);

        return subscriber;
    }


    /**
     * 获取评论订单信息
     *
     * @param token
     * @param orderNo
     * @param subscriber
     * @return
     */
    public Subscription getDIDICommentInfo(String token, String orderNo, NetSubscriber<DIDICommentBean> subscriber) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("token", token);
        paramsMap.put("order_no", orderNo);

        String paramsNew = ParamsOkhttpUtils.genParams(paramsMap);


        RetrofitFactory.getInstance().getmRetrofit().create(DIDIConfigService.class)
                .getDIDICommentInfo(paramsNew).compose(RxHelper.<DIDICommentBean>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);

        return subscriber;
    }


    public Subscription sendDIDIComment(String token, String orderNo, String star, JSONArray labelIds,String strKey, List<Integer> list,NetSubscriber<BaseInfoModel> subscriber) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("token", token);
        paramsMap.put("order_no", orderNo);
        paramsMap.put("star", star);
        // label_ids is put with an empty value to occupy its sorted slot. When strKey names this
        // key, genParamsForDIDICommentSend puts the labelIds array into the JSON and signs with
        // the integers in list instead.
        paramsMap.put("label_ids", "");


        String paramsNew = ParamsOkhttpUtils.genParamsForDIDICommentSend(paramsMap,strKey,list,labelIds);


        RetrofitFactory.getInstance().getmRetrofit().create(DIDIConfigService.class)
                .sendCommentInfo(paramsNew).compose(RxHelper.<BaseInfoModel>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);

        return subscriber;
    }


    public void unSubscriber() {
        mSubscription.unsubscribe();
    }
}
