/*
 * Sends a device description (brand, model, OS version, resolution) and a token to the config
 * endpoint. It follows the same build, sign, subscribe and track sequence as DIDIProcess and lets
 * its owner cancel every tracked request at once.
 */
package com.lanririo.guimi.net;

import java.util.TreeMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ProcessorTest {
    CompositeSubscription mSubscription = new CompositeSubscription();

    public Subscription getconfig(String token, String clientDeviceBrand, String clientDeviceModel, String clientOsVersion, String clientResolution, NetSubscriber<TestBean> subscriber) {

        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("client_device_brand",clientDeviceBrand);
        paramsMap.put("client_device_model",clientDeviceModel);
        paramsMap.put("client_os_version", clientOsVersion);
        paramsMap.put("client_resolution", clientResolution);
        paramsMap.put("token" , token);

        String paramsNew = ParamsOkhttpUtils.genParams(paramsMap);

        // The subscriber is both the request's listener and its handle. Adding it to the composite
        // lets unSubscriber cancel it if it has not finished.
        RetrofitFactory.getInstance().getmRetrofit().create(NetServiceTest.class).getconfig(paramsNew).compose(RxHelper.<TestBean>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);

        return subscriber;
    }

    public void unSubscriber() {
        mSubscription.unsubscribe();
    }
}
