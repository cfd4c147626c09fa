/*
 * Sends a gift request through a GiftProcessor that is created once, then turns the server's JSON
 * reply into calls on a listener the caller passes in. sendGift stores that listener on the shared
 * singleton and passes a GiftHandler tagged with request code 1. The handler's onSuccess checks
 * "ret" and, on success, parses the gift list with Gson. Server errors, JSON errors and client
 * failures all go to onRequestFail, which dispatches on the same code. The listener is a single
 * field read when a reply arrives, so a later sendGift replaces the listener that earlier pending
 * replies will report to.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送礼物请求、接收处理相关数据 不做ui的逻辑处理
 */
public class GiftDataManager {

    /**
     * Created on the first sendGift from that call's context and reused afterwards, so context
     * arguments on later calls are not used.
     */
    private GiftProcessor giftProcessor;

    private GiftDataManager(){}

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, relying on class
     * initialization to create it once.
     */
    private static class GiftDataManagerHolder{
        private static GiftDataManager INSTANCE = new GiftDataManager();
    }

    public static GiftDataManager getInstance(){
        return GiftDataManagerHolder.INSTANCE;
    }

    public OnSendGiftListener onSendGiftListener;

    public void sendGift(Context context, int roomID, int amount, int unitPrice,
                                String giftId, boolean isAnonymous, String activityId, OnSendGiftListener onSendGiftListener) {
        if (giftProcessor == null) {
            giftProcessor = new GiftProcessor(context);
        }
        this.onSendGiftListener = onSendGiftListener;
        // The total price sent is unitPrice * amount; for example, unit price 10 and amount 3 give
        // 30. roomID is sent as its decimal string.
        giftProcessor.sendGift(new GiftHandler(1), AccountHandler.getInstance().getAccessToken(), roomID + "", amount, unitPrice * amount, giftId,
                isAnonymous, activityId);
    }


    /**
     * The request code selects the branch in onSuccess and onRequestFail; only code 1 has a
     * branch, so other codes produce no callback.
     */
    class GiftHandler extends NativeJsonHttpResponseHandler {
        int requestCode;

        public GiftHandler(int requestCode){
            this.requestCode = requestCode;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // getInt throws JSONException when "ret" is missing, and the catch below turns
                // that into a failure callback.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject jsonObject = response.getJSONObject("result");
                    switch (requestCode){
                        case 1:
                            // When the keys are absent, optInt gives 0 and optJSONArray gives
                            // null, so a success with no list reports an empty list and total 0.
                            int totalValue = jsonObject.optInt("present_gift_total");
                            JSONArray jsonArray = jsonObject.optJSONArray("present_gift_list");
                            List<VideoDetail.PresentGiftListBean> presentGifts = new ArrayList<>();
                            if (jsonArray != null){
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    presentGifts.add(gson.fromJson(object.toString(), VideoDetail.PresentGiftListBean.class));
                                }
                            }
                            if (onSendGiftListener != null){
                                onSendGiftListener.onSendSuccess(presentGifts, totalValue);
                            }
                            break;
                    }
                } else {
                    //此处为服务端反馈的错误
                    String msg = ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), response);
                    onRequestFail(requestCode, msg);
                }
            } catch (JSONException e) {
                //客户端解析异常
                e.printStackTrace();
                // A parse error reuses the server-error message lookup on the raw response.
                onRequestFail(requestCode, ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), response));
            }
        }

        @Override
        public void onFailClient(String errorMsg) {
            super.onFailClient(errorMsg);
            // Client-side failures pass their own message straight to the listener.
            onRequestFail(requestCode, errorMsg);
        }
    }

    /**
     * With no listener set, the result is dropped.
     */
    private void onRequestFail(int requestCode, String msg){
        switch (requestCode){
            case 1:
                if (onSendGiftListener != null){
                    onSendGiftListener.onFail(msg);
                }
                break;
        }
    }

    public interface OnSendGiftListener{
        void onSendSuccess(List<VideoDetail.PresentGiftListBean> gifts, int totalValue);
        void onFail(String msg);
    }


}
