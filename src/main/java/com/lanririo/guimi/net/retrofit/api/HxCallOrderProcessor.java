/*
 * Opens and closes call orders on the server for voice and video calls. The four type-specific
 * methods only forward to startHxCallOrder or endHxCallOrder with call_type 1 for voice or 2 for
 * video, and they drop the Subscription those methods return. Both core methods send the access
 * token, order_no and call_type, formatted by ParamsOkhttpUtils.genParams, to an HxCallService
 * proxy. They then subscribe the caller's NetSubscriber and keep it in mSubscription.
 */
package com.lanririo.guimi.net.retrofit.api;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.ParamsOkhttpUtils;
import com.lanririo.guimi.net.RetrofitFactory;
import com.lanririo.guimi.net.RxHelper;
import com.lanririo.guimi.net.retrofit.bean.CallOrder;
import com.lanririo.guimi.net.retrofit.bean.EndCallResponse;
import com.lanririo.guimi.net.retrofit.service.HxCallService;
import com.lanririo.guimi.util.LogUtils;

import java.util.TreeMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class HxCallOrderProcessor {

    /**
     * Sent as the call_type text: this gives "1", and TYPE_VIDEO gives "2".
     */
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_VIDEO = 2;
    CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * channelName is passed straight through as the order_no parameter.
     */
    public void createHxVoiceCallOrder(String channelName,NetSubscriber<CallOrder> subscriber){
        startHxCallOrder(channelName,TYPE_VOICE, subscriber);
    }
    public void createHxVideoCallOrder(String channelName,NetSubscriber<CallOrder> subscriber){
        startHxCallOrder(channelName,TYPE_VIDEO, subscriber);
    }

    /*
    *发起呼叫语音通话呼叫订单[接口]
    * @param order_no 房间号
    * @return CallOrder
    * */
    public Subscription startHxCallOrder(String order_no,int callType,NetSubscriber<CallOrder> subscriber) {
        // callType is not checked against the two constants, so any int reaches the server as its
        // decimal text.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("order_no",order_no);
        para.put("call_type",""+callType);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss","createHxCallOrder data:"+jsonData);
        HxCallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(HxCallService.class);
        apiService.createCommonCallOrder(jsonData).compose(RxHelper.<CallOrder>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /**
     * Returns nothing, so a caller that needs to cancel the close request must call endHxCallOrder
     * directly to get the Subscription.
     */
    public void endHxVoiceOrder(String order_no,NetSubscriber<EndCallResponse> subscriber){
        endHxCallOrder(order_no,TYPE_VOICE,subscriber);
    }
    public void endHxVideoOrder(String order_no,NetSubscriber<EndCallResponse> subscriber){
        endHxCallOrder(order_no,TYPE_VIDEO,subscriber);
    }
    /*
    * 结束呼叫语音通话呼叫订单
    * */
    public Subscription endHxCallOrder(String order_no,int callType,NetSubscriber<EndCallResponse> subscriber){
        // Builds the same three keys as startHxCallOrder; only the service call,
        // closeCommonCallOrder, differs.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("order_no",order_no);
        para.put("call_type",""+callType);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss","closeHxCallOrder data:"+jsonData);
        HxCallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(HxCallService.class);
        apiService.closeCommonCallOrder(jsonData).compose(RxHelper.<EndCallResponse>singleModeThread()).subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

}
