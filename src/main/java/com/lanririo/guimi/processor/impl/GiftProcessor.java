/*
 * Turns gift, exchange, exchange-account, red-packet and face-pack calls into HTTP POSTs whose
 * results reach the caller only through the passed JsonHttpResponseHandler. Each request method
 * fills a TreeMap of string fields and hands it, with the stored context, to a ParamsUtils builder
 * to get RequestParams. Unless that builder returns null, it posts them to a Define URL on the
 * client. A null from the builder drops the request silently, with no callback to the handler.
 * sendGiftToUser delegates to sendGift, and getOwnGiftList delegates to getMyGiftList. The only
 * state is the constructor's context and the client taken from XAAHttpClient.getInstance().
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IGiftProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

public class GiftProcessor implements IGiftProcessor {

    /**
     * Runtime simple class name, used as the LogUtils tag for this processor's messages.
     */
    private String logTag = this.getClass().getSimpleName();
    private Context context;
    /**
     * Taken once per instance from XAAHttpClient.getInstance(); every post and the cancel call in
     * this class go through this client.
     */
    private AsyncHttpClient httpClient = XAAHttpClient.getInstance();

    /**
     * The context is kept for the ParamsUtils builders and for cancelRequests.
     */
    public GiftProcessor(Context inContext) {
        this.context = inContext;
    }

    @Override
    public void cancelRequests(boolean mayInterruptIfRunning) {
        // Passes this processor's context and the flag straight to AsyncHttpClient.cancelRequests;
        // nothing else is cleared here.
        httpClient.cancelRequests(context, mayInterruptIfRunning);
    }

    @Override
    public void getGiftRecords(JsonHttpResponseHandler responseHandler, String token, String type, int page) {
        // A TreeMap keeps keys in ascending string order, so the builder sees the same field order
        // whatever order the puts run in.
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        // Ints go out as decimal text, so page 3 becomes "3". The page size is fixed at "20"
        // whatever the caller needs.
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "20");
        fieldMap.put("type", type);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        // A null from the builder ends the call without a post, so responseHandler gets no success
        // or failure callback at all.
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "getGiftRecordInfo url:" + Define.presentOrderListUrl + " type=" + type);
        httpClient.post(Define.presentOrderListUrl, params, responseHandler);

    }

    @Override
    public void getExchangeableGifts(JsonHttpResponseHandler responseHandler, String token) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        // Only token and a fixed limit of 20 are sent; this list call has no page field.
        fieldMap.put("limit", "20");

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "getExchangeableGiftInfo url:" + Define.getExchangeInfoUrl);
        httpClient.post(Define.getExchangeInfoUrl, params, responseHandler);
    }

    @Override
    public void sendGift(JsonHttpResponseHandler responseHandler, String token, String giftId, int count, int coin, String toUid,
                         boolean isPublicNotice, String feedId) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("gift_id", giftId);
        fieldMap.put("count", "" + count);
        fieldMap.put("coin", "" + coin);
        fieldMap.put("to_uid", toUid);
        // The boolean goes as "1" or "0"; sendRedPacket and sendRedPacketWithMembers use the same
        // mapping.
        fieldMap.put("is_public_notice", isPublicNotice ? "1" : "0");
        // feed_id is added only when StringUtils.isNotEmpty accepts feedId; otherwise the key is
        // absent from the request.
        if (StringUtils.isNotEmpty(feedId))
            fieldMap.put("feed_id", feedId);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "send gift");
        this.httpClient.post(Define.newPresentOrderUrl, params, responseHandler);
    }

    @Override
    public void sendGiftToUser(JsonHttpResponseHandler responseHandler, String token, String giftId, int count, int coin, String toUid,
                               boolean isPublicNotice) {
        // Passes an empty feedId, so sendGift's isNotEmpty check decides whether any feed_id goes
        // out.
        this.sendGift(responseHandler, token, giftId, count, coin, toUid, isPublicNotice, "");
    }

    @Override
    public void getOwnGiftList(JsonHttpResponseHandler responseHandler, String token) {
        // The uid is the logged-in user's aiai number, read by dereferencing AccountHandler's
        // getLoginUser() result, so a login user must exist when this runs.
        String aiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();
        getMyGiftList(responseHandler, token, aiaiNum);
    }

    @Override
    public void getChatPageGiftList(JsonHttpResponseHandler responseHandler, String token) {
        TreeMap<String, String> paramMap = new TreeMap<>();

        // The token field comes from AccountHandler's access token; the token argument of this
        // method is not read.
        paramMap.put("token", AccountHandler.getInstance().getAccessToken());

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "get chat page gift list");
        httpClient.post(Define.giftMainListUrl, params, responseHandler);
    }

    @Override
    public void getMyGiftList(JsonHttpResponseHandler responseHandler, String token, String aiaiNum) {
        TreeMap<String, String> paramMap = new TreeMap<>();

        // As in getChatPageGiftList, the token sent is AccountHandler's access token, not the
        // token argument.
        paramMap.put("token", AccountHandler.getInstance().getAccessToken());
        // uid is the aiaiNum argument; getOwnGiftList fills it with the logged-in user's own
        // number.
        paramMap.put("uid", aiaiNum);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "get my gift list");
        httpClient.post(Define.giftListUrl, params, responseHandler);
    }

    @Override
    public void createExchangeOrder(JsonHttpResponseHandler responseHandler, String token, int exchangeAmountCash, String exchangeGift, List<TreeMap<String, String>> gifts, JSONArray jArrayPresentOrder,
                                    String accountId, String accountName, Integer exchangeType) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        // The cash amount is sent as decimal text, so 150 becomes "150".
        fieldMap.put("exchange_amount_cash", "" + exchangeAmountCash);
        fieldMap.put("exchange_gift", exchangeGift);
        fieldMap.put("account_id", accountId);
        fieldMap.put("account_name", accountName);
        // exchangeType is an Integer, so a null is concatenated into the text "null" instead of
        // being left out.
        fieldMap.put("exchange_type", "" + exchangeType);

        // Uses buildExchangeGiftParams rather than buildSignedParams; besides the field map it
        // receives the gifts list and the present-order JSONArray.
        RequestParams params = ParamsUtils.buildExchangeGiftParams(fieldMap, this.context, gifts, jArrayPresentOrder);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "createExchangeOrder url:" + Define.shopExchangeUrl);
        this.httpClient.post(Define.shopExchangeUrl, params, responseHandler);
    }

    @Override
    public void cancelExchangeOrder(JsonHttpResponseHandler responseHandler, String token, String orderId) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("order_id", orderId);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "cancle Exchange Order");
        this.httpClient.post(Define.cancelExchangeUrl, params, responseHandler);
    }

    /**
     * Posts to the same cancel endpoint as cancelExchangeOrder, but adds order_type "1" when
     * isExchangeGift is set; otherwise the fields match cancelExchangeOrder.
     */
    @Override
    public void cancelExchangeOrderByType(JsonHttpResponseHandler responseHandler, String token, String orderId, boolean isExchangeGift) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("order_id", orderId);
        // order_type "1" is sent only for exchange-gift orders.
        if (isExchangeGift)
            fieldMap.put("order_type", "1");

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "cancle Exchange Order");
        this.httpClient.post(Define.cancelExchangeUrl, params, responseHandler);
    }

    @Override
    public void addExchangeAccount(JsonHttpResponseHandler responseHandler, String token, String accountId, String accountName, int isDefault) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("account_id", accountId);
        fieldMap.put("account_name", accountName);
        // isDefault is an int sent as text, so 1 becomes "1".
        fieldMap.put("is_default", "" + isDefault);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "add ExchangeAccount");
        httpClient.post(Define.exchangeAccountAddUrl, params, responseHandler);
    }

    @Override
    public void deleteExchangeAccount(JsonHttpResponseHandler responseHandler, String token, String id) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("id", id);

        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "del ExchangeAccount");
        httpClient.post(Define.exchangeAccountDelUrl, params, responseHandler);
    }

    @Override
    public void updateExchangeAccount(JsonHttpResponseHandler responseHandler, String token, String id, String accountId, String accountName, int isDefault) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        // Sends the same fields as addExchangeAccount, plus id, to the update URL.
        fieldMap.put("id", id);
        fieldMap.put("account_id", accountId);
        fieldMap.put("account_name", accountName);
        fieldMap.put("is_default", "" + isDefault);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "update ExchangeAccount");
        httpClient.post(Define.exchangeAccountUpdateUrl, params, responseHandler);
    }

    @Override
    public void getExchangeAccountList(JsonHttpResponseHandler responseHandler, String token, int page, int limit, int isDefault) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("page", "" + page);
        fieldMap.put("limit", "" + limit);
        // page, limit and isDefault all come from the caller here; none is fixed.
        fieldMap.put("is_default", "" + isDefault);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params == null) {
            return;
        }
        LogUtils.info(logTag, "get ExchangeAccount List");
        httpClient.post(Define.exchangeAccountListUrl, params, responseHandler);
    }


    @Override
    public void sendRedPacket(JsonHttpResponseHandler responseHandler, String token, String giftId, int giftNum,
                              int redCount, int placeType, String placeId, String desc, boolean isPublicNotice) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("gift_id", giftId);
        // gift_num and red_count are separate fields, so giftNum 10 with redCount 5 sends
        // gift_num=10 and red_count=5.
        fieldMap.put("gift_num", "" + giftNum);
        fieldMap.put("red_count", "" + redCount);
        fieldMap.put("place_type", "" + placeType);
        fieldMap.put("place_id", placeId);
        fieldMap.put("desc", desc);
        fieldMap.put("is_public_notice", isPublicNotice ? "1" : "0");
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        // Same null handling as the other methods, written as a positive check: no params means no
        // post and no log line.
        if (params != null) {
            this.httpClient.post(Define.redEnvelopUrl, params, responseHandler);
        }
    }

    @Override
    public void getRedPacketDetail(JsonHttpResponseHandler responseHandler, String token, String redId) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("red_id", redId);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        // With null params nothing is posted and the handler is never called.
        if (params != null) {
            this.httpClient.post(Define.redInfoUrl, params, responseHandler);
        }
    }

    @Override
    public void grabRedPacket(JsonHttpResponseHandler responseHandler, String token, String redId, int placeType, String placeId) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("red_id", redId);
        fieldMap.put("place_type", "" + placeType);
        fieldMap.put("place_id", placeId);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params != null) {
            this.httpClient.post(Define.redGrabUrl, params, responseHandler);
        }
    }

    @Override
    public void getRedPacketRecords(JsonHttpResponseHandler responseHandler, String token, String redId, int page) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        // Concatenation turns a null redId into the text "null".
        fieldMap.put("red_id", "" + redId);
        // The page size is fixed at 20, as in getGiftRecords.
        fieldMap.put("limit", "20");
        fieldMap.put("page", "" + page);
        RequestParams params = ParamsUtils.buildSignedParams(fieldMap, this.context);
        if (params != null) {
            this.httpClient.post(Define.redGetListUrl, params, responseHandler);
        }
    }

    @Override
    public void getFacePackList(JsonHttpResponseHandler responseHandler, String token) {
        TreeMap<String, String> paramMap = new TreeMap<>();

        paramMap.put("token", token);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, context);
        if (params == null) {
            return;
        }
        // No log line is written for face-pack requests; only the null check guards the post.
        httpClient.post(Define.facePackListUrl, params, responseHandler);
    }

    @Override
    public void recordFacePackUse(JsonHttpResponseHandler responseHandler, String token, String packId, String imgId) {
        TreeMap<String, String> paramMap = new TreeMap<>();

        paramMap.put("token", token);
        paramMap.put("face_pack_id", packId);
        // face_pack_id and img_id are passed through as given; a null stays a null map value.
        paramMap.put("img_id", imgId);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, context);
        if (params == null) {
            return;
        }
        httpClient.post(Define.facePackUseUrl, params, responseHandler);
    }

    @Override
    public void sendGroupRedPacket(JsonHttpResponseHandler responseHandler, String token, String groupId) {
        TreeMap<String, String> paramMap = new TreeMap<>();

        paramMap.put("token", token);
        // Only token and group_id are sent; no gift or count fields are built here.
        paramMap.put("group_id", groupId);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, context);
        if (params == null) {
            return;
        }

        httpClient.post(Define.redPacketsSendUrl, params, responseHandler);
    }

    @Override
    public void getGroupRedPacketDetail(JsonHttpResponseHandler responseHandler, String token, String redId) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("token", token);
        paramMap.put("red_id", redId);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, this.context);
        if (params == null) {
            return;
        }

        // Uses the group red-packet info URL, which differs from the redInfoUrl used by
        // getRedPacketDetail.
        this.httpClient.post(Define.redPacketsInfoUrl, params, responseHandler);
    }

    @Override
    public void grabGroupRedPacket(JsonHttpResponseHandler responseHandler, String token, String redId, String groupId) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("token", token);
        paramMap.put("red_id", redId);
        paramMap.put("group_id", groupId);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, this.context);
        if (params == null) {
            return;
        }

        this.httpClient.post(Define.redPacketsGrabUrl, params, responseHandler);
    }

    @Override
    public void getRedPacketReceivers(JsonHttpResponseHandler responseHandler, String token, String redId, int page, int limit) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("token", token);
        paramMap.put("red_id", redId);
        paramMap.put("page", "" + page);
        // Unlike getRedPacketRecords, the page size here comes from the caller.
        paramMap.put("limit", "" + limit);

        RequestParams params = ParamsUtils.buildSignedParams(paramMap, this.context);
        if (params == null) {
            return;
        }

        this.httpClient.post(Define.redPacketsGetListUrl, params, responseHandler);
    }

    @Override
    public void sendRedPacketWithMembers(JsonHttpResponseHandler responseHandler, String token, String giftId, int giftNum,
                                         int redCount, int placeType, String placeId, String desc, boolean isPublicNotice,
                                         JSONArray jReceiversArray, List<String> receivers, String receiversStr) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("token", token);
        fieldMap.put("gift_id", giftId);
        fieldMap.put("gift_num", "" + giftNum);
        fieldMap.put("red_count", "" + redCount);
        fieldMap.put("place_type", "" + placeType);
        fieldMap.put("place_id", placeId);
        fieldMap.put("desc", desc);
        fieldMap.put("is_public_notice", isPublicNotice ? "1" : "0");
        // receiversStr goes in the map as red_members and is also handed again to
        // buildArrayParams, together with the JSONArray and list of receivers.
        fieldMap.put("red_members", receiversStr);

        RequestParams params = ParamsUtils.buildArrayParams(fieldMap, this.context, jReceiversArray, receivers, receiversStr);
        if (params != null) {
            // Posts to the same redEnvelopUrl as sendRedPacket; the differences are the
            // red_members field and the array-aware builder.
            this.httpClient.post(Define.redEnvelopUrl, params, responseHandler);
        }
    }

}
